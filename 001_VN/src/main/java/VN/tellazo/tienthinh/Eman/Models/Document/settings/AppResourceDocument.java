/*
 * Keeps the mobile-export settings as a small tree of EmanNode elements and writes them out as
 * export resources. The nodes array runs parallel to keys, so a key's position in keys is also the
 * slot of its node. Most methods find a key by linear scan and then use that slot. initDefaults
 * must run first: it builds the tree under the document model and fills in default values, and
 * setValue and getValue use the slot without a null check. exportResources then reads the stored
 * values to copy three images and write a binary strings file into a target directory.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.settings;

import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.StructureElement;
import VN.tellazo.tienthinh.Eman.Utils.FileUtils;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Application settings and strings written out as resources on mobile export.
 */
public final class AppResourceDocument{
    
    /**
     * Every node that addChild makes is created against this document, and initDefaults attaches
     * the tree to its document model.
     */
    private EmanDocument document;
    
    /**
     * Written as the last UTF string of the strings file, after the four key/value pairs, so that
     * a reader can tell where the list ends.
     */
    private String endMarker = "_EOD";
    /**
     * Slot i holds the node for keys[i]; each slot stays null until initDefaults or
     * getOrCreateElement fills it.
     */
    private EmanNode[] nodes;
    
    /**
     * The order is fixed because initDefaults, exportResources and the strings dialog address
     * entries by index, for example 6 is the icon path and 13 to 16 are the strings. Inserting or
     * moving an entry shifts every later index.
     */
    public static final String[] keys = {
        "GenerationInfo",//parent of the other nodes
        "GenApplication",//parent of the application information nodes
        "appName",
        "appTitleName",
        "appDirectory",
        "appVersion",
        "appIcon",//the relative application icon file path
        "appVendor",
        "appFlash",//the welcome image path
        "appLoadingIcon",//the loading image path
        "GenJmmDoc",//parent of the document node
        "JmmDocDirectory",
        "AppStringIDs",//parent of the application string nodes
        "APP_LOADING",
        "APP_BACK_CMD_NAME",
        "APP_EXIT_CMD_NAME",
        "PREV_JMM_DOC_CMD_NAME"
    };
    
    
    //constructor
    /**
     * Instantiates this.
     * EmanDocument instance is for create the Element and Document wanted.
     */
    public AppResourceDocument(EmanDocument document){
        this.document = document;
        //create related objects
        this.nodes = new EmanNode[AppResourceDocument.keys.length];
    }
    
    
    //static check function
    public static final boolean isKnownKey(final String key){
        
        int keyLength = AppResourceDocument.keys.length;
        for(int ikw = 0; ikw < keyLength; ikw++){
            // Exact, case-sensitive match against each key in turn; a null key throws
            // NullPointerException from equals.
            if(key.equals(AppResourceDocument.keys[ikw])){
                return true;
            }
        }
        
        return false;
    }
    
    
    public final void initDefaults(){
        
        // Only slot 0 is tested, so a second call leaves the existing tree and its values
        // untouched.
        if(this.nodes[0] == null){//depend on first item
            
            StructureElement file = this.document.getDocumentModel();
            
            // The root and the three group nodes are created before any leaf, because each leaf
            // needs its parent's slot to be filled already.
            this.nodes[0] = this.addChild(AppResourceDocument.keys[0], file);
            this.nodes[1] = this.addChild(AppResourceDocument.keys[1], this.nodes[0]);
            this.nodes[10] = this.addChild(AppResourceDocument.keys[10], this.nodes[0]);
            this.nodes[12] = this.addChild(AppResourceDocument.keys[12], this.nodes[0]);
            
            //application group
            this.nodes[2] = this.addChild(AppResourceDocument.keys[2], this.nodes[1]);
            // Each setValue comes after its addChild because setValue writes into the slot without
            // checking it for null.
            this.setValue(AppResourceDocument.keys[2], "Demo_App");
            

            this.nodes[3] = this.addChild(AppResourceDocument.keys[3], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[3], "Demo App");
            
            this.nodes[7] = this.addChild(AppResourceDocument.keys[7], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[7], "Sample Studio (sample-studio.example)");
            
            
            // appDirectory here and JmmDocDirectory further down get a node but no default value.
            this.nodes[4] = this.addChild(AppResourceDocument.keys[4], this.nodes[1]);
            this.nodes[5] = this.addChild(AppResourceDocument.keys[5], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[5], "1.0");
            
            this.nodes[6] = this.addChild(AppResourceDocument.keys[6], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[6], "images/app/appIcon.png");
            
         
            this.nodes[8] = this.addChild(AppResourceDocument.keys[8], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[8], "images/app/appFlash.png");
            this.nodes[9] = this.addChild(AppResourceDocument.keys[9], this.nodes[1]);
            this.setValue(AppResourceDocument.keys[9], "images/app/loading.png");
            this.nodes[11] = this.addChild(AppResourceDocument.keys[11], this.nodes[10]);
            //application strings
            this.nodes[13] = this.addChild(AppResourceDocument.keys[13], this.nodes[12]);
            this.setValue(AppResourceDocument.keys[13], "Loading...");
            this.nodes[14] = this.addChild(AppResourceDocument.keys[14], this.nodes[12]);
            this.setValue(AppResourceDocument.keys[14], "Back");
            this.nodes[15] = this.addChild(AppResourceDocument.keys[15], this.nodes[12]);
            this.setValue(AppResourceDocument.keys[15], "Exit");
            this.nodes[16] = this.addChild(AppResourceDocument.keys[16], this.nodes[12]);
            this.setValue(AppResourceDocument.keys[16], "Prev JMM doc.");
        }
        
        return;
    }// -- end of the method initDefaults ---
    
    

