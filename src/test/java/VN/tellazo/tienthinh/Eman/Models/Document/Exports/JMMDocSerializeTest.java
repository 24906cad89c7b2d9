/*
 * Checks the binary .jmm output of JMMDocSerialize by parsing small XML documents, saving them to
 * temporary files and reading the bytes back with DataInputStream in the order they were written.
 * A file has a header (two marker bytes, a time stamp, the metadata as UTF text, then the layout)
 * and an int length followed by a body of tagged sections that ends in "_EOD". Two tests run the
 * class's main with the "G" and "R" commands and check what "R" prints.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The binary .jmm export: header, layout, then a length-prefixed body of tagged sections ending in _EOD.
 */
public class JMMDocSerializeTest {

    /**
     * Builds a plain DOM Document with the JDK parser, which is the input saveToFile takes.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void writesHeaderLayoutAndSections() throws Exception {
        Document doc = parse("<jmmobile><metadata><title>T</title></metadata>"
                + "<layout width='176' height='208' align='1' bgcolor='ff0000' bgimage='bg.png'/>"
                + "<contents><fonts><font name='small'/><font name='big'/></fonts>"
                + "<vars><var id='v1' name='score' type='int' initValue='0' scope='global'/></vars></contents></jmmobile>");
        File out = File.createTempFile("export", ".jmm");
        out.deleteOnExit();
        JMMDocSerialize.saveToFile(doc, out.getAbsolutePath());

        DataInputStream in = new DataInputStream(new FileInputStream(out));
        try {
            // The two marker bytes come first, then an 8-byte time stamp that changes on each run
            // and so is only skipped.
            assertEquals('G', in.readByte());
            assertEquals('C', in.readByte());
            in.readLong();                                   // time stamp
            // The metadata children are written as XML text wrapped in a root element.
            assertEquals("<root><title>T</title></root>", in.readUTF());
            // Width and height are written as shorts, 176 and 208, then an int screen scale that
            // is skipped.
            assertEquals(176, in.readShort());
            assertEquals(208, in.readShort());
            in.readInt();                                    // screen scale
            assertEquals(1, in.readByte());
            // The bgcolor text "ff0000" is read as hexadecimal, which gives 16711680.
            assertEquals(0xff0000, in.readInt());
            assertEquals("bg.png", in.readUTF());

            // The body is prefixed with its byte length, so it can be read whole; the next read
            // returning -1 shows that the length covers every remaining byte.
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            assertEquals(-1, in.read());                     // the length covers the whole body

            DataInputStream b = new DataInputStream(new ByteArrayInputStream(body));
            // A section starts with its UTF tag and an int; the font section then gives a "_FNT_I"
            // tag and a name for each font, in document order, and closes with "_EFP".
            assertEquals("_FNT", b.readUTF());
            b.readInt();
            assertEquals("_FNT_I", b.readUTF());
            assertEquals("small", b.readUTF());
            assertEquals("_FNT_I", b.readUTF());
            assertEquals("big", b.readUTF());
            assertEquals("_EFP", b.readUTF());
            assertEquals("_V", b.readUTF());
            // The var section's int is used as a byte count to skip its contents, which only works
            // if it equals that section's length.
            int varLength = b.readInt();
            b.skipBytes(varLength);
            assertEquals("_EOD", b.readUTF());               // no media, regions or scenes: no sections
        } finally {
            in.close();
        }
    }

    @Test
    public void sectionWithMissingAttributeIsDropped() throws Exception {
        // a var without a scope throws while reading it, so the whole var section is left out
        Document doc = parse("<jmmobile><layout width='10' height='10' align='0' bgcolor='000000' bgimage=''/>"
                + "<contents><vars><var id='v1' name='n' type='int' initValue='0'/></vars></contents></jmmobile>");
        File out = File.createTempFile("export", ".jmm");
        out.deleteOnExit();
        JMMDocSerialize.saveToFile(doc, out.getAbsolutePath());

        DataInputStream in = new DataInputStream(new FileInputStream(out));
        try {
            // Skips the marker bytes and time stamp, then the metadata text, whose length prefix
            // readUTF consumes.
            in.skipBytes(2 + 8);
            in.readUTF();
            // Skips width, height, screen scale, align and bgcolor (2+2+4+1+4 = 13 bytes), then
            // reads the bgimage text and the body length.
            in.skipBytes(2 + 2 + 4 + 1 + 4);
            in.readUTF();
            in.readInt();
            // The first body tag is already the end tag, so the failed var section left no partial
            // bytes behind.
            assertEquals("_EOD", in.readUTF());
        } finally {
            in.close();
        }
    }
    @Test
    public void theReadCommandReadsBackWhatSaveToFileWrites() throws Exception {
        Document doc = parse("<jmmobile><metadata><title>T</title></metadata>"
                + "<layout width='176' height='208' align='1' bgcolor='ff0000' bgimage='bg.png'/>"
                + "<contents><fonts><font name='small'/></fonts></contents></jmmobile>");
        File out = File.createTempFile("export", ".jmm");
        out.deleteOnExit();
        JMMDocSerialize.saveToFile(doc, out.getAbsolutePath());

        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream console = System.out;
        // main prints to System.out, so the output is caught in a UTF-8 buffer, and the console is
        // restored in finally even if main throws.
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        try {
            JMMDocSerialize.main(new String[] { "R", out.getAbsolutePath() });
        } finally {
            System.setOut(console);
        }
        String dump = printed.toString("UTF-8");
        assertTrue(dump, dump.contains("Metadata <root><title>T</title></root>"));
        assertTrue(dump, dump.contains("Screen size 176x208"));
        // The color is printed as the decimal int 16711680, since string concatenation writes
        // 0xff0000 in decimal.
        assertTrue(dump, dump.contains("Canvas bg color " + 0xff0000));
        assertTrue(dump, dump.contains("Canvas bg image bg.png"));
        assertTrue(dump, dump.contains("Partie = _FNT"));
        assertTrue(dump, dump.contains("small"));
    }
    /** "G" writes its header with no layout; "R" reads that back, then the resource section. */
    @Test
    public void theReadCommandReadsBackWhatTheGenerateCommandWrites() throws Exception {
        // The "G" command takes a folder, reads resourceAddDesJmx.xml from it and writes test.jmx
        // beside it; this input has no layout element.
        File dir = java.nio.file.Files.createTempDirectory("jmx").toFile();
        java.nio.file.Files.write(new File(dir, "resourceAddDesJmx.xml").toPath(), ("<jmmobile><metadata><title>T</title></metadata>"
                + "<contents><addRes resList='a.png'/></contents></jmmobile>").getBytes("UTF-8"));
        JMMDocSerialize.main(new String[] { "G", dir.getPath() });

        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream console = System.out, errors = System.err;
        System.setOut(new java.io.PrintStream(printed, true, "UTF-8"));
        // System.err goes into the same buffer, so the check for "Exception" also sees anything
        // printed as an error.
        System.setErr(System.out);
        try {
            JMMDocSerialize.main(new String[] { "R", new File(dir, "test.jmx").getPath() });
        } finally {
            System.setOut(console);
            System.setErr(errors);
        }
        String dump = printed.toString("UTF-8");
        assertTrue(dump, dump.contains("Metadata <root><title>T</title></root>"));
        assertTrue(dump, dump.contains("Partie = _AR") && dump.contains("a.png"));
        // No "Screen size" line means the G header carries no layout, and R still reads the file
        // without error.
        assertTrue(dump, !dump.contains("Screen size") && !dump.contains("Exception"));
    }

