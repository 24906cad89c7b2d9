/*
 * Runnable that passes a file to DocHandlerTools.cleanUp; any exception is caught, so run always
 * returns normally.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.io.File;

final class FileCleanupTask implements Runnable {

    private File file;

    FileCleanupTask(DocumentManager manager, File file) {
        this.file = file;
    }

    @Override
    public final void run() {
        try {
            DocHandlerTools.cleanUp(file);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
