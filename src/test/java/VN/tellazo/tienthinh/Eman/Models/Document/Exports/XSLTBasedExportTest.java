/*
 * Drives the XSLT export of an Eman document two ways: in process, through a subclass that sets
 * the inherited targetType field and calls exportDocument, and as a separate JVM that runs
 * XSLTBasedExport as its main class. The HTML and SMIL tests transform into a StringWriter and
 * either search the text or parse it back as XML to read attributes. The JMM test transforms into
 * a DOMResult instead, hands that tree to JMMDocSerialize.saveToFile, and reads the binary file
 * back field by field with a DataInputStream. Each in-process call returns a type string, which
 * the tests compare with the type they set.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalLayoutTest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The XSLT export of an Eman document: the export picks the stylesheet for the target type
 * (text/html: H2mlToHTML.xsl, text/smil20: H2mlToSMIL20.xsl, app/jmm: 3TmanToJmm.xsl) and writes
 * the transformed document; the JMM tree is then written as the binary .jmm by JMMDocSerialize.
 */
public class XSLTBasedExportTest {

    /** Calls the export step that XSLTBasedExport.exportDocument runs before its build tools. */
    private static final class Exporter extends XSLTBasedExport {
        /**
         * targetType has to be set before exportDocument runs, because that call reads it; the
         * returned string is what the tests compare with the requested type.
         */
        String export(EmanDocument doc, String type, StringWriter out) {
            targetType = type;
            StreamResult result = new StreamResult(out);
            // A StreamResult built on a Writer has no system id of its own, so it is given a file
            // URL here; exportTree sets none on its DOMResult.
            result.setSystemId("file:/tmp/export.html");
            return exportDocument(new DOMSource(doc), result, "UTF-8");
        }

        /**
         * Keeps the transformed tree in memory as a node, so JMMDocSerialize can write it without
         * parsing text again.
         */
        String exportTree(EmanDocument doc, String type, DOMResult result) {
            targetType = type;
            return exportDocument(new DOMSource(doc), result, "UTF-8");
        }
    }

    @Test
    public void exportsTheTextsAndImagesOfADocumentAsHtml() throws Exception {
        // The document is built by hand rather than loaded, with a document URL as its location:
        // an Eman root and a C-Group holding one Text, whose TextValue is expected back as a
        // paragraph.
        EmanDocument doc = new EmanDocument();
        doc.setDocumentUrl(new URL("file:/tmp/show.eman"));
        Element root = doc.createElement("Eman");
        doc.appendChild(root);
        Element content = doc.createElement("C-Group");
        root.appendChild(content);
        Element text = doc.createElement("Text");
        text.setAttribute("TextValue", "Hello");
        content.appendChild(text);

        StringWriter out = new StringWriter();
        assertEquals("text/html", new Exporter().export(doc, "text/html", out));
        String html = out.toString();
        // The whole output is the assertion message, so a failure prints what was actually
        // produced.
        assertTrue(html, html.contains("<p>Hello</p>"));
        assertTrue(html, html.contains("<html>"));
    }