    /**
     * Creates a node named after the key against this.document, marks it with origin 1 (the same
     * flag setValue passes), and appends it under parent, so parent must not be null.
     */
    private EmanNode addChild(final String name, EmanNode parent){
        final EmanNode e = new EmanNode(this.document, name);
        e.setOrigin((short) 1);
        parent.appendChild(e);
        return e;
    }
    
    
    public final Element getOrCreateElement(
                                        Document document, 
                                        String key){
        int keyIndex = -1;
        int keyLength = keys.length;
        for(int ikw = 0; ikw < keyLength; ikw++){
            if(key.equals(keys[ikw])){
                keyIndex = ikw;
                break;
            }
        }
        // The key must be one of keys, because an unknown key leaves keyIndex at -1 and indexing
        // nodes with it throws ArrayIndexOutOfBoundsException. A node made here is built from the
        // given Document and is not appended to any parent, unlike the nodes from addChild.
        if(this.nodes[keyIndex] == null){//check not yet generated then generate new one
            this.nodes[keyIndex] = new EmanNode(document, key);
        }
        return this.nodes[keyIndex];
        
    }// --- end of The method getOrCreateElement ---
    
    
    /**
     * An unknown key falls through the loop and is ignored without an error.
     */
    public final void setValue(String key, String value){
        int keyLength = AppResourceDocument.keys.length;
        for(int ikw = 0; ikw < keyLength; ikw++){
            if(key.equals(AppResourceDocument.keys[ikw])){
                
                // Writes the attribute with origin flag 1. The slot must already hold a node, or
                // this throws NullPointerException.
                this.nodes[ikw].setAttribute("value", value, (short) 1);
                return;
            }
        }
    }
    
    
    /**
     * Gets value attribute of the appropriate application or jmm_doc key
     * @return the value attribute of the Element match the parameter key
     * 			or an empty string if the key is not found
     */
    public final String getValue(String key){
        String value = "";
        int keyLength = AppResourceDocument.keys.length;
        for(int ikw = 0; ikw < keyLength; ikw++){
            if(key.equals(AppResourceDocument.keys[ikw])){
                // Same precondition as setValue: a known key whose slot is still null throws
                // NullPointerException instead of returning the empty string.
                value = this.nodes[ikw].getAttribute("value");
                break;
            }
        }
        return value;
    }// -- end of The method getValue ---
    
    
    /**
     * Checks the absolute path represented by the input parameter under the root of file
     * is exists
     * @return true if the path is exists under the root
     */
    public final boolean hasFile(String path){
        
        boolean hasFile = false;
        
        if(this.nodes[0] != null){
            // Resolution is left to the root node, and a non-null absolute name counts as present.
            // Before initDefaults has run the answer is always false.
            hasFile = this.nodes[0].getAbsFileName(path) != null;
        }
        
        return hasFile;
    }// --- end of The method hasFile ---
    
    
    /**
     * Copies the application images and writes the application strings file
     * into the given directory.
     */
    public final void exportResources(File dirToGen, boolean lowerCase) throws IOException {
        // Nothing is exported until initDefaults has built the tree.
        if(this.nodes[0] == null){
            return;
        }
        
        try{
            
            final String endMarker = (this.endMarker);
            
            File outfile = null;
            
            if(true){
                //app icon
                outfile = new File(dirToGen, lowerCase ? "jmm_appIcon.png".toLowerCase() :  "jmm_appIcon.png");
                
                // The stored relative icon path is resolved against the root node to an absolute
                // path before copying.
                final String absAppIconPath = this.nodes[0].getAbsFileName(this.getValue(AppResourceDocument.keys[6]));
                try{
                    FileUtils.copyFile(new File(absAppIconPath), outfile);
                }catch(Exception ioe){
                    
                    ioe.printStackTrace();
                    ErrorDisplay.reportErrorFor(null, "APP ICON Resources Generation", 
                                1,
                                2,
                                "Mobile Export Form, cannot copy file from the Application Icon field\n" + 
                                    this.getValue(AppResourceDocument.keys[6]),
                                true);
                    // A failed copy is printed, reported through ErrorDisplay and rethrown, so
                    // export stops here and the flash, loading and strings files are not written.
                    throw ioe;
                }
                
            }
            
            if(true){
                //app welcome image
                try{
                    outfile = new File(dirToGen, lowerCase ? "jmm_appFlash.png".toLowerCase() : "jmm_appFlash.png");
                    
                    final String absAppFlashPath = this.nodes[0].getAbsFileName(this.getValue(AppResourceDocument.keys[8]));
                    FileUtils.copyFile(new File(absAppFlashPath), outfile);
                }catch(Exception ioe){
                    
                    ioe.printStackTrace();
                    ErrorDisplay.reportErrorFor(null, "FLASH ICON Resources Generation", 
                                1,
                                2,
                                "Mobile Export Form, Cannot copy file from " +
                                    "Application Welcome Image field\n" + 
                                    this.getValue(AppResourceDocument.keys[8]),
                                true);
                    // Rethrowing here means the loading image and the strings file are skipped.
                    throw ioe;
                }
                
                
                //app loading image
                try{
                    outfile = new File(dirToGen, lowerCase ? "jmm_appLoading.png".toLowerCase() : "jmm_appLoading.png");
                    
                    final String absAppLoadingPath = this.nodes[0].getAbsFileName(this.getValue(AppResourceDocument.keys[9]));
                    FileUtils.copyFile(new File(absAppLoadingPath), outfile);
                }catch(Exception ioe){
                    
                    ioe.printStackTrace();
                    ErrorDisplay.reportErrorFor(null, "APP LOADING ICON Resources Generation", 
                                1,
                                2,
                                "Mobile Export Form, Cannot copy file from " +
                                    "Application Loading Icon filed\n" + 
                                    this.getValue(AppResourceDocument.keys[9]),
                                true);
                    throw ioe;
                }
                
            }
            
            if(true){
                
                //app strings
                outfile = new File(dirToGen, lowerCase ? "jmm_appString.jmc".toLowerCase() : "jmm_appString.jmc");
                
                
                FileOutputStream fos = null;
                DataOutputStream dos = null;
                try{
                    fos = new FileOutputStream(outfile);
                    dos = new DataOutputStream(fos);
                    
                    // Each writeUTF writes a two-byte length followed by modified UTF-8. The file
                    // therefore holds nine strings: the four key/value pairs for keys 13 to 16 in
                    // that order, then the end marker.
                    dos.writeUTF(AppResourceDocument.keys[13]);
                    dos.writeUTF(this.getValue(AppResourceDocument.keys[13]));
                    
                    dos.writeUTF(AppResourceDocument.keys[14]);
                    dos.writeUTF(this.getValue(AppResourceDocument.keys[14]));
                    
                    dos.writeUTF(AppResourceDocument.keys[15]);
                    dos.writeUTF(this.getValue(AppResourceDocument.keys[15]));
                    
                    dos.writeUTF(AppResourceDocument.keys[16]);
                    dos.writeUTF(this.getValue(AppResourceDocument.keys[16]));
                    
                    dos.writeUTF(endMarker);
                    
                }catch(Exception ioe){
                    // Unlike the image copies, a failure while writing the strings is only
                    // printed: the method still returns normally and the file may be left partly
                    // written.
                    ioe.printStackTrace();
                }finally{
                    // Each stream is closed in its own try inside finally, so a failing close does
                    // not stop the other close from running.
                    if(dos != null){
                        try{dos.close();}catch(IOException ie){ie.printStackTrace();}
                    }
                    if(fos != null){
                        try{fos.close();}catch(IOException ie){ie.printStackTrace();}
                    }
                }
            }
            
            
        }catch(Exception ioe){
            // Exceptions from the blocks above, including the rethrown copy failures, pass to the
            // caller unchanged.
            throw ioe;
        }
        
        return;
    }// --- end of The method exportResources ---
    
}// --- end of the class AppResourceDocument ---
