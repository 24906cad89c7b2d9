/*
 * Turns an XML document tree into a binary file of length-prefixed UTF strings written with
 * DataOutputStream; main can also print such a file back as text, or build one from a fixed
 * resource XML. saveToFile writes two sync bytes and a header from writeLayout. The section
 * writers then each query the tree by XPath and append one tagged section to an in-memory buffer
 * held in the shared field output, in the order fonts, vars, resources, media, regions, scenes.
 * Each section is its tag, an int byte length and a body of UTF strings closed by _EFP, the data
 * block ends with _EOD, and the whole block follows its own int length. Each section writer
 * catches its own exceptions, so a section that fails is left out while the rest of the file is
 * still written.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Exports;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * An instance holds one tree and one path; its writers share the output field and the metadata
 * buffer, so calls on one instance run one after another.
 */
public class JMMDocSerialize {
    
    /**
     * Memory-backed stream that every data section goes to; saveToFile and main set it before the
     * first section writer runs, while the header goes straight to the file stream.
     */
    private   DataOutputStream output;               // flux de sortie
    
    /**
     * Written after the last item of every section body; dumpPart stops reading a body at this
     * token.
     */
    private String endOfItemsTag = "_EFP";          // fin d'une section 
    /**
     * Written once after the last section; the "R" dump leaves its section loop when it reads
     * this.
     */
    private String endOfDataTag  = "_EOD";          // fin du fichier 
    /**
     * Maps a media element's attribute name to its slot in the item built by writeMedia, where
     * slot 0 holds the element name. Names sharing a slot (src and style at 2, scrollStyle and
     * clipbegin at 3, var and clipend at 4) overwrite each other if both appear, the later one in
     * the attribute list winning.
     */
    private static final java.util.HashMap mediaAttrIndex;
    /**
     * Maps a scene child's attribute name to its slot in writeScenes: act1 to act19 take 4 to 22,
     * nav, flow and className share 4 with act1, mItemAct shares 5 with act2, and media takes 0,
     * the slot that otherwise holds the child's element name.
     */
    private static final java.util.HashMap sceneAttrIndex;
    static {
        mediaAttrIndex = new java.util.HashMap(5);
        mediaAttrIndex.put("id",      1);
        mediaAttrIndex.put("src",     2);
        mediaAttrIndex.put("style",   2);
        mediaAttrIndex.put("scrollStyle",     3);
        mediaAttrIndex.put("var",     4);
        mediaAttrIndex.put("clipbegin", 3);
        mediaAttrIndex.put("clipend", 4);
        
        sceneAttrIndex = new java.util.HashMap(26);
        sceneAttrIndex.put("media",   0);
        sceneAttrIndex.put("time",    1);
        sceneAttrIndex.put("id",      2);
        sceneAttrIndex.put("parent",  3);
        sceneAttrIndex.put("act1",    4);
        sceneAttrIndex.put("act2",    5);
        sceneAttrIndex.put("act3",    6);
        sceneAttrIndex.put("act4",    7);
        sceneAttrIndex.put("act5",    8);
        sceneAttrIndex.put("act6",    9);
        sceneAttrIndex.put("act7",    10);
        sceneAttrIndex.put("act8",    11);
        sceneAttrIndex.put("act9",    12);
        sceneAttrIndex.put("act10",    13);
        sceneAttrIndex.put("act11",    14);
        sceneAttrIndex.put("act12",    15);
        sceneAttrIndex.put("act13",    16);
        sceneAttrIndex.put("act14",    17);
        sceneAttrIndex.put("act15",    18);
        sceneAttrIndex.put("act16",    19);
        sceneAttrIndex.put("act17",    20);
        sceneAttrIndex.put("act18",    21);
        sceneAttrIndex.put("act19",    22);
        sceneAttrIndex.put("nav",      4);
        sceneAttrIndex.put("flow",      4);
        sceneAttrIndex.put("className",      4);
        sceneAttrIndex.put("mItemAct",   5);
    }
    
