package VN.tellazo.tienthinh.Eman.Models.Document;

import VN.tellazo.tienthinh.Eman.Application.ResourceManager;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.BaseElement;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NamedNodeMapImpl;
import VN.tellazo.tienthinh.Eman.Models.Document.dom.NodeArrayList;
import VN.tellazo.tienthinh.Eman.Models.Document.logic.ReferenceElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.StatefulNode;
import VN.tellazo.tienthinh.Eman.Utils.Solvers.ConstraintSolver;
import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

import com.sun.org.apache.xpath.internal.XPathAPI;
import com.sun.org.apache.xpath.internal.objects.XObject;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import org.apache.xerces.dom.events.MutationEventImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.MutationEvent;
import org.w3c.dom.traversal.NodeIterator;

/**
 * <p/>
 * Title: ResolvableElement.java
 * <p/>
 * Description: Élément de base du document Eman : résolution des variables et
 * des expressions XPath dans les valeurs d'attributs, gestion des enfants et
 * des fichiers référencés
 * <p/>
 */

public class ResolvableElement extends BaseElement implements EmanElement
{

    public ResolvableElement(Document document, String namespace, String qualifiedName)
    {
        super(document, namespace, qualifiedName);
        internalID = instanceCounter++;
        onUnsynchronized();
    }

    public ResolvableElement(Document document, String name)
    {
        super(document, "http://www.eman.example/dtd/eman", name);
        internalID = instanceCounter++;
        onUnsynchronized();
    }

    /**
     * Crée un ResolvableElement à partir d'un BaseNode, avec une liste
     * d'attributs et une liste d'enfants vides.
     * 
     */
    protected ResolvableElement(BaseNode parent)
    {
        super(parent);
        internalID = instanceCounter++;
        // This constructor creates empty attribute and child containers itself, and it does not
        // call onUnsynchronized.
        attributeMap = new NamedNodeMapImpl();
        childList = new NodeArrayList();
    }

    /**
     * getInheritedAttribute : retourner la valeur de l'attribut recherché
     * 
     * Le but de cette méthode est d'hériter la valeur des attributs visuels,
     * qui peuvent être spécifiés à tous les niveaux : si l'attribut n'est pas
     * défini à ce niveau, on le cherche chez le père.
     * 
     * 
     * @param name
     *            String : la nom de l'attribut
     * @return String : la valeur de l'attribut
     */
    @Override
    public String getInheritedAttribute(String name)
    {
        // The empty string means the attribute is absent here. In that case the lookup moves up
        // through the parents until one defines it, and returns "" at the root.
        if(getAttribute(name).equals("")) // Si l'attribut n'est pas existe à ce
                                            // niveaux
        {
            if(parentNode != null) // On rechercher à son père
            {
                return parentNode.getInheritedAttribute(name);
            } else
            return "";
        } else
        return getAttribute(name);
    }

    /**
     * getInheritedIntAttribute : retourner la valeur de l'attribut recherché
     * 
     * Le but de cette méthode est d'hériter la valeur des attributs visuels,
     * qui peuvent être spécifiés à tous les niveaux : si l'attribut n'est pas
     * défini à ce niveau, on le cherche chez le père.
     * 
     * @param name
     *            String : la nom de l'attribut
     * @return int : la valeur de l'attribut, -1 si elle n'existe pas
     */
    @Override
    public int getInheritedIntAttribute(String name)
    {
        // -1 is used both as "absent" and as a stored value, so an attribute explicitly set to -1
        // is still inherited from the parent.
        if(getIntAttribute(name) == -1) // Si l'attribut n'est pas existe à ce
                                            // niveaux
        {
            if(parentNode != null) // On rechercher à son père
                return parentNode.getInheritedIntAttribute(name);
            else
                return -1;
        } else
        return getIntAttribute(name);
    }

    /**
     * Retourner l'ID interne de chaque ResolvableElement
     * 
     */
    public int getInternalID()
    {
        return internalID;
    }