    /** A text layer with its id alone keeps its record: the name, the id, then its inner text. */
    @Test
    public void aTextLayerWithOneAttributeIsWritten() throws Exception {
        Document doc = parse("<jmmobile><layout width='10' height='10' align='0' bgcolor='000000' bgimage=''/>"
                + "<contents><media><Text id='t1'>Hello</Text></media></contents></jmmobile>");
        File out = File.createTempFile("export", ".jmm");
        out.deleteOnExit();
        JMMDocSerialize.saveToFile(doc, out.getAbsolutePath());

        DataInputStream in = new DataInputStream(new FileInputStream(out));
        try {
            in.skipBytes(2 + 8);
            in.readUTF();
            in.skipBytes(2 + 2 + 4 + 1 + 4);
            in.readUTF();
            in.readInt();
            // Here the body starts with the media section "_C" instead of "_EOD".
            assertEquals("_C", in.readUTF());
            in.readInt();
            assertEquals("_C_I", in.readUTF());
            // The layer record is the element name, then its one attribute value "t1", then its
            // inner text "Hello", with no attribute count between them.
            assertEquals("Text", in.readUTF());
            assertEquals("t1", in.readUTF());
            assertEquals("Hello", in.readUTF());
            assertEquals("_EFP", in.readUTF());
        } finally {
            in.close();
        }
    }

    /** A file that cannot be written is reported to the caller, who would else take the save for done. */
    @Test(expected = RuntimeException.class)
    public void aFailedWriteReachesTheCaller() throws Exception {
        Document doc = parse("<jmmobile><layout width='10' height='10' align='0' bgcolor='000000' bgimage=''/></jmmobile>");
        File dir = java.nio.file.Files.createTempDirectory("jmm").toFile();
        dir.deleteOnExit();
        // A folder cannot be opened as a file, so saveToFile must throw a RuntimeException, as the
        // expected clause demands.
        JMMDocSerialize.saveToFile(doc, dir.getAbsolutePath()); // a folder, not a file
    }
}
