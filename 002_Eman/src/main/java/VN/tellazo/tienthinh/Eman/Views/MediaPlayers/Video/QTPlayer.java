package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public class QTPlayer {

	/**
	 * The arguments are scanned, but the launched command is fixed and does not depend on them.
	 */
	public QTPlayer(String[] args) {
		// parse args
		parseArgs(args);
		// try invoke direct
		String command;
		command ="C:\\Program Files\\Windows Media Player\\mplayer2.exe C:\\Home\\DocumentsMadeusII\\Tarzan\\Videos\\Tarzan.mov" ;
		runCommand(command);
	}

	public static void runCommand(String command) {
		try  {
		    // exec splits the command on spaces, so paths containing spaces are broken into
		    // separate tokens.
		    Runtime.getRuntime().exec(command);
		}  catch(Exception e)  {
			System.err.println("Could not invoke application, command=" + command);
			System.err.println("Caught: " + e);
		}
	}

	public static void main(String[] args) {
		// merge stderr and stdout streams

		System.setErr(System.out);
		System.setOut(System.err);

		new QTPlayer(args);
	}

		/**
		 * Scan the command-line arguments; the value following -f is skipped.
		 */
	public static void parseArgs(String[] args) {

		if (args.length == 0)
			return;

		for (int i=0; i < args.length; i++) {
			if (args[i].equals("-f") && i + 1 < args.length) {
				i++;
			}
		}
	}
}