    /**
     * Retourner le StructureElement correspondant de ResolvableElement où il se
     * produit
     * 
     */
    public final StructureElement getMadeusElement()
    {
        Node correspondentElement = this;
        // The walk goes up to the nearest ancestor named "StructureElement", or returns null if
        // there is none.
        while(correspondentElement != null && !correspondentElement.getNodeName().equals("StructureElement"))
            correspondentElement = correspondentElement.getParentNode();
        return (StructureElement) correspondentElement;
    }

    /**
     * Retourner le frère précédent de type TemporalElement, en sautant les
     * éléments "default" dont l'ID commence par "delay relation"
     * 
     */
    public Node getPreviousSiblingType()
    {
        Node previousSibling = getPreviousSibling();
        Node result = null;
        while(previousSibling != null)
        {
            boolean drop = true;
            if(previousSibling instanceof TemporalElement)
            {
                // Only "default" temporal elements whose ID starts with "delay relation" are
                // skipped. Siblings that are not temporal elements are skipped too.
                drop = previousSibling.getNodeName().equals("default");
                if(drop)
                    drop = (((TemporalElement) previousSibling).getID()).startsWith("delay relation");
            }
            if(drop)
                previousSibling = previousSibling.getPreviousSibling();
            else
            {
                result = previousSibling;
                previousSibling = null;
            }
        }
        return result;
    }

