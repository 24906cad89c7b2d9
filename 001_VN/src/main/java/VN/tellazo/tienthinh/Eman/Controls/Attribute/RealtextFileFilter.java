/*
 * File chooser filter that shows directories and files with the .rt extension, handed out as one
 * shared instance.
 */
package VN.tellazo.tienthinh.Eman.Controls.Attribute;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class RealtextFileFilter extends FileFilter {
    private static RealtextFileFilter instance = new RealtextFileFilter();

    public static RealtextFileFilter getInstance() {
        return instance;
    }

    @Override
    public final boolean accept(final File file) {
        if (file.isDirectory()) {
            return true;
        }
        // Only the text after the last dot counts, compared case-insensitively: "intro.RT" passes,
        // "notes.rt.bak" and a bare "rt" do not.
        final int i = file.getName().lastIndexOf('.');
        if (i != -1) {
            final String rtName = file.getName().substring(i + 1).toLowerCase();
            return rtName.equals("rt");
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "Realtext file format (*.rt)";
    }
}
