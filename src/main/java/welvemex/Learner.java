/*
 * Picks this game's strategy from the stored history of past games, and builds the history line
 * for this game. choose reads the enemy name and lets analyze tally games and wins per strategy
 * against that name. It stores the strategy code as the first letter of our race plus a two-digit
 * number. create_entry later joins date, enemy name, enemy race letter, that code and a win flag
 * into one comma-separated line, the layout analyze reads back, so choose must run first.
 */
package welvemex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Learner {
    
    /**
     * Two-digit string such as "02"; get_strat_number parses it to an int.
     */
    protected static String stratnumber = null;
    protected static String my_strategy = null;
    protected static String info_welvemex;
    protected static String info_enemy;
    protected static String info_record;
    
    protected static void choose (List<String> read_data) {
        //-------------------------------------------------/
        // chooses strategy versus particular enemy
        //-------------------------------------------------/
        
        String enemy = WelveMex.game.enemy().getName();
		String my_race = WelveMex.game.self().getRace().toString();
        
        info_record = "...";
        stratnumber = analyze(read_data, enemy);
        // e.g. a Protoss bot choosing "03" gets "P03".
        my_strategy = my_race.substring(0,1)+stratnumber;
        info_welvemex = "WELVEMEX  " + my_strategy;
        info_enemy = "vs " + enemy + ": " + info_record;
    }
    
    
    
    private static String analyze (List<String> read_data, String enemy) {
		//-------------------------------------------------/
		// determines strategy by most wins in history
        // returns strategy number 01,02,03
		//-------------------------------------------------/
		
		String[] elements = new String[5];
        int lose01 = 0;
        int wins01 = 0;
		int lose02 = 0;
        int wins02 = 0;
		int lose03 = 0;
        int wins03 = 0;
        
		for(String line : read_data) {
			
			// Fields are date, enemy name, enemy race letter, strategy code and a 0/1 win flag;
			// index 1 is the name and index 3 the code.
			elements = line.split(",");
			
            if(elements[1].equals(enemy)) {
                // Uses contains rather than equals, so the race-letter prefix in a code like "T01"
                // still matches.
                if(elements[3].contains("01")) {
					lose01++;
					// Adds the 0/1 win flag, so wins01 ends up as the number of games won.
					wins01 += Integer.valueOf(elements[4]);
                }
                else if(elements[3].contains("02")) {
					lose02++;
					wins02 += Integer.valueOf(elements[4]);
				}
                else if(elements[3].contains("03")) {
					lose03++;
					wins03 += Integer.valueOf(elements[4]);
				}
			}
		}
        
        // games played minus wins gives losses
        lose01 = lose01-wins01;
        lose02 = lose02-wins02;
        lose03 = lose03-wins03;
        info_record = wins01+"-"+lose01 +" "+ wins02+"-"+lose02 +" "+ wins03+"-"+lose03;
        
        // Stays on 01 unless it has more losses than wins. E.g. records 1-3, 2-1, 0-0: the first
        // test fails because lose03=0 is not >= lose02=1, while the second passes since 3>0 and
        // 1>=0, giving "03". Untried strategies have 0 losses and so get picked.
        if(lose01 > wins01) {
            if(lose01 > lose02 && lose03 >= lose02) { return "02"; }
            if(lose01 > lose03 && lose02 >= lose03) { return "03"; }
        }
		// Also the result for an empty history or a new opponent.
		return "01";
    }
    
    
    
    protected static String create_entry (boolean won) {
		//-------------------------------------------------/
		// write down what we did this game
		//-------------------------------------------------/
        
        String enemyName = WelveMex.game.enemy().getName();
        String enemyRace = WelveMex.game.enemy().getRace().toString();
        List<String> datalist = new ArrayList<>();
		datalist.add(get_date());
		datalist.add(enemyName);
        // Only the first letter of the race is stored.
        datalist.add(enemyRace.substring(0,1));
		datalist.add(my_strategy);
        datalist.add(get_win(won));
		
		return String.join(",", datalist);
    }
    
    
    
    private static String get_date () {
        //-------------------------------------------------/
        // returns formatted date
        //-------------------------------------------------/
        
        String dateformat = "yyyyMMdd";
		return new SimpleDateFormat(dateformat).format(new Date());
    }
    
    
    
    private static String get_win (boolean won) {
        //-------------------------------------------------/
        // returns 1 if we won the game
        //-------------------------------------------------/
        
        if(won) { return "1"; }
        return "0";
    }
    
    
    
    protected static int get_strat_number () {
        // stratnumber starts null, so choose must run before this, or Integer.valueOf throws.
        return Integer.valueOf(stratnumber);
    }

    
    
}
