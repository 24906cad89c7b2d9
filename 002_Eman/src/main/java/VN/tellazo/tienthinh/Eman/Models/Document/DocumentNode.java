package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.CssValueParser;
import VN.tellazo.tienthinh.Eman.Models.Document.Style.StyleProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextModel;

import java.awt.Font;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * The "text" media element. Its text is the TextValue attribute; a text may also be kept in the file
 * that its FileName attribute names, which setSourceFile and writeToFile write. The static helpers
 * build the font a text player draws with from the style properties FontFamily, FontStyle and FontSize.
 */
public class DocumentNode extends AbstractMedia implements TextModel {

    public DocumentNode(Document doc) {
        this(doc, "Text");
    }

    public DocumentNode(Document doc, String name) {
        super(doc, name);
    }

    /** The "Text" media type (MediaTypes.typeNames[14]). */
    @Override
    public int getMediaType() {
        return 14;
    }

    /**
     * A new text is plain text (the content type the player factory chooses the text player by) with
     * an empty default TextValue (origin 7), which the H2ml loader fills with the element's
     * character data.
     */
    @Override
    protected void initDefaults() {
        setAttribute("MIMEType", MediaTypes.typeConstants[14]);
        setAttribute("TextValue", "", (short) 7);
        super.initDefaults();
    }

    /** The actor that shows the text gets the font defaults it lacks. */
    @Override
    protected void copyAttributesTo(EmanNode resElement) {
        super.copyAttributesTo(resElement);
        giveFontDefaults(resElement);
    }

    /** The font an actor that shows a text (this or a TextMedia) gets where it has none. */
    static void giveFontDefaults(EmanNode resElement) {
        // Only missing attributes are filled. An attribute already present is kept, even with an
        // empty value.
        if (resElement.getAttributeNode("FontFamily") == null)
            resElement.setAttribute("FontFamily", "Tahoma");
        if (resElement.getAttributeNode("FontSize") == null)
            resElement.setAttribute("FontSize", 12);
        if (resElement.getAttributeNode("FontStyle") == null)
            resElement.setAttribute("FontStyle", getDefaultValue("FontStyle"));
    }

    /**
     * "bold", "italic" (either, both, any case) or a number (Font.PLAIN 0, BOLD 1, ITALIC 2, both 3);
     * anything else is plain.
     */
    public static int parseFontStyle(String style) {
        if (style == null)
            return Font.PLAIN;
        // Words are matched as substrings after lowercasing, so " BoldItalic " gives BOLD | ITALIC
        // = 3.
        String s = style.trim().toLowerCase();
        int result = Font.PLAIN;
        if (s.indexOf("bold") != -1)
            result |= Font.BOLD;
        if (s.indexOf("italic") != -1)
            result |= Font.ITALIC;
        // A number is read only when no word matched. "3" gives 3, and "5" keeps only its bits 1
        // and 2, giving BOLD (1).
        if (result == Font.PLAIN) {
            try {
                result = Integer.parseInt(s) & (Font.BOLD | Font.ITALIC);
            } catch (NumberFormatException e) {
                result = Font.PLAIN;
            }
        }
        return result;
    }

    public static Font buildFont(StyleProperties style) {
        return CssValueParser.getFont(style.getProperty("FontFamily"),
                parseFontStyle(style.getProperty("FontStyle")),
                style.getIntProperty("FontSize"));
    }

    public String getText() {
        return getAttribute("TextValue");
    }

    public void setText(String text) {
        setAttribute("TextValue", text);
    }

    public void setTextValue(String text) {
        setText(text);
    }

    /**
     * Writes the text (UTF-8) into the file; origin is the origin the FileName attribute gets when
     * the file becomes the text's source (setSourceFile).
     */
    public void writeToFile(String path, int origin) {
        // The flag is reset first so it tells only of this call; setSourceFile reads it right
        // after.
        writeFailed = false;
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            out.write(getText());
        } catch (IOException e) {
            writeFailed = true;
            e.printStackTrace();
        } finally {
            // The close flushes what the writer still buffers, so a failing close also counts as a
            // failed write.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    writeFailed = true;
                    e.printStackTrace();
                }
            }
        }
    }

    /** Whether the last writeToFile failed. */
    private boolean writeFailed;

    /**
     * Writes the text into the file and makes that file the text's source (FileName attribute).
     */
    public void setSourceFile(String path, int origin) {
        writeToFile(path, origin);
        // FileName names the file only once the text has been written to it.
        if (!writeFailed)
            setAttribute("FileName", path, (short) origin);
    }

    /**
     * Text media visit through the frame hooks, as the dynamic text media (TextMedia) do: the
     * execution view appends or removes the text's node there (001's execution visitor handled
     * the "text" element, FontFactory in 001's factory, with the same media pattern).
     */
    @Override
    public void postVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).visitFrame(this);
    }

    @Override
    public void preVisit(Visitor visitor) {
        ((DocumentVisitorAdapter) visitor).onFrameLeave(this);
    }
}
