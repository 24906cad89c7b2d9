/*
 * Loads a malformed .eman file with eman.server set to true, on a daemon thread given 20 seconds,
 * and requires that the thread has finished and produced no document.
 */
package VN.tellazo.tienthinh.Eman.Utils.Parser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import org.junit.Test;
import org.w3c.dom.Document;

public class SaxDocumentLoaderTest {

    static {
        // Set in the static initializer, so it is in place before the test method runs.
        System.setProperty("eman.server", "true"); // as Servlet.init sets it
    }

    @Test
    public void aMalformedDocumentIsReportedWithoutADialogOnTheServer() throws Exception {
        File file = File.createTempFile("eman", ".eman");
        file.deleteOnExit();
        try (FileWriter w = new FileWriter(file)) {
            // C-Group is never closed, so the text is not well-formed.
            w.write("<?xml version=\"1.0\"?><Eman><C-Group></Eman>");
        }
        final URL url = file.toURI().toURL();
        final Document[] loaded = { null };
        // The one-element array carries the loader's result out of the lambda.
        Thread request = new Thread(() -> loaded[0] = new SaxDocumentLoader().loadDocument(url));
        // A daemon thread, so a thread still blocked does not keep the JVM alive after the test.
        request.setDaemon(true);
        request.start();
        // join returns after 20 seconds even if the thread is still running, which the next
        // assertion then reports.
        request.join(20000);

        assertFalse("the request waits on a dialog", request.isAlive());
        assertNull(loaded[0]);
    }
}