    /**
     * Item tags: one is written before each item inside a section body, and dumpPart starts a new
     * output line at each of them except the resource one.
     */
    private String fontItemTag         = "_FNT_I";           // font
    private String varItemTag          = "_V_I";             // variable
    private String resourceItemTag     = "_AR_I";            // ressource
    private String componentItemTag    = "_C_I";             // composant multimedia (cmpartie de la table des media)
    private String regionItemTag       = "_S_I";             // zone (sheet)
    private String sceneItemTag        = "_T_I";             // sequence
    
    /**
     * Section tags: each is written before its section's byte length, and the "R" dump prints it
     * as the part title.
     */
    private String fontTag             = "_FNT";
    private String varTag              = "_V";                
    private String resourceTag         = "_AR";
    private String componentTag        = "_C";                
    private String regionTag           = "_S";
    private String  sceneTag            = "_T";   
    
    /**
     * Path that saveToFile and the generation write to, or that the "R" dump reads.
     */
    private String outputPath;
    /**
     * Start node for every XPath query in the writers; it is null for the "R" dump, which only
     * reads.
     */
    private Node xmlRoot;
    
    
    /**
     * Only saveToFile and main create instances.
     */
    private JMMDocSerialize(Node domTree, String toPath)
    {
        this.outputPath = toPath;
        this.xmlRoot    = domTree;
    }
    
