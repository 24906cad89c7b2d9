package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.io.File;
import java.util.Comparator;

/**
 * A {@link Comparator} implementation for sorting
 * {@link java.io.File} objects by last modified dates, newest first.
 */
final class LastModifiedComparator implements Comparator {
	/**
	 * Standard comparator method.
	 * 
	 * @param file1
	 *            java.io.File object to be compared
	 * @param file2
	 *            java.io.File object to be compared
	 * @return one of {-1, 0, 1} depending on the comparison outcome
	 */
	@Override
	public final int compare(final Object file1, final Object file2) {
		// The arguments are swapped on purpose, so newer files sort first. For example, times 200
		// and 100 give 100.compareTo(200) = -1, which puts the newer file first.
		final Long date1 = new Long(((File) file2).lastModified());
		final Long date2 = new Long(((File) file1).lastModified());
		@SuppressWarnings("unchecked") final int ret = date1.compareTo(date2);

		return ret;
	}
}
