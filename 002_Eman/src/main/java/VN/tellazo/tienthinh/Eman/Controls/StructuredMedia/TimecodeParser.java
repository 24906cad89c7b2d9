package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import java.util.StringTokenizer;

/**
	 * This class is used to transform a timecodeString into the standard representation
	 * in seconds (double).
	 *
	 */

 public final class TimecodeParser {

		
		/**
		 * Expects "hours:minutes:seconds"; each part may be fractional. For example "01:02:03.5"
		 * gives 3600 + 120 + 3.5 = 3723.5 seconds. Fewer than three parts throw
		 * NoSuchElementException, a non-numeric part throws NumberFormatException, and a null
		 * string throws NullPointerException. Parts after the third are ignored.
		 */
		public static double parseTimecode(String timecodeString) {
			double t = 0;
			StringTokenizer tks;
			tks = new StringTokenizer(timecodeString, ":");
			t = 3600 * Double.parseDouble(tks.nextToken()); // Hours
			t = t + 60 * Double.parseDouble(tks.nextToken()); // Minutes
			t = t + Double.parseDouble(tks.nextToken()); // Seconds
			return t;
		}
		
}