    /**
     * generer le fichier jm multimedia en bianire à partir 
     * de la definiton xml du live
     */
    public static void saveToFile(Node xmlTreeRoot, String outputFilePath)
    {
        JMMDocSerialize serialise = new JMMDocSerialize(xmlTreeRoot, outputFilePath);
        FileOutputStream file = null;
        DataOutputStream dos  = null;
        byte[] buff = null;
        int sizeOfext;
        try {
            // The file is created or truncated here; from this point any exception that reaches
            // the catch below has its stack trace printed and is rethrown unchecked.
            file = new FileOutputStream(serialise.outputPath);
            dos  = new DataOutputStream(file);

            // en-tete fichier
            // -----------------------------------------------------
            dos.writeByte('G'); // synchro id 
            // The second sync byte 'C' marks the header that writeLayout writes next: timestamp,
            // metadata and the layout fields.
            dos.writeByte('C'); // synchro id 
            serialise.writeLayout(dos);

            // data
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Sections are buffered in memory first because the file must hold the total data
            // length before the data itself.
            serialise.output = new DataOutputStream(bos);
            
            // les données
            // -----------------------------------------------------
            serialise.writeFonts(serialise.output);
            // A writer with nothing to write leaves its section out entirely; the reader works
            // from the tags alone and needs only the final _EOD.
            serialise.writeVars(serialise.output);
            serialise.writeResources(serialise.output);
            serialise.writeMedia(serialise.output);
            
            serialise.writeRegions(serialise.output);
            serialise.writeScenes(serialise.output);
            
            // Closes the data block; every section written above precedes this tag.
            serialise.output.writeUTF(serialise.endOfDataTag);

            serialise.output.flush();
            buff = bos.toByteArray();
            
            // libération des ressource locale
            // ------------------------------------------
            serialise.output.close();
            bos.close();
            
            // taille des données
            // ----------------------------------------
            sizeOfext = buff.length;
            // If the sections take 200 bytes and "_EOD" 6 more, the int 206 is written here,
            // followed by those 206 bytes.
            dos.writeInt( sizeOfext);
            dos.write(buff, 0, sizeOfext);
            dos.flush();

            dos.close();
            file.close();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Callers receive the failure as a RuntimeException wrapping the original, after it
            // has already been printed.
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Prints one section body read from memory: every UTF token up to _EFP, each on the current
     * line after a space. A read failure is printed rather than thrown.
     */
    private void dumpPart(DataInputStream dis)
    {
        String tagItem = null;
        try {
            tagItem = dis.readUTF();
            do {
                if(tagItem.equals(this.endOfItemsTag))
                    break;
                // An item tag opens a new line labelled "tag :"; _AR_I is not in this list, so all
                // resource items print on one line.
                if((tagItem.equals(this.componentItemTag)) || (tagItem.equals(this.regionItemTag)) || (tagItem.equals(this.sceneItemTag))|| (tagItem.equals(this.varItemTag))|| (tagItem.equals(this.fontItemTag)))
                {
                    System.out.println();
                    tagItem += " :";
                }
                System.out.print(" "+tagItem);
                tagItem = dis.readUTF();
            }while(true);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Builds the section body in memory so its byte length can be written before it: for each item
     * the item tag, then every field in order, then _EFP. For a single item {"a","b"} under _V_I
     * the body is 6+3+3+6 = 18 bytes, since each writeUTF adds a two-byte length, so dos gets _V,
     * the int 18, then those bytes.
     */
    private void writeSection(String sectionTagItem, String sectionTag, DataOutputStream dos, String[][] items ) throws IOException
    {
        ByteArrayOutputStream   bos = new ByteArrayOutputStream();
        DataOutputStream tmpDos = new DataOutputStream(bos);
        for(String[] item : items)
        {
            // A null field makes writeUTF throw, so callers must fill every slot; nothing has
            // reached dos at that point, because dos is written only once the body is complete.
            tmpDos.writeUTF(sectionTagItem);
            for(String field: item)
                tmpDos.writeUTF(field);
        }
        tmpDos.writeUTF(this.endOfItemsTag);
        tmpDos.flush();
        byte[] buff = bos.toByteArray();
        
        // Tag, then length, then body: the reader uses the length to take exactly this body with
        // readFully.
        dos.writeUTF(sectionTag);
        dos.writeInt(buff.length);
        dos.write(buff);
        
        tmpDos.close();
        bos.close();
    }
    /**
     * Same layout as writeSection with one string per item: fonts "Arial" and "Serif" give the
     * body _FNT_I, Arial, _FNT_I, Serif, _EFP.
     */
    private void writeListSection(String sectionTagItem, String sectionTag, DataOutputStream dos, String[] items ) throws IOException
    {
        ByteArrayOutputStream   bos = new ByteArrayOutputStream();
        DataOutputStream tmpDos = new DataOutputStream(bos);
        for(String item : items)
        {
            tmpDos.writeUTF(sectionTagItem);
            tmpDos.writeUTF(item);
        }
        tmpDos.writeUTF(this.endOfItemsTag);
        tmpDos.flush();
        byte[] buff = bos.toByteArray();
        
        dos.writeUTF(sectionTag);
        dos.writeInt(buff.length);
        dos.write(buff);
        
        tmpDos.close();
        bos.close();
    }

    /**
     * point d'entre pour les tests
     * @param params
     */
    public static void main(String[] params)
    {
        String cmd = "", path = "";
        // With any other number of arguments both stay empty, so the dump tries to open the path
        // "" and the generation reads from "/".
        if(params.length == 2)
        {
            // lecture creation ou lecture
            cmd = params[0];
            path = params[1];
        }
        String resDirPath = path + "/";
        // "R" dumps an existing file given as the second argument. Any other command generates
        // from the resource folder given as the second argument.
        if(cmd.equalsIgnoreCase("R"))
        {
            JMMDocSerialize dumper = new JMMDocSerialize(null, path);
            DataInputStream dis = null;
            FileInputStream fis = null;
            ByteArrayInputStream is;
            
            byte[] buff = null;
            try {
                fis = new FileInputStream(dumper.outputPath);
                dis = new DataInputStream(fis);
                
                // version
                //--------------------------
                // what saveToFile and writeLayout write, in that order ('G', 'C'), or what the
                // generation below writes ('G', version 1, no layout)
                char sync = (char)dis.readByte(), kind = (char)dis.readByte();
                System.out.println("\nsynchronyzed bytes = "+sync+kind);
                System.out.println("Date " + dis.readLong());
                System.out.println("Metadata " + dis.readUTF());
                if(kind == 'C')
                {
                    // Read in the order writeLayout writes them: two shorts, the scale int, the
                    // align byte, the color int and the image path.
                    System.out.println("Screen size " +dis.readShort()+"x"+dis.readShort());
                    System.out.println("Screen scale " +dis.readInt());
                    System.out.println("App align " +dis.readByte());
                    System.out.println("Canvas bg color " +dis.readInt());
                    System.out.println("Canvas bg image " +dis.readUTF());
                }
                
                // The total data length is printed but not used to bound the loop; the loop runs
                // on section tags until _EOD.
                System.out.println("data size = "+dis.readInt());
                String resTitle = dis.readUTF();
                int dataSize = 0;
                do
                {
                    if(resTitle.equals(dumper.endOfDataTag))
                        break;
                    // Each section's int length sizes the buffer, so readFully takes exactly one
                    // body and the next readUTF lands on the following section tag.
                    System.out.println("\n\nPartie = "+resTitle+" size="+(dataSize = dis.readInt()));
                    buff = new byte[dataSize];
                    dis.readFully(buff);
                    is = new ByteArrayInputStream(buff);
                    DataInputStream tmpDis = new DataInputStream(is);
                    dumper.dumpPart(tmpDis);
                    tmpDis.close();
                    is.close();
                    
                    resTitle = dis.readUTF();
                }while(true);
                
                dis.close();
                fis.close();
            }
            catch(IOException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            System.out.println(">> Generation JM Resource Extension file");
            Document document = null;
            try {
                System.out.println("  create XML DOM");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Both external entity features are turned off before parsing, so the parser does
                // not pull in content that the XML file refers to.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                
                // The input name is fixed; if parsing throws, the error is printed and document
                // stays null.
                document = db.parse(new java.io.File(resDirPath+"resourceAddDesJmx.xml"));
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            // The generated file goes next to the input as test.jmx.
            JMMDocSerialize  dressDoc = new JMMDocSerialize(document, resDirPath+"test.jmx");
            FileOutputStream file = null;
            DataOutputStream dos  = null;
            byte[] buff = null;
            int sizeOfext;
            try {
                file = new FileOutputStream(dressDoc.outputPath);
                dos  = new DataOutputStream(file);

                // en-tete fichier
                // -----------------------------------------------------
                dos.writeByte('G'); // synchro id 
                // This header is 'G', version 1, a timestamp and the metadata, with no layout,
                // unlike the one saveToFile writes; "R" tells them apart by the second byte.
                dos.writeByte(1); // version
                dos.writeLong(System.currentTimeMillis()); // date 
                // Metadata comes right after the timestamp, matching what the "R" dump reads next.
                dressDoc.writeMetadata(dos);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Only the resource section is written into this data block.
                dressDoc.output= new DataOutputStream(bos);

                // dossier de ressource
                dressDoc.writeResources(dressDoc.output);

                // fin de sauvegarde
                dressDoc.output.writeUTF(dressDoc.endOfDataTag);

                // The flush before toByteArray ensures the buffer holds every byte written through
                // the data stream.
                dressDoc.output.flush();
                buff = bos.toByteArray();

                // libération des ressource locale
                // ------------------------------------------
                dressDoc.output.close();
                bos.close();

                // taille des données
                // ----------------------------------------
                sizeOfext = buff.length;
                // Same length-prefixed data block as saveToFile writes.
                dos.writeInt( sizeOfext);
                dos.write(buff, 0, sizeOfext);
                dos.flush();

                dos.close();
                file.close();
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            System.out.println("<< Generation JM Resource Extension file");
        }
    }
    /**
     * Scratch buffer for writeMetadata, emptied before and after each use so no text carries over
     * between calls.
     */
    private StringBuffer metadataBuffer = new StringBuffer();
    /**
     * Writes the element children of the first //jmmobile/metadata node as one UTF string,
     * "<root><name>text</name>...</root>", copying text content as it is and skipping non-element
     * children; the string is "" when no metadata node exists.
     */
    private void writeMetadata(DataOutputStream dataOutput) throws IOException
    {
        try {
            NodeIterator iterator = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//jmmobile/metadata", this.xmlRoot);
            Node sourceNode = null;
            metadataBuffer.delete(0, metadataBuffer.length());
            if(iterator != null && (sourceNode = iterator.nextNode()) != null)
            {
                NodeList nodes = sourceNode.getChildNodes();
                int nodListSize = nodes.getLength();

                metadataBuffer.append("<root>");

                for(int i = 0; i< nodListSize; i++)
                {
                    if(nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                    {
                        metadataBuffer.append('<').append(nodes.item(i).getNodeName()).append('>');
                        metadataBuffer.append(nodes.item(i).getTextContent());
                        metadataBuffer.append("</").append(nodes.item(i).getNodeName()).append('>');
                    }
                }

                metadataBuffer.append("</root>");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Outside the try, so a string whose encoded form exceeds 65535 bytes makes writeUTF throw
        // UTFDataFormatException to the caller.
        dataOutput.writeUTF(metadataBuffer.toString());
        metadataBuffer.delete(0, metadataBuffer.length());
        
    }
    /**
     * Writes the header after the sync bytes: a timestamp and the metadata, then, from the first
     * //jmmobile/layout node, width, height, scale, align, background color and background image.
     * Without a layout node only the timestamp and metadata are written; a missing attribute or a
     * bad number is printed and leaves only the fields written before it.
     */
    private void writeLayout(DataOutputStream dos) throws IOException
    {
        dos.writeLong(System.currentTimeMillis());
        
        this.writeMetadata(dos);
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//jmmobile/layout", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null && (sourceNode = iterator.nextNode()) != null)
            {
                NamedNodeMap attrs = sourceNode.getAttributes();
                // ecran size
                // ----------------------------
                dos.writeShort(Integer.parseInt(attrs.getNamedItem("width").getNodeValue()));
                dos.writeShort(Integer.parseInt(attrs.getNamedItem("height").getNodeValue()));
                
                // 72 divided by the screen dpi, times 10^9: 96 dpi gives 0.75, written as
                // 750000000, and 72 dpi gives 1000000000. At 33 dpi or less the float exceeds the
                // int range and the cast yields Integer.MAX_VALUE. A headless runtime makes
                // getScreenResolution throw, ending the layout after width and height.
                dos.writeInt((int)((72.0f/Toolkit.getDefaultToolkit().getScreenResolution())*1000000000  ));
                // layout
                // ----------------------------
                dos.writeByte(Integer.parseInt(attrs.getNamedItem("align").getNodeValue()));

                // color
                // -----------------------------
                String colorStr = attrs.getNamedItem("bgcolor").getNodeValue();

                try
                {
                    // More than six hex digits go through Long and are cast, keeping the bits:
                    // "FF336699" becomes the negative int 0xFF336699, while "336699" parses
                    // directly. "#336699" fails to parse and takes the fallback.
                    if(colorStr.length() > 6)
                        dos.writeInt((int)Long.parseLong(colorStr, 16));
                    else
                        dos.writeInt(Integer.parseInt(colorStr, 16));
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                    // The fallback still writes one int, so the image path that follows stays
                    // where the reader expects it.
                    dos.writeInt(0xffffff);
                }
                // background image
                // -----------------------------------
                dos.writeUTF(attrs.getNamedItem("bgimage").getNodeValue());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes a _FNT list with the name attribute of each //contents/fonts/font in document order;
     * no fonts means no section, and a font without a name drops the whole section.
     */
    private void writeFonts(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//contents/fonts/font", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null)
            {
                Vector<String> iterms = new Vector<String>(3);
                while(( sourceNode = iterator.nextNode()) != null)
                {
                    NamedNodeMap attrs = sourceNode.getAttributes();
                    iterms.add(attrs.getNamedItem("name").getNodeValue());
                }
                int size = iterms.size();
                if(size > 0)
                {
                    String[] strings = new String[size];
                    for(int i = 0; i< size; i++)
                        strings[i] = iterms.get(i);
                    writeListSection(this.fontItemTag, this.fontTag, dos, strings);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Each //contents/vars/var becomes one item of five fields in the fixed order id, name, type,
     * initValue, scope; all five attributes must exist, otherwise the exception is printed and no
     * _V section is written.
     */
    private void writeVars(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//contents/vars/var", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null)
            {
                Vector<String[]> iterms = new Vector<String[]>(3);
                while(( sourceNode = iterator.nextNode()) != null)
                {
                    String[] fields = new String[5];
                    NamedNodeMap attrs = sourceNode.getAttributes();
                    fields[0] = attrs.getNamedItem("id").getNodeValue();
                    fields[1] = attrs.getNamedItem("name").getNodeValue();
                    fields[2] = attrs.getNamedItem("type").getNodeValue();
                    fields[3] = attrs.getNamedItem("initValue").getNodeValue();
                    fields[4] = attrs.getNamedItem("scope").getNodeValue();

                    iterms.add(fields);
                }
                int size = iterms.size();
                if(size > 0)
                {
                    String[][] strings = new String[size][];
                    for(int i = 0; i< size; i++)
                        strings[i] = iterms.get(i);
                    writeSection(this.varItemTag, this.varTag, dos, strings);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * One item per //contents/addRes element, holding its resList attribute as a single string;
     * this is the only section the generation in main writes.
     */
    private void writeResources(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//contents/addRes", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null)
            {
                Vector<String[]> iterms = new Vector<String[]>(1);
                while(( sourceNode = iterator.nextNode()) != null)
                {
                    String[] fields = new String[1];
                    NamedNodeMap attrs = sourceNode.getAttributes();
                    fields[0] = attrs.getNamedItem("resList").getNodeValue();
                    
                    iterms.add(fields);
                }
                int size = iterms.size();
                if(size > 0)
                {
                    String[][] strings = new String[size][];
                    for(int i = 0; i< size; i++)
                        strings[i] = iterms.get(i);
                    writeSection(this.resourceItemTag, this.resourceTag, dos, strings);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }    
    /**
     * Each element under //contents/media becomes one _C item with its element name in slot 0 and
     * each attribute at the slot mediaAttrIndex gives; layers whose name ends in Text, or named
     * Variable, get one extra slot for their inner text.
     */
    private void writeMedia(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//contents/media/*", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null)
            {
                Vector<String[]> items = new Vector<String[]>(3);
                String[] fields = null;
                String   nodeName = null;
                NamedNodeMap attrs  = null;
                int   attrSize      = 0;
                int i = 0;
                
                while(( sourceNode = iterator.nextNode()) != null)
                {
                    attrs = sourceNode.getAttributes();
                    nodeName = sourceNode.getNodeName();
                    attrSize = attrs.getLength();
                    // An Image with id and src gets three slots, while a StaticText with id and
                    // style gets four.
                    if(nodeName.endsWith("Text") || nodeName.equals("Variable"))
                        fields = new String[1+attrSize+1];
                    else
                        fields = new String[1+attrSize];
                    
                    // ajoute le nom du couche media
                    // -------------------------------
                    fields[0] = nodeName;
                    for(i = 0; i< attrSize; i++)
                    {
                        // Every attribute must be a key of mediaAttrIndex, since unboxing a
                        // missing key throws, and its slot must lie inside the array. Slots left
                        // unset stay null and make writeSection throw. Any such failure is caught
                        // below and drops the whole component section. A Video with id, src,
                        // clipbegin and clipend fills all five slots in order.
                        fields[((Integer)mediaAttrIndex.get(attrs.item(i).getNodeName())).intValue()] = attrs.item(i).getNodeValue();
                    }
                    // texte interne des media textuels
                    if(fields.length == 1+attrSize+1)
                    {
                        // Slot 3 (slot 2, the last, for a layer with a single attribute) is
                        // overwritten with the inner text, replacing any attribute mapped to it.
                        // A missing or non-text first child becomes "", because writeUTF rejects
                        // null.
                        int textSlot = Math.min(3, attrSize+1);
                        // For a StaticText with id and style, textSlot = min(3, 3) = 3, giving
                        // [StaticText, id, style, text].
                        fields[textSlot] = null;
                        if(sourceNode.getFirstChild() !=null)
                            fields[textSlot] = sourceNode.getFirstChild().getNodeValue();
                        if(fields[textSlot] == null)
                            fields[textSlot] = "";
                    }
                    items.add(fields);
                }
                int size = items.size();
                if(size > 0)
                {
                    String[][] strings = new String[size][];
                    for(i = 0; i< size; i++)
                        strings[i] = items.get(i);
                    // Items keep document order, so the position of each media layer in the
                    // section matches its order in the XML.
                    writeSection(this.componentItemTag, this.componentTag, dos, strings);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * One _S item per //layout/region holding its id and coods attributes in that order; both must
     * be present or the region section is dropped.
     */
    private void writeRegions(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//layout/region", this.xmlRoot);
            Node sourceNode = null;
            if(iterator != null)
            {
                Vector<String[]> iterms = new Vector<String[]>(10);
                while(( sourceNode = iterator.nextNode()) != null)
                {
                    String[] fields = new String[2];
                    NamedNodeMap attrs = sourceNode.getAttributes();
                    
                    fields[0] = attrs.getNamedItem("id").getNodeValue();
                    fields[1] = attrs.getNamedItem("coods").getNodeValue();
                    
                    iterms.add(fields);
                }
                int size = iterms.size();
                if(size > 0)
                {
                    String[][] strings = new String[size][];
                    for(int i = 0; i< size; i++)
                        strings[i] = iterms.get(i);
                    writeSection(this.regionItemTag, this.regionTag, dos, strings);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }    
    /**
     * Writes a separate _T section for each //scenes/scene that has child nodes. Its first item is
     * the trimmed scene id when that is not blank, followed by one item per child node. The inner
     * try confines a failure to its own scene, so the other scenes are still written.
     */
    private void writeScenes(DataOutputStream dos)
    {
        try {
            NodeIterator iterator  = com.sun.org.apache.xpath.internal.XPathAPI.selectNodeIterator(this.xmlRoot, "//scenes/scene", this.xmlRoot);
            Node scene = null;
            int  nbElement = 0;
            if(iterator != null)
            {
                while(( scene = iterator.nextNode()) != null)
                {
                    try {
                        NodeList slideNodes = scene.getChildNodes();
                        String[][] items = null;
                        String[]  fields = null;
                        // A scene with no child nodes writes nothing.
                        if(slideNodes!= null && (nbElement = slideNodes.getLength()) > 0)
                        {
                            int size = 0;
                            String[] configuration = null;
                            Node sequenceAtt = scene.getAttributes().getNamedItem("id");
                            if(sequenceAtt != null)
                            {
                                configuration = new String[1];
                                configuration[0] = sequenceAtt.getNodeValue().trim();
                                if(!configuration[0].equals(""))
                                    size++;
                            }
                            
                            // Sized for every child plus the optional id item: a scene with id
                            // "s1" and three children gets four items.
                            items = new String[nbElement+size][];
                            int i = 0;
                            
                            if(configuration != null && size > 0)
                                items[i++] = configuration;
                            
                            for(int n = 0; n< nbElement; n++)
                            {
                                Node tmpNode = slideNodes.item(n);
                                // Every child node must be an element; a whitespace text node
                                // between elements has null attributes, which throws here and
                                // drops this scene.
                                NamedNodeMap attrs  = tmpNode.getAttributes();
                                size = attrs.getLength();
                                int startAt = 1;
                                String nodeName;
                                // An interval has no name slot, so its array length equals its
                                // attribute count and the media attribute at slot 0 replaces the
                                // name written below; an interval with media and time gives
                                // [media, time].
                                if((nodeName = tmpNode.getNodeName()).equals("interval"))
                                    startAt = 0; // pas de case reservee au nom pour un intervalle
                                fields = new String[startAt+size];
                                fields[0] = nodeName;

                                for(int j = 0; j< size; j++)
                                {
                                    nodeName = attrs.item(j).getNodeName();
                                    // A child named item with time, id and parent gives [item,
                                    // time, id, parent]; an unknown attribute or a slot past the
                                    // array end throws and drops the scene.
                                    fields[(Integer)sceneAttrIndex.get(nodeName)] = attrs.item(j).getNodeValue();
                                }
                                items[i++] = fields;
                            }
                            if(nbElement > 0)
                            {
                                // Each scene becomes its own _T section, so the reader sees one _T
                                // part per scene.
                                writeSection(this.sceneItemTag, this.sceneTag, dos, items);
                            }
                        }
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
