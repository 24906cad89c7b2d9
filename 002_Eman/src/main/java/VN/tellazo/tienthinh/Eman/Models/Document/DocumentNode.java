package VN.tellazo.tienthinh.Eman.Models.Document;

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

    /**
     * "bold", "italic" (either, both, any case) or a number (Font.PLAIN 0, BOLD 1, ITALIC 2, both 3);
     * anything else is plain.
     */
    public static int parseFontStyle(String style) {
        if (style == null)
            return Font.PLAIN;
        String s = style.trim().toLowerCase();
        int result = Font.PLAIN;
        if (s.indexOf("bold") != -1)
            result |= Font.BOLD;
        if (s.indexOf("italic") != -1)
            result |= Font.ITALIC;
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
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            out.write(getText());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the text into the file and makes that file the text's source (FileName attribute).
     */
    public void setSourceFile(String path, int origin) {
        writeToFile(path, origin);
        setAttribute("FileName", path, (short) origin);
    }
}
