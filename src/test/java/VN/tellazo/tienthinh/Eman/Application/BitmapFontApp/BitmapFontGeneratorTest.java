/*
 * Drives the SWT bitmap-font tool on the default display. It builds and opens the tool's shell,
 * presses its Font and Generate buttons by their labels, and lets a repeating timer answer each
 * modal dialog with Return. It then loads the written .jmf file through BitmapFontRegistry, under
 * its file name without the extension, and checks that glyph widths add up.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapFont;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapFontRegistry;
import java.io.File;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** The SWT font tool: Font (its dialog accepted as it opens), then Generate; the text player's registry reads the font. */
public class BitmapFontGeneratorTest {

    /**
     * Fires a Selection event at each direct child Button of the shell whose text equals label;
     * buttons nested in other composites are not reached, and a label with no match does nothing.
     */
    private static void press(BitmapFontGenerator tool, String label) {
        for (Control c : tool.shell.getChildren())
            if (c instanceof Button && label.equals(((Button) c).getText())) c.notifyListeners(SWT.Selection, new Event());
    }

    @Test(timeout = 60000)
    public void aGeneratedFontIsReadByTheBitmapFontRegistry() throws Exception {
        final Display display = Display.getDefault();
        BitmapFontGenerator tool = new BitmapFontGenerator(); // makes Resources/Bitmapfonts
        tool.buildUi();
        tool.shell.open();
        // Each run posts a Return key down and up, then schedules itself again a second later, so
        // it keeps dismissing whichever dialog comes next until the display is disposed.
        display.timerExec(1000, new Runnable() { // Return on each dialog: the font dialog, then the message
            public void run() {
                for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
                    Event key = new Event();
                    key.type = type;
                    key.character = SWT.CR;
                    key.keyCode = SWT.CR;
                    display.post(key);
                }
                display.timerExec(1000, this);
            }
        });
        press(tool, "Font");
        tool.charsCombo.setText("AB");
        press(tool, "Generate");
        File font = new File(tool.fontDir, tool.fileName);
        font.deleteOnExit();
        display.dispose();

        assertTrue(font.getPath(), font.isFile());
        BitmapFontRegistry.getInstance().loadFonts();
        BitmapFont read = BitmapFontRegistry.getInstance().getFont(tool.fileName.replace(".jmf", ""));
        // With "AB" as the chosen characters, the width of "AB" must equal the widths of "A" and
        // "B" summed, so the measure must add up per character; the next check rules out glyphs of
        // zero width.
        assertEquals(read.measureWidth("A") + read.measureWidth("B"), read.measureWidth("AB"));
        assertTrue(read.measureWidth("AB") > 0);
    }
}
