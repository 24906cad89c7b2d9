/*
 * Creates skeleton XSLT stylesheets for a new presentation beside a source document, and at class
 * load indexes the .xsd files found under the user's configured resource folders. newPresentation
 * writes four mode-specific stylesheets (content, actor, temporal, spatial) plus a main stylesheet
 * that includes them and gathers their output under one Eman root, then returns the main file's
 * URL. The static initializer walks each ref entry in the User preferences, fills
 * presentationPaths and registers a menu label for each schema name.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.source.SourceDocument;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public final class PresentationStylesheets {
	
	/**
	 * Maps a schema short name to the directory that holds it, with a trailing separator; for
	 * example, a file news.xsd in folder res maps "news" to res plus a separator.
	 */
	private static Map presentationPaths;

	/**
	 * Returns null when the source document has no file path or any write fails. Otherwise, for
	 * the name "demo" and a document in folder docs, it writes demo_content.xsl, demo_actors.xsl,
	 * demo_temporal.xsl, demo_spatial.xsl and demo.xsl into docs/demo and returns a file: URL for
	 * demo.xsl.
	 */
	public final URL newPresentation(SourceDocument sourceDocument, String presentationName, Element documentElt) {
		String documentURL = null;
		if ((documentURL = sourceDocument.getFilePath()) == null)
			return null;
		
		sourceDocument.getName();
        File newFile = new File (documentURL);
		
        // The folder is created beside the document file; mkdir's result is not checked, so an
        // existing folder is reused.
        String presentationDirPath = newFile.getParent() + File.separator + presentationName + File.separator;
        (new File(presentationDirPath)).mkdir();

        try {
        	FileWriter fileWriter;

        	// all stylesheet files are created empty before any of them is written
        	File contentFile = new File(presentationDirPath + presentationName + "_content" + ".xsl");
            contentFile.createNewFile();
        	File actorsFile = new File(presentationDirPath + presentationName + "_actors" + ".xsl");
            actorsFile.createNewFile();
        	File temporalFile = new File(presentationDirPath + presentationName + "_temporal" + ".xsl");
            temporalFile.createNewFile();
        	File spatialFile = new File(presentationDirPath + presentationName + "_spatial" + ".xsl");
            spatialFile.createNewFile();
        	File mainFile = new File(presentationDirPath + presentationName + ".xsl");
            mainFile.createNewFile();

            // createNewFile leaves existing files as they are, but each FileWriter truncates its
            // file, so earlier stylesheets with these names are overwritten.
            fileWriter = new FileWriter(contentFile);
            fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
            fileWriter.write("<xsl:stylesheet version=\"1.0\" \n\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n\txmlns=\"http://www.studio.example/authoring/dtd/madeus\">\n");
            // Each part stylesheet matches the document element's local name in its own mode and
            // emits only an empty group element, which here is C-Group.
            fileWriter.write("\t<xsl:template match=\"" + documentElt.getLocalName() +"\" mode=\"content\">\n");
            fileWriter.write("\t\t<C-Group/>\n"); 
            fileWriter.write("\t</xsl:template>\n"); 
            fileWriter.write("</xsl:stylesheet>"); 
            fileWriter.close();
            
            fileWriter = new FileWriter(actorsFile);
            fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
            fileWriter.write("<xsl:stylesheet version=\"1.0\" \n\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n\txmlns=\"http://www.studio.example/authoring/dtd/madeus\">\n");
            fileWriter.write("\t<xsl:template match=\"" + documentElt.getLocalName() +"\" mode=\"actor\">\n");
            fileWriter.write("\t\t<A-Group/>\n"); 
            fileWriter.write("\t</xsl:template>\n"); 
            fileWriter.write("</xsl:stylesheet>"); 
            fileWriter.close();
            
            fileWriter = new FileWriter(temporalFile);
            fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
            fileWriter.write("<xsl:stylesheet version=\"1.0\" \n\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n\txmlns=\"http://www.studio.example/authoring/dtd/madeus\">\n");
            fileWriter.write("\t<xsl:template match=\"" + documentElt.getLocalName() +"\" mode=\"temporal\">\n");
            fileWriter.write("\t\t<T-Group/>\n"); 
            fileWriter.write("\t</xsl:template>\n"); 
            fileWriter.write("</xsl:stylesheet>"); 
            fileWriter.close();
            
            fileWriter = new FileWriter(spatialFile);
            fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
            fileWriter.write("<xsl:stylesheet version=\"1.0\" \n\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n\txmlns=\"http://www.studio.example/authoring/dtd/madeus\">\n");
            fileWriter.write("\t<xsl:template match=\"" + documentElt.getLocalName() +"\" mode=\"spatial\">\n");
            fileWriter.write("\t\t<S-Group/>\n"); 
            fileWriter.write("\t</xsl:template>\n"); 
            fileWriter.write("</xsl:stylesheet>"); 
            fileWriter.close();

            fileWriter = new FileWriter(mainFile);
            fileWriter.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n\n");
            fileWriter.write("<xsl:stylesheet version=\"1.0\" \n\txmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"\n\txmlns=\"http://www.studio.example/authoring/dtd/madeus\">\n");
            // The include hrefs are bare file names, resolved relative to the main stylesheet in
            // the same folder.
            fileWriter.write("\t<xsl:include href=\"" + presentationName + "_content.xsl\"/>\n");
            fileWriter.write("\t<xsl:include href=\"" + presentationName + "_actors.xsl\"/>\n");
            fileWriter.write("\t<xsl:include href=\"" + presentationName + "_temporal.xsl\"/>\n");
            fileWriter.write("\t<xsl:include href=\"" + presentationName + "_spatial.xsl\"/>\n");
            // The root template applies each mode to the document root. Content output is wrapped
            // in C-Group and actor output in A-Group here, while temporal and spatial output goes
            // directly under Eman.
            fileWriter.write("\t<xsl:template match=\"/\">\n");
            fileWriter.write("\t\t<Eman>\n"); 
            
            fileWriter.write("\t\t<C-Group>\n"); 
            fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"content\"/>\n"); 
            fileWriter.write("\t\t</C-Group>\n"); 
            
            fileWriter.write("\t\t<A-Group>\n"); 
            fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"actor\"/>\n"); 
            fileWriter.write("\t\t</A-Group>\n"); 
            
            fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"temporal\"/>\n"); 
            fileWriter.write("\t\t\t<xsl:apply-templates select=\".\" mode=\"spatial\"/>\n"); 
            
            fileWriter.write("\t\t</Eman>\n"); 
            fileWriter.write("\t</xsl:template>\n"); 
            fileWriter.write("</xsl:stylesheet>\n"); 
            fileWriter.close();

            // A MalformedURLException from this constructor is an IOException, so it is also
            // caught below and yields null.
            return new URL("file:" + presentationDirPath + presentationName + ".xsl");
        }
        catch (IOException e) {
            System.out.println("Error in newPresentation = " + e);
            return null;
        }
	}
	
    static {
    	presentationPaths = new HashMap();
    	// Runs once at class load. Each ref node's href is resolved through the ResourceManager
    	// and scanned, empty hrefs are skipped, and a null iterator leaves the map empty.
    	NodeIterator iterator = ResourceManager.getInstance().selectNodes("User", "/preferences/resources/ref");
    	if (iterator != null) {
    		Node node = iterator.nextNode();
    		while (node != null) {
    			String path = node.getAttributes().getNamedItem("href").getNodeValue();
    			if (!path.equals("")) {
    				scanStylesheets(ResourceManager.getInstance().resolvePath(path));
    			}
    			node = iterator.nextNode();
    		}
    	}
    }
    
	/**
	 * Recurses through directories. Each file ending in ".xsd" is recorded under its name minus
	 * that suffix, so a later file with the same short name replaces the earlier directory. A
	 * "<name>.label" menu setting is stored with the name as its text.
	 */
	private static void scanStylesheets(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			String[] list = file.list();
			for (int i = 0; i < list.length; i++)
				scanStylesheets(path + File.separator + list[i]);
		} else if (file.getName().endsWith(".xsd")) {
			String shortName = file.getName().substring(0, file.getName().length() - ".xsd".length()); 
			presentationPaths.put(shortName, file.getParent() + File.separator);
			SystemResources.putSetting("Menus", shortName+".label", shortName);
		}
	}

}
