/*
 * Models a named variable node whose "value" attribute is derived from "initValue" by
 * recalculate(). For type "number" the text goes through the inherited substitution helpers and is
 * then evaluated as XPath. For "string" only text substitution is applied, and any other type
 * copies initValue unchanged. Each new value is stored through the document handler, then every
 * StatefulNode in this element's listener list is reset. Listeners arrive through addListener or
 * from a class-wide name-to-listeners table. That table is filled by registerListener and copied
 * in by linkToName, so registration has to happen before linking.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Controls.View.DocumentVisitorAdapter;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public final class VariableElement extends LineShapeElement implements StatefulNode {
    // Listeners registered by variable name, picked up by linkToName()
    private static Hashtable variablesByName = new Hashtable();
    /**
     * Per-instance listeners reset after each value change; addListener keeps out nulls and
     * duplicates.
     */
    private ArrayList stateListeners = new ArrayList(2);
    /**
     * Entry 7 of typeConstants, matching the 7 returned by getMediaType.
     */
    private String contentType = MediaTypes.typeConstants[7];

    /**
     * Ignores a null listener and a null or empty name, creates the name's Vector on first use and
     * skips a listener already listed. The table is static, so entries are shared by all instances
     * and nothing here removes them.
     */
    protected static void registerListener(String name, StatefulNode listener) {
        if ((listener != null) && (name != null) && (!name.equals(""))) {
            Vector listeners = (Vector) variablesByName.get(name);
            if (listeners == null) {
                listeners = new Vector();
                variablesByName.put(name, listeners);
            }
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    protected VariableElement(Document owner) {
        super(owner, "Variable");
    }

    public final void addListener(StatefulNode l) {
        if (l != null)
            if (!stateListeners.contains(l))
                stateListeners.add(l);
    }

    /**
     * Empties only this instance's list; the static table keeps its entries, so a later linkToName
     * adds them back.
     */
    public final void clearListeners() {
        stateListeners.clear();
    }

    public final void linkToName() {
        String name = getAttribute("name");
        if ((name != null) && !name.equals("")) {
            Vector listeners = (Vector) variablesByName.get(name);
            if (listeners != null) {
                // Each listener found under this element's name goes through addListener, so ones
                // already linked are not added twice.
                int size = listeners.size();
                for (int i = 0; i < size; i++)
                    addListener((StatefulNode) listeners.elementAt(i));

            }
        }

    }

    @Override
    public final void setValue(String value) {
        Attr attr = getAttributeNode("value");
        // With no "value" attribute yet, an empty one is created (origin code 7) so the handler
        // receives a real Attr node.
        if (attr == null) {
            setAttribute("value", "", (short) 7);
            attr = getAttributeNode("value");
        }
        // Routed through the handler so a handler such as HistoryDocument can record the change
        // before the listeners are reset.
        getDocumentHandler().setAttrValue(attr, value);
        int ls = stateListeners.size();
        for (int i = 0; i < ls; i++) {
            ((StatefulNode) stateListeners.get(i)).reset();
        }
    }

    public final void setValueText(String value) {
        setValue(value);
    }

    /**
     * When a "FileName" attribute exists, the resolved absolute file is overwritten with the
     * "TextValue" text. A file that does not exist is not created, and I/O errors are only
     * printed.
     */
    @Override
    public final void preSerializeNode() {
        if (getAttributeNode("FileName") != null) {
            String absFilename = getAbsFileName(getAttribute("FileName"));
            File file = new File(absFilename);
            if (file.exists()) {
                try {
                    String text = getAttribute("TextValue");
                    FileWriter writer = new FileWriter(file);
                    writer.write(text);
                    writer.flush();
                    writer.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final String getContentType() {
        return contentType;
    }

    @Override
    public final int getMediaType() {
        return 7;
    }

    public final String getCurrentValue() {
        return getAttribute("value");
    }

    /**
     * True for the font, colour and alignment attribute names listed; a null name gives false.
     */
    protected final boolean isFontProperty(String attrName) {
        return (attrName != null)
        && ((attrName.equals("FontFamily")) || (attrName.equals("FontStyle")) || (attrName.equals("FontSize")) || (attrName.equals("Red"))
        || (attrName.equals("Green")) || (attrName.equals("Blue")) || (attrName.equals("Alpha")) || (attrName.equals("Alignment")));
    }

    public final String toDebugString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Name         : ").append(getAttribute("name")).append('\n');
        sb.append("Type         : ").append(getAttribute("type")).append('\n');
        String isPersistent = getAttribute("isPersistent");
        // getAttribute yields an empty string for an absent attribute, so a missing flag is shown
        // as false.
        if ((isPersistent == null) || isPersistent.equals(""))
            isPersistent = "false";
        sb.append("Is persistent: ").append(isPersistent).append('\n');
        sb.append("Intial value : ").append(getAttribute("initValue")).append('\n');
        sb.append("Current value: ").append(getAttribute("value")).append('\n');
        return sb.toString();
    }

    @Override
    public final void notifyAttrModified(BaseAttr attr, String oldValue) {
        // Changing initValue recomputes the value only once a "value" attribute exists, for
        // example after parsing has run recalculate.
        if (attr.getName().equals("initValue")) {
            if (getAttributeNode("value") != null) {
                recalculate();
            }
        } else if (attr.getName().equals("name")) {
            EmanDocHandler dh = (EmanDocHandler) getOwnerDocumentImpl().getDocumentHandler();
            // A rename makes the handler update action attributes from the old name to the new
            // one.
            dh.updateActionAttr(oldValue, attr.getValue(), 0);
        } else if (attr.getName().equals("value")) {
            int ls = stateListeners.size();
            for (int i = 0; i < ls; i++) {
                ((StatefulNode) stateListeners.get(i)).reset();
            }
        } else {
            // Text and font changes set the changed flag before the superclass handles the attribute.
            if (attr.getName().equals("TextValue") || attr.getName().equals("FontFamily")
            || attr.getName().equals("FontSize") || attr.getName().equals("FontStyle")) {
                changed = true;
            }
            super.notifyAttrModified(attr, oldValue);
        }
        // In every branch, the document is marked dirty only when an edit record exists, is not
        // read-only, and the attribute's origin is 1.
        DocumentModel doc = getOwnerDocumentImpl().getEditRecord();
        if ((doc != null) && (!doc.isReadOnly()) && (attr.getOrigin() == 1)) {
            doc.setDirty(true);
        }
    }

    @Override
    public final void postVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).visitFrame(this);
    }

    @Override
    public final void preVisit(Visitor v) {
        ((DocumentVisitorAdapter) v).onFrameLeave(this);
    }

    /**
     * Fills only missing attributes on the target: Tahoma, size 12, the default FontStyle and
     * right alignment; values already present are kept.
     */
    @Override
    protected final void copyAttributesTo(EmanNode node) {
        super.copyAttributesTo(node);
        if (node.getAttributeNode("FontFamily") == null) {
            node.setAttribute("FontFamily", "Tahoma");
        }
        if (node.getAttributeNode("FontSize") == null) {
            node.setAttribute("FontSize", 12);
        }
        if (node.getAttributeNode("FontStyle") == null) {
            node.setAttribute("FontStyle", getDefaultValue("FontStyle"));
        }
        if (node.getAttributeNode("Alignment") == null) {
            node.setAttribute("Alignment", "Right");
        }
    }

    @Override
    protected final void onUnsynchronized() {
        // Copying onto itself fills this element's own missing font defaults before the superclass
        // runs.
        copyAttributesTo(this);
        super.onUnsynchronized();
    }

    @Override
    public final boolean testAttrValue(String attrName, String attrNewValue) {
        // Only "name" is validated; every other attribute is accepted. An empty name is rejected
        // without a dialog.
        if (attrName.equals("name")) {
            if (attrNewValue.equals("")) {
                return false;
            }
            EmanDocument var = (EmanDocument) getOwnerDocument();
            ContainerGroupElement grp = var.getDocumentModel().getContentGroup();
            // For the name abc this builds .//:Variable[@:name='abc'], searched under the
            // document's content group.
            String evalStr = ".//:Variable[@:name=" + toXPathLiteral(attrNewValue) + "]";
            boolean unique = getDocumentHandler().isUniqueUnder(var, grp, evalStr);
            if (!unique) {
                // A duplicate shows an error dialog and returns false, so the rename is refused.
                JOptionPane.showMessageDialog(null, "The name [ " + attrNewValue + " ] is already existent!\n", "EMAN - Variable Name Modifying", JOptionPane.ERROR_MESSAGE);
            }
            return unique;
        }
        return true;
    }

    // Quotes a value as an XPath 1.0 string literal, using concat() when it holds both quote kinds
    private static String toXPathLiteral(String text) {
        // Without an apostrophe the text is wrapped in single quotes; without a double quote, in
        // double quotes.
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        StringBuilder sb = new StringBuilder("concat(");
        // The -1 limit keeps trailing empty parts. For a'b"c the parts are a and b"c, giving
        // concat('a', "'", 'b"c').
        String[] parts = text.split("'", -1);
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(", \"'\", ");
            }
            sb.append('\'').append(parts[i]).append('\'');
        }
        return sb.append(')').toString();
    }

    @Override
    public final void reset() {
        // A listener reset recomputes this variable from initValue, so dependent variables follow
        // a change.
        recalculate();
    }

    @Override
    public final void endParsingElem() {
        // Runs once parsing of the element ends, so the loaded value reflects initValue.
        recalculate();
    }

    private void recalculate() {
        String type = getAttribute("type");
        String initValue = getAttribute("initValue");
        // Any type other than "number" or "string", including a missing type (an empty string),
        // leaves the value equal to initValue.
        String foundValue = initValue;
        try {
            if (type.equals("number")) {
                foundValue = getUpdatedText(initValue, this, null);
                foundValue = resoluteVariable(foundValue, this);
                foundValue = resolveXIndex(foundValue, null);
                if (!foundValue.equals("")) {
                    // map the expression's operators and braces to XPath syntax
                    foundValue = foundValue.replaceAll("%", " mod ");
                    // "%" is mapped before "/", and braces then become parentheses. For example,
                    // "{6+2}/4%3" becomes "(6+2) div 4 mod 3", which XPath evaluates to 2.
                    foundValue = foundValue.replaceAll("/", " div ");
                    foundValue = foundValue.replaceAll("\\{", "(");
                    foundValue = foundValue.replaceAll("\\}", ")");
                    XObject result = null;
                    try {
                        // The element serves as both the context node and the namespace node for
                        // the evaluation.
                        result = XPathAPI.eval(this, foundValue, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If evaluation fails, the value keeps the rewritten expression text rather
                    // than a number.
                    if (result != null) {
                        foundValue = result.str();
                    }
                }
            } else if (type.equals("string")) {
                foundValue = getUpdatedText(initValue, this, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after an exception, storing whatever text foundValue holds at that point.
        setValue(foundValue);
    }

    @Override
    public final boolean isReady() {
        // Always ready; no state is awaited.
        return true;
    }

}