    @Test
    public void exportsATimedImageInItsRegionAsSmil20() throws Exception {
        // Loaded through TemporalLayoutTest.load so the timing and layout models are built: image
        // m1 is the content of actor a1, and both the interval and the region refer to a1.
        EmanDocument doc = TemporalLayoutTest.load("<C-Group><Image ID=\"m1\" FileName=\"pics/sun.png\"/></C-Group>"
                + "<A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:500ms\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group/>");

        StringWriter out = new StringWriter();
        assertEquals("text/smil20", new Exporter().export(doc, "text/smil20", out));
        // The output is parsed rather than searched, so the checks do not depend on attribute
        // order or quoting.
        Document smil = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(out.toString())));
        Element region = (Element) smil.getElementsByTagName("region").item(0);
        assertEquals("r1", region.getAttribute("id"));
        assertEquals("10", region.getAttribute("left"));
        assertEquals("50", region.getAttribute("height"));
        Element img = (Element) smil.getElementsByTagName("img").item(0);
        // FileName pics/sun.png comes out as Res/sun.png: the folder part is replaced by Res and
        // the file name is kept.
        assertEquals("Res/sun.png", img.getAttribute("src"));
        assertEquals("r1", img.getAttribute("region"));
        // The pref: prefix of Begin and Duration is dropped, leaving 500ms and 3000ms as the SMIL
        // begin and dur.
        assertEquals("500ms", img.getAttribute("begin"));
        assertEquals("3000ms", img.getAttribute("dur"));
    }

    @Test
    public void exportsAJmmDocumentWithTheScreenSizeAndVariables() throws Exception {
        EmanDocument doc = new EmanDocument();
        doc.setDocumentUrl(new URL("file:/tmp/show.eman"));
        Element root = doc.createElement("Eman");
        root.setAttribute("Title", "Show");
        doc.appendChild(root);
        Element content = doc.createElement("C-Group");
        root.appendChild(content);
        Element space = doc.createElement("S-Group");
        space.setAttribute("Width", "240");
        space.setAttribute("Height", "320");
        root.appendChild(space);

        // An empty DOMResult; the transform supplies its node, which getNode returns afterwards.
        DOMResult tree = new DOMResult();
        assertEquals("app/jmm", new Exporter().exportTree(doc, "app/jmm", tree));
        File out = File.createTempFile("export", ".jmm");
        out.deleteOnExit();
        JMMDocSerialize.saveToFile(tree.getNode(), out.getAbsolutePath());

        // The fields are read in the order they were written: two marker bytes, a long, the title
        // tree as a UTF string, then width and height as shorts (240 and 320, from the S-Group).
        DataInputStream in = new DataInputStream(new FileInputStream(out));
        try {
            assertEquals('G', in.readByte());
            assertEquals('C', in.readByte());
            // The long is read only to move past it; its value is not checked.
            in.readLong();
            assertEquals("<root><title>Show</title></root>", in.readUTF());
            assertEquals(240, in.readShort());
            assertEquals(320, in.readShort());
        } finally {
            in.close();
        }
    }
    @Test
    public void theCommandLineWritesXhtmlSmilAndExitsWithZero() throws Exception {
        File src = File.createTempFile("doc", ".eman");
        File out = File.createTempFile("export", ".html");
        src.deleteOnExit();
        out.deleteOnExit();
        // The same document as the SMIL test, but complete with XML declaration and namespace,
        // because the child process reads it from disk.
        java.nio.file.Files.write(src.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Eman xmlns=\"http://www.eman.example/dtd/eman\">"
                + "<C-Group><Image ID=\"m1\" FileName=\"pics/sun.png\"/></C-Group><A-Group><DefActor ID=\"a1\" Content=\"m1\"/></A-Group>"
                + "<T-Group><Interval ID=\"i1\" MediaObject=\"a1\" Begin=\"pref:500ms\" Duration=\"pref:3000ms\"/></T-Group>"
                + "<S-Group Width=\"320\" Height=\"240\"><Region ID=\"r1\" MediaObject=\"a1\" Left=\"10\" Top=\"20\" Width=\"100\" Height=\"50\"/></S-Group>"
                + "<E-Group/><L-Group/></Eman>").getBytes("UTF-8"));
        java.util.List<String> cmd = new java.util.ArrayList<>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        cmd.addAll(java.lang.management.ManagementFactory.getRuntimeMXBean().getInputArguments()); // the --add-exports
        // Agent options are dropped, so the child does not start a second copy of a debugger or
        // instrumentation agent.
        cmd.removeIf(a -> a.startsWith("-agentlib") || a.startsWith("-javaagent"));
        java.util.Collections.addAll(cmd, "-cp", System.getProperty("java.class.path"), XSLTBasedExport.class.getName(),
                "-f", src.getPath(), "-t", out.getPath());
        // inheritIO sends the child's output to this test's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // waitFor returns false when the 60 seconds run out, which fails the test instead of
        // letting it hang.
        assertTrue(p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals("the exit status after \"Tranformation done.\"", 0, p.exitValue());

        String html = new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8");
        // The .html target holds t:img elements carrying the SMIL timing, and the region appears
        // as CSS pixel offsets.
        assertTrue(html, html.contains("<t:img src=\"Res/sun.png\" begin=\"500ms\" dur=\"3000ms\""));
        assertTrue(html, html.contains("left: 10px; top: 20px"));
    }
}