    /**
     * Retourner la valeur de l'attribut qui peut avoir la forme par resemple : -
     * 5pt - {$ValueText} - {$ValueText} {$ExtenText}
     */
    @Override
    public String getUpdatedText(String attrValue, StatefulNode listener, Node context)
    {
        int test = 0;
        String text = attrValue;
        int testTo = -1, lastPos = -1;
        int posExit = -1; // position de "count("
        int posXPath = -1;// position de "sub-string("
        // 2 is the length of "{$", so for a variable the name starts just after the brace. For the
        // function forms this is overwritten with the length of "count(" (6) or "sub-string("
        // (11), and those lengths are later compared to tell the three forms apart.
        int firstIndexSubString = 2;
        StringBuffer buffer = new StringBuffer();

        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        Element finalElement = ((EmanDocument) document).getContentTree().getRootGroup();

        // résoudre d'abord les fonctions index(..)
        if(text.indexOf("index(") != -1)
            text = resolveXIndex(attrValue, listener);

        // Each pass rewrites text by replacing one "{$...}", "count(...)" or "sub-string(...)"
        // occurrence, and the loop repeats until none is left. "{$" takes priority: while one
        // remains, the function forms are not looked at, so "count(" and "sub-string(" are
        // processed only after every variable is resolved.
        while(((test = text.indexOf("{$")) != -1) || ((posExit = text.indexOf("count(")) != -1) || ((posXPath = text.indexOf("sub-string(")) != -1))
        {
            if(test != -1)
            {
                lastPos = test;
                // If no closing brace follows, testTo is -1 and the resolution stops, leaving
                // the remaining text as it is.
                testTo = text.indexOf("}", test + 2);
            } else
            {
                // When both functions are present, count( wins, because posExit is checked first.
                lastPos = (posExit != -1) ? posExit : posXPath;

                // On cherche la position finale de la fonction donc la position
                // de la parenthèse fermante
                firstIndexSubString = (posExit != -1) ? "count(".length() : "sub-string(".length();
                int i = lastPos + firstIndexSubString - 1;
                boolean parentheseOuverante = true;
                int counterPar = 1; // compteur des parenthese
                testTo = -1;
                // Counting starts at 1 for the opening parenthesis. The index starts on "(" and
                // is incremented before it is read, so scanning begins right after it. For
                // "count(a(b))" with lastPos 0, the closing parenthesis at index 10 brings the
                // count to 0 and sets testTo to 10.
                while(i + 1 < text.length() && parentheseOuverante)
                {
                    i++;
                    if(text.charAt(i) == '(')
                        counterPar++;
                    else
                        if(text.charAt(i) == ')')
                            counterPar--;
                    if(counterPar == 0)
                    {
                        testTo = i;
                        parentheseOuverante = false;
                    }
                }
            }
            // An unclosed form ends the resolution and the remaining text is returned as is.
            if(testTo == -1)
                break;
            if(lastPos != -1 && testTo != -1)
            {
                String variable = text.substring(lastPos + firstIndexSubString, testTo);

                int firstSubStringPosition = -1;
                int lastSubStringPosition = -1;

                // --- sub-string .........
                if(firstIndexSubString == "sub-string(".length())
                {
                    try
                    {
                        int firstVirgule = variable.indexOf(',');
                        // The expected form is "sub-string(start,end,expr)", with two integer
                        // bounds before the expression. For "sub-string(1,3,abc)" the bounds are 1
                        // and 3 and the expression is "abc". The end bound is clamped to the
                        // length of the unresolved expression.
                        firstSubStringPosition = Integer.parseInt(variable.substring(0, firstVirgule));
                        int lastVirgule = variable.indexOf(',', firstVirgule + 1);
                        lastSubStringPosition = Integer.parseInt(variable.substring(firstVirgule + 1, lastVirgule));
                        variable = variable.substring(lastVirgule + 1);
                        if(lastSubStringPosition >= variable.length())
                            lastSubStringPosition = variable.length();

                        // essaye de resolu cette variable
                        variable = getUpdatedText(variable, listener, context);
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                        ErrorDisplay.reportErrorFor(this, "getUpdatedText", 1, 7, "Error while resolu sub-tring function " + variable, true);
                        firstSubStringPosition = 0;
                        lastSubStringPosition = 0;
                    }
                }

                String typeFinal = "";

                if(firstIndexSubString == "sub-string(".length())
                {
                    // substring
                    typeFinal = variable.substring(firstSubStringPosition, lastSubStringPosition);
                } else if(SystemVariables.isSystemVariable(variable))
                {
                    // variable système
                    typeFinal = ((EmanDocument) ownerDocument).getSystemVariables().resolveValue(variable, listener);
                } else
                {
                    String XPath = "";
                    String xpathReturnValue = "";
                    boolean countValue = false; // vrai pour une expression
                                                // XPath: ou count(..)
                    XmlDataMediaElement xmlObject = null;

                    // "XPath:" expressions and count(...) are evaluated against a loaded XML data
                    // document. Plain names are looked up as :Variable elements of the Eman
                    // content tree.
                    if(variable.startsWith("XPath:") || firstIndexSubString == "count(".length())
                    {
                        countValue = true;
                        if(firstIndexSubString != "count(".length()) // in case
                                                                        // not
                                                                        // count
                                                                        // function
                            variable = variable.substring("XPath:".length());

                        // look for document
                        if(variable.startsWith("document("))
                        {
                            int indexClose;
                            if((indexClose = variable.indexOf(")")) != -1)
                            {
                                // get name uri
                                String uri = variable.substring("document(".length(), indexClose);
                                xpathReturnValue = variable.substring(indexClose + 1);
                                // registre listener (contexte) pour les xml file
                                if(XmlDataMediaElement.xmlDataByName.get(uri) != null)
                                {
                                    xmlObject = (XmlDataMediaElement) XmlDataMediaElement.xmlDataByName.get(uri);
                                    document = xmlObject.getXmlDocument();
                                    if(document != null)
                                    {
                                        finalElement = document.getDocumentElement();
                                    }
                                }
                            }
                        } else
                        // document non spécifié
                        {
                            // use the first xml File
                            xpathReturnValue = variable;
                            if(XmlDataMediaElement.xmlDataByName.size() > 0)
                            {
                                // When no document(...) prefix is given, the first entry the table
                                // enumerates is used, and enumeration order is not defined by
                                // insertion.
                                xmlObject = (XmlDataMediaElement) XmlDataMediaElement.xmlDataByName.elements().nextElement();
                                document = xmlObject.getXmlDocument();
                                if(document != null)
                                {
                                    // set document root as the context
                                    finalElement = document.getDocumentElement();
                                }
                            }
                        }

                        // resolu la valeur del variable comme "$status"
                        // Replace all ".[" by "self::node()[" pour la resolution avec XPath
                        XPath = resoluteVariable(xpathReturnValue, listener);
                        XPath = resolveXIndex(XPath, listener);
                        // A predicate written on "." is rewritten as "self::node()[" so that the
                        // XPath engine accepts it, for example ".[@a=1]" becomes
                        // "self::node()[@a=1]".
                        XPath = XPath.replaceAll("\\.\\[", "self::node()[");
                    } else
                    {
                        XPath = ".//:Variable[@:name='" + variable + "']";

                        // le document qui est conteneur de cette feuille
                        document = getOwnerDocument();
                        finalElement = ((EmanDocument) document).getContentTree().getRootGroup();
                        // commencer l'entregistrement

                        if(listener != null && listener.isReady())
                        {
                            VariableElement.registerListener(variable, listener);
                        }
                    }
                    // essaye de resolu les valeurs dans des objets media
                    try
                    {
                        // When a context node is given, the expression is evaluated relative to
                        // that node and only its first match is used. No listener is registered on
                        // this path.
                        if(context != null)
                        {
                            NodeList result = XPathAPI.selectNodeList(context, XPath);
                            if(result != null && result.getLength() > 0)
                            {
                                if(result.item(0).getNodeType() == Node.ATTRIBUTE_NODE)
                                    typeFinal = result.item(0).getNodeValue();
                                else if(result.item(0).getFirstChild() != null)
                                    typeFinal = result.item(0).getFirstChild().getNodeValue();
                                else
                                    typeFinal = "";
                            }
                        } else
                        {
                            XObject resultObject = XPathAPI.eval(finalElement, XPath, document);
                            if(resultObject.getType() == XObject.CLASS_NODESET)
                            {
                                // get an list of node
                                int nomberResult = resultObject.nodelist().getLength();
                                NodeIterator iterator = resultObject.nodeset();

                                Node valueNodeName;
                                if((valueNodeName = iterator.nextNode()) != null)
                                {
                                    if(countValue)
                                    {
                                        // if find count()
                                        if(firstIndexSubString == "count(".length())
                                            typeFinal = String.valueOf(nomberResult);
                                        else
                                        {
                                            // get first value in result
                                            typeFinal = (valueNodeName.getNodeType() == Node.ATTRIBUTE_NODE) ? valueNodeName.getNodeValue() : valueNodeName.getFirstChild().getNodeValue();
                                        }
                                        // register listener for XMLData
                                        if(listener != null)
                                            xmlObject.addListener(listener);
                                    } else
                                    {
                                        VariableElement vElem = (VariableElement) valueNodeName;
                                        // commencer l'entregistrement
                                        typeFinal = vElem.getAttribute("value");
                                        if(listener != null)
                                        {
                                            vElem.addListener(listener);
                                        }
                                    }
                                } else
                                {
                                    if(countValue && (firstIndexSubString == "count(".length()))
                                    {
                                        typeFinal = "0";
                                    }

                                }

                            } else
                            {
                                typeFinal = resultObject.str();
                            }
                        }
                    } catch(Exception e)
                    {
                        System.err.println("[getUpdatedText] Error while resolu " + variable);
                        e.printStackTrace();
                        typeFinal = "";
                    }
                }
                // The prefix, the resolved value and whatever follows the closing delimiter are
                // joined to form the text for the next pass.
                buffer.append(text.substring(0, lastPos)).append(typeFinal);
                String remainsValue = (testTo + 1 < text.length()) ? text.substring(testTo + 1) : "";
                text = buffer.append(remainsValue).toString();
                buffer.delete(0, buffer.length());
            }
        }
        return text;
    }

