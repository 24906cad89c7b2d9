/*
 * Creates an empty temporary .ppt file and checks that a PowerPointImporter writing to that file's
 * folder returns an empty list from exportSlides.
 */
package VN.tellazo.tienthinh.Eman.Utils;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class PowerPointImporterTest {

    @Test
    public void withoutTheComBridgeNoSlideIsExported() throws Exception {
        File ppt = File.createTempFile("slides", ".ppt");
        ppt.deleteOnExit();
        File out = ppt.getParentFile();
        assertTrue(new PowerPointImporter(ppt, out, "slide").exportSlides().isEmpty());
    }
}
