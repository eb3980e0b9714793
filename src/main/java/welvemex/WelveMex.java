package welvemex;

import bwapi.DefaultBWListener;
import bwapi.Game;
import bwapi.Mirror;
import bwapi.Player;
import bwapi.Race;
import bwapi.Unit;

import bwta.BWTA;

public class WelveMex extends DefaultBWListener {

    private Mirror mirror = new Mirror();
    
    /**
     * These are static so other classes reach game, self and race through WelveMex. They are only
     * valid after onStart.
     */
    protected static Game game;
    
    protected static Player self;
    
    protected static Race race;
    
    private static ReaderWriter readwrite = new ReaderWriter();
    
    private static Learner learner = new Learner();

    private static State state = new State();
    
    private static Info info = new Info();
    
    private static Units units = new Units();
    
    private static Buildings buildings = new Buildings();
    
    private static BuilderList builderlist = new BuilderList();
    
    private static EnemyTracker enemytracker = new EnemyTracker();
    
    private static Locator locator = new Locator();
    
    private static ExpansionList expolist = new ExpansionList();
    
    private static ExpansionExec expoexec = new ExpansionExec();

    private static BuildPlanGenerator buildplangenerator = new BuildPlanGenerator();
    
    private static BuildPlanManager buildplanmanager = new BuildPlanManager();
    
    private static BuildPlanExecutor buildplanexecutor = new BuildPlanExecutor();
    
    private static BuildingEmergency buildingemergency = new BuildingEmergency();

    private static Trainer trainer = new Trainer();
    
    private static Upgrader upgrader = new Upgrader();

    private static ScoutManager scoutmanager = new ScoutManager();

    private static WorkManager workmanager = new WorkManager();

    private static ArmyManager armymanager = new ArmyManager();
    
    private static SpellManager spellmanager = new SpellManager();
    
    private static DetectManager detectmanager = new DetectManager();
    
    private static DefendManager defendmanager = new DefendManager();
    
    private static AttackManager attackmanager = new AttackManager();
    
    public void run() {
    	
        mirror.getModule().setEventListener(this);
        mirror.startGame();
    }

    @Override
    public void onStart() {
    	
        game = mirror.getGame();
        self = game.self();
        
        race = self.getRace();
        
        // setLocalSpeed takes a delay in milliseconds per frame.
        game.setLocalSpeed(10);
        game.setFrameSkip(2);

        // BWTA has to read and analyze the map before getBaseLocations is used below.
        BWTA.readMap();
        BWTA.analyze();

    	// read() must come before get_data so the learner chooses from the stored results. The
    	// strategy number it picks then feeds state.init.
    	game.sendText(readwrite.read());
    	learner.choose(readwrite.get_data());
    	
    	state.init(learner.get_strat_number());
    	
    	enemytracker.init();
    	
    	units.init(race);
    	units.update(self.getUnits());
    	
    	buildings.init(race);
    	buildings.update();
    	
    	builderlist.init();

        locator.generate_positions();
    	
        expolist.init(BWTA.getBaseLocations());
        expolist.update();
        expoexec.init();
        
        buildplangenerator.init();
        buildplanmanager.init();
        buildplanexecutor.init();
        
        // Override OBS with the main base specified by buildplan
        
        locator.override_def_main(buildplangenerator.def_pos);
        
        // Initialize certain sub-AIs
        
        upgrader.init();
        trainer.init();
        armymanager.init();

        // Set up scouting and first assignments
        
        scoutmanager.init();
        attackmanager.init();

        // Assign all starting workers a mission
        
        workmanager.split_workers_at_start();
    }