    /**
     * Each exist(...) is replaced by "0". Its argument is still resolved, but only so that the
     * listener gets registered on the variables it uses.
     */
    public String resolveExist(String pChain, StatefulNode Listener)
    {
        int test = 0;
        String val = pChain;
        StringBuffer newVal = new StringBuffer();

        while((test = val.indexOf("exist(")) != -1)
        {
            if(val.indexOf(")", test + "exist(".length()) != -1 && test + 1 < val.length())
            {
                int firstParent = test + "exist(".length() - 1;
                // Scanning starts just after the opening parenthesis, with the depth already at 1.
                // If no closing parenthesis is found, the method returns -1.
                int lastParent = findClosingParenthesis(val, firstParent + 1);
                String varName = val.substring(firstParent + 1, lastParent);
                getUpdatedText(varName, Listener, null);
                newVal.append(val.substring(0, test)).append("0");
                val = (lastParent < val.length()) ? val.substring(lastParent + 1) : "";
            } else
            break;
        }
        newVal.append(val);
        return newVal.toString();
    }

    /**
     * This returns the index of the ')' that brings the depth to 0, or the last ')' seen if the
     * depth never reaches 0. It returns -1 when there is no ')' at all or when startIndex is past
     * the end.
     */
    private static int findClosingParenthesis(String pVal, int startIndex)
    {
        int endIndex = -1;

        if(pVal != null && pVal.length() > startIndex)
        {
            int length = pVal.length();
            int nbPar = 1;
            for(int i = startIndex; i < length; i++)
            {
                if(pVal.charAt(i) == '(')
                    nbPar++;
                else
                    if(pVal.charAt(i) == ')')
                {
                    nbPar--;
                    endIndex = i;
                }
                if(nbPar == 0)
                {
                    break;
                }
            }
        }
        return endIndex;
    }

