package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public class WMPlayer {

	/** The file given with -f, played by the launched command. */
	private static String file;

	/**
	 * The arguments are scanned and the player is launched on the file given with -f.
	 */
	public WMPlayer(String[] args) {
		// parse args
		parseArgs(args);
		// try invoke direct
		String[] command = {"C:\\Program Files\\Windows Media Player\\mplayer2.exe", file};
		runCommand(command);
	}
 
	public static void runCommand(String[] command) {
	   try  {
		    Runtime.getRuntime().exec(command);
		}  catch(Exception e)  {
			System.err.println("Could not invoke application, command=" + java.util.Arrays.toString(command));
			System.err.println("Caught: " + e);
		}		
	}

	public static void main(String[] args) {
		// merge stderr and stdout streams
		
		System.setErr(System.out);
		System.setOut(System.err);

		new WMPlayer(args);	
	}



		/**
		 * Scan the command-line arguments; the value following -f is the file to play.
		 */
	public static void parseArgs(String[] args) {

		if (args.length == 0)
			return;
			
		for (int i=0; i < args.length; i++) {   
			if (args[i].equals("-f") && i + 1 < args.length) {          
				file = args[++i];
			}
		}
	}
}
