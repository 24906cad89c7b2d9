/*
 * Holds a node's text in one string field and exposes it through the DOM character-data interface.
 * Writes made through setData, and so through setValue and insertData, mark the active document
 * dirty unless it is read-only. They then dispatch a DOMCharacterDataModified mutation event that
 * carries the old and new text. Reads return the field directly, while getLength counts the
 * characters of getValue() rather than of the field.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.DOM;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public abstract class CharacterDataNode extends BaseElement implements CharacterData {
    protected CharacterDataNode(Document ownerDocument, String localName,
            String data) {
        super(ownerDocument, localName);
        this.data = data;
    }

    @Override
    public void setData(String data) throws DOMException {
        // The previous text is kept so that the mutation event can report both the old and the new
        // value.
        String  v = this.data;
        this.data = data;

        DocumentModel   document = EntityReferenceNode.getActiveDocument();
        // With no active document, or a read-only one, the dirty flag is left alone, but the event
        // below is still dispatched.
        if ((document != null) && !document.isReadOnly()) {
            document.setDirty(true);
        }

        MutationEventImpl   mutation = new MutationEventImpl();
        // The event bubbles and cannot be cancelled, and it names no related node and no
        // attribute; the change type 1 is the DOM MutationEvent MODIFICATION constant.
        mutation.initMutationEvent("DOMCharacterDataModified",
                true, false, null, v, data, null, (short) 1);
        dispatchEvent(mutation);
    }

    @Override
    public void setValue(String data) {
        setData(data);
    }

    @Override
    public String getData() throws DOMException {
        return data;
    }

    @Override
    public int getLength() {
        return getValue().length();
    }

    @Override
    public String getNodeValue() {
        return data;
    }

    @Override
    public void appendData(String s) throws DOMException {
        data += s;
    }

    @Override
    public void deleteData(int offset, int cnt) throws DOMException {

    }

    @Override
    public void insertData(int offset, String arg) throws DOMException {
        // An offset equal to the length is allowed and appends at the end. For example, with
        // length 3, offset 3 inserts after the last character and offset 4 throws INDEX_SIZE_ERR.
        if (getLength() < offset) {
            throw new DOMException(DOMException.INDEX_SIZE_ERR, (getLength() + " < " + offset));
        }
        StringBuffer    s = new StringBuffer(getData());
        s.insert(offset, arg);
        // Going through setData means an insertion also marks the document dirty and fires the
        // mutation event.
        setData(s.toString());
    }

    @Override
    public void replaceData(int offset, int cnt, String arg) throws DOMException {

    }

    @Override
    public String substringData(int arg0, int arg1) throws DOMException {
        return null;
    }

    /*------------------------------------------------------------------Fields*/

    protected String        data;
}