    public String resolveXIndex(String pChain, StatefulNode Listener)
    {
        int test = 0;
        String val = pChain;
        int testTo;
        StringBuffer newVal = new StringBuffer();

        String index = "index(";
        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        CGroupElement docRoot = ((EmanDocument) document).getContentTree().getRootGroup();

        // Only the first ')' after "index(" is used, so the argument cannot contain nested
        // parentheses. It is resolved for "$name" references and then looked up as a DynamicMenu
        // or DynamicTimedText name. The value defaults to "1" when nothing matches.
        while(((test = val.indexOf(index)) != -1) && ((testTo = val.indexOf(")", test + index.length())) != -1) && (test + 1 < val.length()))
        {
            String newVal1 = resoluteVariable(val.substring(test + index.length(), testTo), Listener);
            String XPath = ".//:DynamicMenu[@:name='" + newVal1 + "'] | " + ".//:DynamicTimedText[@:name='" + newVal1 + "']";
            String value = "1";
            try
            {
                NodeIterator vNode = XPathAPI.selectNodeIterator(docRoot, XPath, document);
                Node node;
                if((node = vNode.nextNode()) != null)
                {
                    TextMedia textMedia = (TextMedia) node;
                    value = textMedia.getIndexString();
                    if(Listener != null)
                        textMedia.addListener(Listener);
                }
            } catch(Exception e)
            {
                e.printStackTrace();
            }
            newVal.append(val.substring(0, test)).append(value);
            val = (testTo < val.length()) ? val.substring(testTo + 1) : "";
        }
        newVal.append(val);
        return newVal.toString();
    }

