package welvemex;

public class State {
	protected static int strategy;

	// game state
	protected static boolean is_rushing;		// rush mode
	protected static boolean found_enemy;		// enemy found
	protected static boolean is_attacking;		// attack mode
	protected static boolean is_defending;		// defense mode
	protected static boolean has_natural;		// natural expansion
	protected static boolean go_natural;		// send army to natural

	//===============================================================
	// initialize
	//===============================================================
	protected static void init(int strategy) {
		// Resets every flag. Strategy 2 starts in rush mode and any other value does not.
		State.strategy      = strategy;
		is_rushing          = false;
		if (strategy == 2)  is_rushing = true;
		found_enemy         = false;
		is_attacking        = false;
		is_defending        = false;
		has_natural         = false;
		go_natural          = false;
	}

	// update
	protected static void update(int age) {
		// Rush mode ends for good once age passes 900. update never turns it back on.
		if (age > 900) is_rushing = false;
	}
}
