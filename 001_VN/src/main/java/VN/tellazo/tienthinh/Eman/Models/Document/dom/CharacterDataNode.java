/*
 * Holds a node's character data as one string, with setData as the single point where it changes.
 * appendData, insertData and setValue all build the new string and pass it to setData. setData
 * marks the owner document's edit record dirty unless that record is read-only. It then dispatches
 * a DOMCharacterDataModified event carrying the old and new text.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.dom;

import VN.tellazo.tienthinh.Eman.Models.Document.DocumentModel;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

// CLASS
// ___________________________________________________________________________________________________
public abstract class CharacterDataNode
    extends BaseElement
    implements CharacterData {
  // FIELDS
  // _________________________________________________________________________________
  private String data;

  // METHODS
  // _________________________________________________________________________________
  protected CharacterDataNode(Document ownerDocument, String nodeName,
                              String data) {
    super(ownerDocument, nodeName);
    this.data = data;
  }

  public void appendData(String arg) {
    // Goes through setData so the dirty flag and event still fire; string concatenation turns a
    // null data or arg into the text "null".
    setData(data + arg);
  }

  public void deleteData(int offset, int count) {
  }

  public String getData() {
    return data;
  }

  public int getLength() {
      return getValue().length();
  }

  public String getNodeValue() {
    return data;
  }

  public void insertData(int offset, String arg) {
    // An offset equal to the length is allowed and inserts at the end; a larger one throws
    // INDEX_SIZE_ERR, e.g. "3 < 5". For example, "abc" with insertData(1, "X") becomes "aXbc".
    if (getLength() < offset)
      throw new DOMException(DOMException.INDEX_SIZE_ERR,
                             getLength() + " < " + offset);

    StringBuffer buf = new StringBuffer(getData());
    buf.insert(offset, arg);
    setData(buf.toString());
  }

  public void replaceData(int offset, int count, String arg) {
  }

  public void setData(String data) {
    // The previous text is kept so the event can report it as the prior value.
    String old = this.data;
    this.data = data;
    DocumentModel docRec = ownerDocument.getEditRecord();
    // With no edit record, nothing is marked dirty, but the event below is still dispatched.
    if(docRec!=null){
      if(!docRec.isReadOnly()) docRec.setDirty(true);
    }
    MutationEventImpl event = new MutationEventImpl();
    // Arguments: the event bubbles, is not cancelable, has no related node or attribute name,
    // carries old then new text, and has attrChange code 1.
    event.initMutationEvent("DOMCharacterDataModified",true,false,null,
                            old, data, null,(short) 1);
    dispatchEvent(event);
  }

    public void setValue(String _data){
        setData(_data);
    }
  public String substringData(int offset, int count) {
    return null;
  }
}
