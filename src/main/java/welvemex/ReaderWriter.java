/*
 * Holds the game-history lines in one shared list. read replaces the list with the lines of the
 * file under bwapi-data/read, and other classes get or append lines. write saves the whole list,
 * old lines plus added ones, under bwapi-data/write with the same name. Both methods report their
 * outcome as a status string rather than throwing.
 */
package welvemex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReaderWriter {
    
    private static String my_name = "WelveMex.txt";
    private static List<String> my_data = new ArrayList<>();
    
    public static String read () {
        // Cleared first, so a missing file leaves an empty history instead of stale lines.
        my_data.clear();
        
        try{
        String path = "bwapi-data/read/" + my_name;
        BufferedReader bufferedreader = new BufferedReader(new FileReader(path));
        String line = null;
        
        while((line = bufferedreader.readLine()) != null){
            my_data.add(line);
        }
        bufferedreader.close();
        return "Reading file: " + my_name;
        }
        
        catch(FileNotFoundException e){ return "File not found: " + my_name; }
        catch(IOException e){ return "Error in file: " + my_name; }
    }
    
    /**
     * Returns the live list, so callers see later additions.
     */
    public static List<String> get_data () { return my_data; }
    public static void add_data (String line) { my_data.add(line); }
    
    public static String write () {
        try{
        String path = "bwapi-data/write/" +my_name;
        // FileWriter without append mode replaces any existing file.
        BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(path));
        
        for(String line : my_data) {
            bufferedwriter.write(line);
            bufferedwriter.newLine();
        }
        bufferedwriter.close();
        return "Writing file: " + my_name;
        }
        
        catch(IOException e){ return "Error writing: " + my_name; }
    }
    
    
}