    @Override
    public void onFrame() {
    	
        int frame = game.getFrameCount();

           	// Do we need to rush? (this function determines if we should start an attack or not)
        	
        	if(frame%8 == 4) {
        		
        		attackmanager.execute_rush(frame);
        	}

           	// These take a lot of API calls, so they can't run all at once
        	
        	else if(frame%16 == 8) {

        		// Run the AI for determining if we are under attack (visible units)
        		// If enemy units are invisible to me, check if the worst has happened
        		
        		detectmanager.check_invis_units();

        		// Check to see if we are under attack and eliminate any remaining enemies on the map
        		
        		defendmanager.check_defense();
        		defendmanager.check_pull_back();

        		// Manages special tech abilities for attacking units
        		armymanager.check_tech_use();
        		
        		// Spellcaster abilities
        		spellmanager.check_spells(frame/16);
        	}
        	
        	else if(frame%32 == 16) {
        		
        		// Update the BuilderList (missions, etc)
        		
        		builderlist.update();
        		
        		// What should I be training right now?
        		
        		trainer.check_training();
        		
        		// If any buildings are under attack, try to save them, if necessary
        		
        		buildingemergency.check(frame/32);
        	}
        	
        	else if(frame%64 == 32) {
        		
        		// Update units
        		
        		units.update(self.getUnits());
        		
        		// Check to see if new workers are idle or if there is an imbalance somewhere
        		// Don't do this every frame, it is too much micro, double work
        		
        		workmanager.check_mining();
        	}

        	else if(frame%128 == 64) {
        		
        		buildings.update();
        		buildplanmanager.update();
        		buildplanexecutor.check_all();
        	}
        	
        	else if(frame%256 == 128) {

        		// What should I be upgrading right now?
        		
        		upgrader.check_upgrades();
        		
        		// Send units to attack once our attack timer is up
        		
        		attackmanager.check_attacking();

        		// Resign if nothing is left
        		
        		check_resign();
        	}

        	else if(frame%512 == 256) {
        		
        		// Update the strategy state with the elapsed time
        		
        		state.update(game.elapsedTime());
        		
        		// Send scouts

        		attackmanager.check_scouting();
        		
        		// Reset the Defense Manager current contents (clear old keys)
        		defendmanager.reset();
        		
        		// Clear all saved enemy positions
        		enemytracker.clear_positions();
        	}

        	else if(frame%1024 == 512) {
        	
            	// Update Expo List
            	
            	expolist.update();
            	
            	// What should I expand to next?
            	
            	expoexec.check_expanding();
        	}
        
        // Fighter micro and drawing run on every frame, outside the staggered schedule.
        armymanager.check_micro(frame);
        buildplangenerator.draw_build_plan();
        expolist.draw_info_map(game);
        builderlist.draw_missions();
        info.draw_info_screen(game);
    }

    @Override
    public void onUnitCreate(Unit unit) {

        
    }
    
    @Override
	public void onUnitDiscover(Unit unit) {
    	
    	// Add Enemy Unit to Enemy Tracker list
    	
    	enemytracker.add_enemy(unit);
	}

    @Override
	public void onUnitDestroy(Unit unit) {

    	// Remove the unit from the Enemy Tracker list
    	
    	enemytracker.clear_enemy(unit);
	}

    @Override
    public void onUnitMorph(Unit unit) {

        
    }

    @Override
    public void onUnitRenegade(Unit unit) {
    	
    	
    }

    @Override
    public void onEnd(boolean isWinner) {
    	
    	// getPlayers includes the neutral player, so a count of 3 means a one-on-one game. Only
    	// then is the result added to the learner data and written.
    	if(game.getPlayers().size() == 3) {
    		
    		readwrite.add_data(learner.create_entry(isWinner));

    		game.sendText("Good game, " + game.enemy().getName());
    		game.sendText(readwrite.write());
    	}
    	else {
    		
    		game.sendText("GG");
    	}
        
        // BWTA memory is freed after every game, whether or not results were written.
        BWTA.cleanMemory();
    }

    private void check_resign() {

        // if no supply is used and no main base is left, then resign

        if(self.supplyUsed() == 0 && buildings.count("main") == 0) {
        	
        	// Leaves only when no supply is used and no "main" building is counted. That count
        	// comes from the last buildings.update, which can be up to 128 frames old.
        	game.leaveGame();
        }
        
        
    }
    
    public static void main(String[] args) {
    	
        new WelveMex().run();
    }
}
