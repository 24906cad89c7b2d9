package VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;

import java.io.IOException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Turns a source XML document into an Eman (H2ml) document with XSLT, by the stylesheet at the
 * system id its caller gives (ActorDocumentManager.loadDocument passes the transform's URL).
 * The transform keeps its source and result, and runs again (apply) when the source changes.
 * Created by name (TransformFactory), so it keeps a no-argument constructor.
 */
public class XSLTransformToH2ml {

    protected Document sourceDocument;

    protected String systemId;

    protected Document resultDocument;

    public XSLTransformToH2ml() {
    }

    /**
     * Transforms the source into a new EmanDocument and remembers both.
     */
    public Document transform(Document source, String systemId) throws IOException, TransformerException {
        this.sourceDocument = source;
        this.systemId = systemId;
        // Each call starts a new result document, so a result returned earlier no longer changes
        // when apply runs.
        this.resultDocument = new EmanDocument();
        run();
        return resultDocument;
    }

    /**
     * Runs the transform again from the current source into the result document, after emptying it,
     * and returns the result's root element.
     */
    public Node apply() {
        // Before transform has run there is nothing to redo.
        if (sourceDocument == null || resultDocument == null)
            return null;
        Node child;
        // The result must be emptied first: DOMResult appends to the document, and a second root
        // element would be rejected.
        while ((child = resultDocument.getFirstChild()) != null)
            resultDocument.removeChild(child);
        try {
            run();
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        return resultDocument.getDocumentElement();
    }

    private void run() throws TransformerException {
        // The stylesheet is loaded from systemId and compiled again on every run.
        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(systemId));
        transformer.transform(new DOMSource(sourceDocument), new DOMResult(resultDocument));
    }

    /**
     * Every insertion, removal or text change reruns the whole transform.
     */
    public void nodeInserted() {
        apply();
    }

    public void nodeRemoved() {
        apply();
    }

    public void characterDataModified() {
        apply();
    }

    public Document getSourceDocument() {
        return sourceDocument;
    }

    public Document getResultDocument() {
        return resultDocument;
    }
}