    // remplacer chaque $nom par la valeur de la variable correspondante
    public String resoluteVariable(String val, StatefulNode Listener)
    {
        int test = 0;
        int testTo;
        StringBuffer newVal = new StringBuffer();

        // le document qui est conteneur de cette feuille
        Document document = getOwnerDocument();
        CGroupElement docRoot = ((EmanDocument) document).getContentTree().getRootGroup();

        // A trailing "$" with nothing after it is left as is. An unknown variable is replaced by
        // an empty string.
        while(((test = val.indexOf("$")) != -1) && ((test + 1) < val.length()))
        {
            testTo = findNameEnd(val, test + 1);
            String name = val.substring(test + 1, testTo);
            String variableValue = ""; // valeur par défaut : vide
            if(SystemVariables.isSystemVariable(name))
            {
                // System Variable
                variableValue = ((EmanDocument) ownerDocument).getSystemVariables().resolveValue(name, Listener);
            } else
            {
                // Varriable/Global Var/GlobalMetric
                String XPath = ".//:Variable[@:name='" + name + "']";
                if(Listener != null && Listener.isReady())
                    VariableElement.registerListener(name, Listener);
                try
                {
                    NodeIterator vNode = XPathAPI.selectNodeIterator(docRoot, XPath, document);
                    Node node;
                    if((node = vNode.nextNode()) != null)
                    {
                        VariableElement vElem = (VariableElement) node;
                        // commencer l'entregistrement
                        variableValue = vElem.getAttribute("value");
                        if(Listener != null)
                        {
                            vElem.addListener(Listener);
                        }
                    } else
                    {
                        if(ownerDocument.isModified())
                            ErrorDisplay.reportErrorFor(null, "resoluteVariable", 1, 7, "The Variable " + name + " not found", true);
                    }
                } catch(Exception e)
                {
                    e.printStackTrace();
                    ErrorDisplay.reportErrorFor(null, "resoluteVariable", 1, 7, "The XPath " + XPath + " not valide", true);
                }
            }
            newVal.append(val.substring(0, test)).append(variableValue);
            // testTo points at the delimiter, so the delimiter is kept in the remaining text. In
            // "$a+1" the "+1" is kept.
            val = (testTo < val.length()) ? val.substring(testTo) : "";
        }
        newVal.append(val);
        return newVal.toString();
    }

    private static String getDecodedPath(URL url)
    {
        try
        {
            String path = url.toURI().getPath();
            if(path != null)
                return path;
        } catch(URISyntaxException e)
        {}
        return url.getPath();
    }

    private static int findNameEnd(String pVal, int startFrom)
    {
        int testTo = startFrom;
        // A name runs until one of these operator, bracket, quote or whitespace characters, or
        // until the end of the string.
        String caract = "+-*/)([]=! ><{}\'\n";
        while(testTo < pVal.length() && caract.indexOf(pVal.charAt(testTo)) == -1)
            testTo++;
        return testTo;
    }

    /**
     * getRelations : retourner la liste des relations (aucune à ce niveau)
     * 
     * 
     * @return null
     */
    public Vector getRelations()
    {
        return null;
    }

    public ConstraintSolver getSolver()
    {
        return null;
    }

    @Override
    public Node appendChild(Node newChild)
    {
        insertChildNode(newChild);
        return newChild;
    }

    @Override
    protected final boolean canNotify(BaseAttr attr, String value)
    {
        boolean flag = true;
        if(getFormattingManager() != null)
        {
            flag = getFormattingManager().allowsNotification(attr, value);
        }
        return flag;
    }

    @Override
    public Node removeChild(Node refChild)
    {
        removeChildNode(refChild);
        return refChild;
    }

