/*
 * Launches an external media player on a fixed video file through Runtime.exec; the arguments are
 * scanned past any -f flag but never change the command.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Video;

public class WMPlayer {

  private WMPlayer(String[] args) {
    skipFlags(args);
    String command = "C:\\Program Files\\Windows Media Player\\mplayer2.exe C:\\Home\\DocumentsMadeusII\\Tarzan\\Videos\\Tarzan.mov";
    try {
      Runtime.getRuntime().exec(command);
    } catch(Exception e) {
      System.err.println("Could not invoke application, command=" + command);
      System.err.println("Caught: " + e);
    }
  }

  public static void main(String[] args) {
    // After these two calls both streams write to the original standard output.
    System.setErr(System.out);
    System.setOut(System.err);
    WMPlayer player = new WMPlayer(args);
  }

  /**
   * Steps over each -f and the value after it; nothing is kept.
   */
  private static void skipFlags(String[] args) {
    if (args.length == 0)
      return;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-f") && i+1 < args.length)
        i++;
    }
  }//end skipFlags()
}
