/*
 * Launches an external program from a fixed command array when run from the command line, and
 * prints the command and the exception to the error stream if the launch fails.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public class QTPlayer {
	private QTPlayer(String[] argv) {

		parseArgs(argv);
		
		String command = "C:\\Program Files\\Windows Media Player\\mplayer2.exe C:\\Home\\DocumentsMadeusII\\Tarzan\\Videos\\Tarzan.mov";
		String[] cmdArray = { "C:\\Program Files\\Windows Media Player\\mplayer2.exe",
				"C:\\Home\\DocumentsMadeusII\\Tarzan\\Videos\\Tarzan.mov" };
		try {
			Runtime.getRuntime().exec(cmdArray);
		} catch (Exception ex) {
			System.err.println("Could not invoke application, command="
					+ command);
			System.err.println("Caught: " + ex);
		}
	}

	public static void main(String argv[]) {
		// After both calls, System.out and System.err each point to the original standard output.
		System.setErr(System.out);
		System.setOut(System.err);
		new QTPlayer(argv);
	}

	/**
	 * Steps over the token after each -f and keeps nothing, so the arguments don't change the
	 * launch.
	 */
	private static void parseArgs(String[] argv) {
		if (argv.length == 0)
			return;
		for (int i = 0; i < argv.length; ++i) {
			if (argv[i].equals("-f")) {
				if (i + 1 < argv.length)
					i++;
			}
		}

	}
}