    /**
     * getAbsFileName : on compte si le chemin relatif est correct calculé le
     * chemin absolu correspondent de node où il appélé la méthode
     * 
     * Si la méthode non fait un problème cela signifie le fichier a le chemin
     * absolu
     * 
     * 
     * @param pFileName
     *            String la nom du fichier
     * @return String la nom du fichier avec le chemin absolu
     */
    public String getAbsFileName(String pFileName)
    {
        File resourceFile;
        if(pFileName == null)
        {
            ErrorDisplay.reportErrorFor(this, "getAbsFileName(String pFileName)", 1, 3, " File name == NULL!!! Attribute FileName on " + getNodeName() + " must be specified" + " or invalid call of getAbsoluteFileName.", true);
            return null;
        }
        if(pFileName.trim().equals(""))
            return null;
        resourceFile = new File(pFileName);
        String absFileName = null;
        if(resourceFile.isAbsolute())
        {
            if(resourceFile.exists())
                absFileName = pFileName;
        } else
        {
            EmanDocument owner = (EmanDocument) getOwnerDocument();
            String documentPath = getDecodedPath(owner.getDocumentUrl());
            // The path is resolved against the document's folder, keeping the trailing slash.
            // Because another "/" is then added, the path contains "//".
            documentPath = documentPath.substring(0, documentPath.lastIndexOf("/") + 1);
            documentPath += "/" + pFileName;
            resourceFile = new File(documentPath);
            // If the file is found relative to the document, this path is returned. Otherwise each
            // mediabase ref from the user preferences is tried, first directly and then in its
            // images, videos and audios subfolders, and the first existing file is returned.
            absFileName = documentPath;

            boolean exists = resourceFile.exists() && resourceFile.isFile();
            if(!exists)
            {
                // On cherche le fichier dans les dossiers de la médiathèque
                // déclarés dans les préférences de l'utilisateur
                NodeIterator nodeIter = ResourceManager.getInstance().selectNodes("User", "/preferences/mediabase/ref");
                if(nodeIter != null)
                {
                    Node node = nodeIter.nextNode();
                    while(node != null)
                    {
                        String href = ((Element) node).getAttribute("href");
                        String completeHref = href + "/" + pFileName;
                        // An href containing ":/" or ":\" counts as absolute. Any other href is
                        // resolved under the application root.
                        boolean absolu = (completeHref.indexOf(":/") != -1 || completeHref.indexOf(":\\") != -1);
                        resourceFile = absolu ? new File(completeHref) : new File(ResourceManager.getInstance().getAppRootPath() + "/" + completeHref);
                        if(!resourceFile.exists() || !resourceFile.isFile())
                        {
                            // Ce n'est pas dans ce repertoire donc on cherch
                            // dans le
                            // repertoire
                            // constant : image,video ou audio
                            completeHref = href + "/images/" + pFileName;
                            resourceFile = absolu ? new File(completeHref) : new File(ResourceManager.getInstance().getAppRootPath() + "/" + completeHref);
                            if(!resourceFile.exists() || !resourceFile.isFile())
                            {
                                completeHref = href + "/videos/" + pFileName;
                                resourceFile = absolu ? new File(completeHref) : new File(ResourceManager.getInstance().getAppRootPath() + "/" + completeHref);
                                if(!resourceFile.exists() || !resourceFile.isFile())
                                {
                                    completeHref = href + "/audios/" + pFileName;
                                    resourceFile = absolu ? new File(completeHref) : new File(ResourceManager.getInstance().getAppRootPath() + "/" + completeHref);
                                    if(resourceFile.exists() && resourceFile.isFile())
                                        return resourceFile.getPath();
                                } else
                                {
                                    return resourceFile.getPath();
                                }
                            } else
                            {
                                return resourceFile.getPath();
                            }
                        } else
                        {
                            return resourceFile.getPath();
                        }
                        node = nodeIter.nextNode();
                    }
                }
                if(!exists)
                    absFileName = null;
            }
        }
        return absFileName;
    }

