/*
 * Document handler that records every attribute change made through setAttrValue as an
 * AttributeEditAction in the UndoHistory it creates at construction. Text changes made through
 * setTextValue go straight to the node and are not recorded. Saving and finishing loading pass to
 * the superclass unchanged.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Models.Document.dom.DocumentImpl;
import VN.tellazo.tienthinh.Eman.Models.Document.Space.SpatialElement;

import com.sun.org.apache.xpath.internal.XPathContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class HistoryDocument extends EmanDocHandler {
    private UndoHistory undoHistory;

    public HistoryDocument(EmanDocument emanDocument) {
        super(emanDocument);
        new XPathContext();
        undoHistory = new UndoHistory(this);
    }

    @Override
    public final void setAttrValue(Attr attr, String value) {
        attr.getValue();
        super.setAttrValue(attr, value);
        AttributeEditAction action;
        ((DocumentImpl) attr.getOwnerElement().getOwnerDocument()).setEditing(false);
        (action = new AttributeEditAction(this)).attribute = attr;
        action.value = value;
        undoHistory.addEdit(action);
    }

    @Override
    public final void save(Document document) {
        super.save(document);
    }

    /**
     * Opens and immediately closes an editing pass on editableDocument with nothing changed in
     * between.
     */
    public final void refreshAll() {
        editableDocument.beginEditing();
        editableDocument.endEditing();
    }

    @Override
    public final void setModel(SpatialElement model) {
        this.model = model;
    }

    /**
     * Unlike setAttrValue, this edit adds no undo action.
     */
    @Override
    public final void setTextValue(Text text, String data) {
        text.setData(data);
    }

    public final Node resolveNode(Node node) {
        // Always returns null, whatever node is passed.
        return null;
    }

    @Override
    public final void finishLoading() {
        super.finishLoading();
    }
}
