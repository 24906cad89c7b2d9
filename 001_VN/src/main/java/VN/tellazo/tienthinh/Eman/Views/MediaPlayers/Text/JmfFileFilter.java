package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter implementation honoring only files ending in .jmf or .JMF.
 */
final class JmfFileFilter implements FileFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accept(final File f) {
		final String endString = f.getName();

        // Only the two exact cases match, so a name such as "a.Jmf" is rejected.
        if (endString.endsWith(".jmf") || endString.endsWith(".JMF")) {
            return true;
        }

        return false;
    }
}