    /**
     * Ajouter l'enfant, lever l'événement DOMNodeInserted et marquer le
     * document comme modifié si l'enfant a l'origine 1 et que le document
     * n'est pas encore modifié
     * 
     * 
     */
    protected Node insertChildNode(Node newChild)
    {
        try
        {
            // The child is added before its parent is set and the insertion event is dispatched,
            // so listeners already see it in the child list.
            childList.addReplacing(newChild);

            ((BaseNode) newChild).setParentNode(this);

            // On leve l'evenement de type DOMNodeInserted pour demander à tous
            // les listeneur
            // de cette ande
            MutationEventImpl event = new MutationEventImpl();
            event.initMutationEvent("DOMNodeInserted", true, false, this, null, null, null, MutationEvent.ADDITION);
            ((org.w3c.dom.events.EventTarget) newChild).dispatchEvent(event);

            // On change l'état du document à "modifié" une seule fois
            DocumentHost doc;
            // The document is marked modified only once, and only when the inserted node has
            // origin 1.
            if((doc = ownerDocument.getEditRecord()) != null && !doc.isModified())
                if(((BaseNode) newChild).getOrigin() == 1)
                    doc.setModified(true);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
        return newChild;
    }

    /**
     * castToURL : crée l'URL par la chaine retourne null si dans le fichier
     * spécifié soit par l'url soit par le nom de fichier n'existe pas
     * 
     * 
     * @param pAbsolueFileName
     *            String
     */
    public URL castToURL(String pAbsolueFileName)
    {
        URL url = null;
        // Si le nom contient "{$", c'est une variable non résolue donc il ne
        // faut pas chercher l'url
        if(pAbsolueFileName.indexOf("{$") == -1)
        {
            // The cache is static and keyed on the document URL and the name, so a relative
            // name resolves against the folder of each document.
            String cacheKey = ((EmanDocument) getOwnerDocument()).getDocumentUrl() + "|" + pAbsolueFileName;
            url = (URL) urlCache.get(cacheKey);
            if(url != null)
                return url;
            url = ResourceManager.getInstance().resolveUrl(pAbsolueFileName);
            if(url == null)
                try
            {
                // On cherche Le nom absolu du fichier
                String absFileName = getAbsFileName(pAbsolueFileName);
                if(absFileName != null)
                {
                    File file = new File(absFileName);
                    if(file.exists())
                        url = file.toURI().toURL();
                }
            } catch(MalformedURLException me)
            {
                String absfileName = getAbsFileName(pAbsolueFileName);
                ErrorDisplay.reportError(1, 5, new Object[]
                { absfileName });
            }

            if(url != null)
                urlCache.put(cacheKey, url);
        }
        return url;
    }

    /**
     * Lever l'événement DOMNodeRemoved, enlever l'enfant de la liste des
     * enfants et prévenir ses descendants
     * 
     * 
     */
    protected Node removeChildNode(Node refChild)
    {
        // On leve l'evenement de type DOMNodeRemoved pour demander à tous les
        // listeneur
        // de cette ande et on l'enlève au childList après
        MutationEventImpl event = new MutationEventImpl();
        // The event is dispatched while the child is still attached, and only then is the child
        // removed.
        event.initMutationEvent("DOMNodeRemoved", true, false, this, null, null, null, MutationEvent.REMOVAL);
        ((org.w3c.dom.events.EventTarget) refChild).dispatchEvent(event);

        childList.remove(refChild);
        // prévenir récursivement les descendants du noeud enlevé
        ((ResolvableElement) refChild).detachChildren();

        return refChild;
    }

    /**
     * detachChildren : appelé récursivement sur tous les enfants
     */
    protected void detachChildren()
    {
        if(hasChildNodes())
        {
            NodeList nodeList = getChildNodes();
            int len = nodeList.getLength();
            // The recursion only walks down the tree. Every child is cast to ResolvableElement, so
            // any other kind of child throws.
            for(int i = 0; i < len; i++)
            {
                ((ResolvableElement) nodeList.item(i)).detachChildren();
            }
        }
    }

    @Override
    protected void onSynchronized(BaseNode source)
    {
        super.onSynchronized(source);
        ResolvableElement sourceRElem = (ResolvableElement) source;
        if(sourceRElem.getID() != null)
            setAttribute("ID", sourceRElem.getID());
    }

    public void unSecletedNode()
    {}

    public void secletedNode()
    {}

    /**
     * setOwnerLogicElement : sans effet à ce niveau
     * 
     * @param refer
     *            ReferenceElement
     */
    public void setOwnerLogicElement(ReferenceElement refer)
    {}

    /**
     * setNotifiedEvent
     * 
     * @param name
     *            String
     * @param node
     *            Node
     */
    public void setNotifiedEvent(String name, Node node)
    {
        setAttribute(name, (Element) node);
    }

    /**
     * removeNotifiedEvent
     * 
     * @param name
     *            String
     */
    public void removeNotifiedEvent(String name)
    {
        removeAttribute(name);
    }

    /**
     * getTreeName retourne le label qui apparaiter dans l'arbre
     * 
     * @return String
     */
    public String getTreeName()
    {
        return getNodeName();
    }

    private static int instanceCounter = 0;

    protected static HashMap urlCache = new HashMap(20);

    private int internalID = 0;

}
