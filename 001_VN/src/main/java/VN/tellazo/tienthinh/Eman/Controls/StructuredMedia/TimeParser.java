package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import java.util.StringTokenizer;

/**
 *  Parses times of the form hh:mm:ss into seconds.
 */

public final class TimeParser
{
	/**
	 * Translates a time in the hh:mm:ss string format into seconds.
	 */
	public static double parseTime( String inTime)
	{
		// Needs at least three colon-separated numeric parts; fewer throws NoSuchElementException,
		// and a non-number throws NumberFormatException.
		StringTokenizer tok = new StringTokenizer( inTime, ":");

		double h = Double.parseDouble( tok.nextToken());
		double m = Double.parseDouble( tok.nextToken());
		double s = Double.parseDouble( tok.nextToken());

		// Worked example: "01:02:03.5" gives 3600 + 120 + 3.5 = 3723.5 seconds.
		double totalSeconds = h * 3600.0 + 60.0 * m + s;

		return totalSeconds;
	}

}
