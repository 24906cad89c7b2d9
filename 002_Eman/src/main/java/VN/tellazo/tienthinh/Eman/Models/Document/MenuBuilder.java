package VN.tellazo.tienthinh.Eman.Models.Document;

import com.sun.org.apache.xerces.internal.impl.xs.SchemaSymbols;
import com.sun.org.apache.xerces.internal.impl.xs.XSComplexTypeDecl;
import com.sun.org.apache.xerces.internal.impl.xs.XSModelGroupImpl;
import com.sun.org.apache.xerces.internal.impl.xs.XSParticleDecl;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
import com.sun.org.apache.xerces.internal.xs.XSModelGroup;
import com.sun.org.apache.xerces.internal.xs.XSParticle;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import VN.tellazo.tienthinh.Eman.Application.ApplicationManager;
import VN.tellazo.tienthinh.Eman.Controls.Structure.StructureTree;

/**
 * Class <code>MenuBuilder</code> is a utility to build JMenuItems from 
 * the given schema.
 */
public final class MenuBuilder
{
	/**
	 * Return an array of String objects that represent names 
	 * of all elements that can be children of the given element.
	 * Nested model groups are surrounded by "menuitemsep" entries.
	 * @param schema the XSModel object
	 * @param parent the parent element node
	 * @return an array of all allowed child element names
	 */
	private static String[] getAllowedChildNames(XSModel schema, Element parent)
	{
		// The list is borrowed from a shared pool and must be recycled once the names are copied
		// out, as done below.
		ArrayList namelist = ApplicationManager.defaultSize.obtain();
		
		XSElementDeclaration element = schema.getElementDeclaration(parent.getNodeName(), parent.getNamespaceURI());
		
		if (element != null)
		{
			// A simple-typed declaration has no particle, so it yields no names.
			XSComplexTypeDecl type = element.getTypeDefinition() instanceof XSComplexTypeDecl ? (XSComplexTypeDecl) element.getTypeDefinition() : null;
			if (type != null)
			{
				XSParticle particle = type.getParticle();
				if (particle != null)
				{
					// Only a model-group particle yields names; a wildcard or element term leaves
					// the array empty, so callers see no allowed children.
					if (particle.getTerm() instanceof XSModelGroupImpl)
					{
						collectTermNames((XSModelGroupImpl) particle.getTerm(), namelist);
					}
				}
			}
		}
		
		String[] names = new String[namelist.size()];
		namelist.toArray(names);
		ApplicationManager.defaultSize.release(namelist);
		
		return names;
	}
	
	/**
	 * Extract element names from a group of items.
	 * @param model the XSModelGroupImpl object
	 * @param namecollect the list of String objects where names are collected
	 */
	private static void collectTermNames(XSModelGroupImpl model, ArrayList namecollect)
	{
		XSParticleDecl[] particles = model.fParticles;
		for (int i = 0, n = particles.length; i < n; i++)
		{
			if (particles[i].getTerm() instanceof XSModelGroupImpl)
			{
				XSModelGroupImpl submodel = (XSModelGroupImpl) particles[i].getTerm();
				// Nested groups are bracketed by separator markers so menus draw a separator
				// around them; callers must skip these entries when matching.
				namecollect.add("menuitemsep");
				collectTermNames(submodel, namecollect);
				namecollect.add("menuitemsep");
			}
			else
			{
				namecollect.add(particles[i].getTerm().getName());
			}
		}
	}
	
	
	/**
	 * Return the index of the given node in the list, or -1 if it is absent.
	 */
	private static int indexOfChild(NodeList children, Node target)
	{
		for (int i = 0, n = children.getLength(); i < n; i++)
			if (children.item(i) == target)
				return i;
		return -1;
	}
	
	/**
	 * Return a regular expression that represent the content of the given element.
	 * The regular expression pattern is built based on the schema of allowed
	 * children of the given element.
	 * @param schema the XSModel object
	 * @param parent the parent element node
	 * @return a String pattern representing the parent element's content
	 */
	private static String getContentPattern(XSModel schema, Element parent)
	{
		StringBuffer patternHolder = new StringBuffer();
		
		XSElementDeclaration element = schema.getElementDeclaration(parent.getNodeName(), parent.getNamespaceURI());
		if (element != null)
		{
			XSComplexTypeDecl type = (XSComplexTypeDecl) element.getTypeDefinition();
			if (type != null)
			{
				XSParticle particle = type.getParticle();
				if (particle != null)
				{
					if (particle.getTerm() instanceof XSModelGroupImpl)
					{
						appendParticlePattern(particle, patternHolder);
					}
				}
			}
		}
		
		return patternHolder.toString();
	}
	
	/**
	 * Builds a regex over "name#" tokens, so a child sequence a, b becomes "a#b#". A sequence of a
	 * then b gives "(?:(?:a#)(?:b#))"; a choice joins with "|" and an all group with "&".
	 */
	private static void appendParticlePattern(XSParticle particle, StringBuffer patternHolder)
	{
		XSModelGroupImpl model = (XSModelGroupImpl) particle.getTerm();
		XSParticleDecl[] particles = model.fParticles;
		
		// Compositors other than the three known ones fall back to choice.
		String compositor = "|";
		switch (model.getCompositor())
		{
			case XSModelGroup.COMPOSITOR_ALL : compositor = "&"; break;
			case XSModelGroup.COMPOSITOR_CHOICE : compositor = "|"; break;
			case XSModelGroup.COMPOSITOR_SEQUENCE : compositor = ""; break;
		}
		
		StringBuffer modelPattern = new StringBuffer();
		modelPattern.append("(?:");
		for (int i = 0, n = particles.length; i < n; i++)
		{
			if (i > 0)
				modelPattern.append(compositor);
			
			if (particles[i].getTerm() instanceof XSModelGroupImpl)
			{
				appendParticlePattern(particles[i], modelPattern);
			}
			else
			{
				// The trailing "#" keeps one name from matching the prefix of a longer one, e.g.
				// "a#" never matches inside "ab#".
				String individualPattern = "(?:" + particles[i].getTerm().getName() + "#)";
				modelPattern.append(individualPattern);
				
				appendOccurrencePattern(
					particles[i].getMinOccurs(), 
					particles[i].getMaxOccurs(), 
					individualPattern, 
					modelPattern);
			}
		}
		modelPattern.append(")");
		
		patternHolder.append(modelPattern);
		
		// The whole group pattern is passed as the token so group occurrence bounds repeat the
		// full group.
		appendOccurrencePattern(
			particle.getMinOccurs(), 
			particle.getMaxOccurs(), 
			modelPattern.toString(), 
			patternHolder);
	}
	
	/**
	 * Appends occurrence syntax after a token already written once. For min 2, max 4 the token
	 * appears twice and then "token?" twice, giving 2 to 4 copies. For min 0, max 1 only "?" is
	 * appended.
	 */
	private static void appendOccurrencePattern(int minOccurs, int maxOccurs, String token, StringBuffer patternHolder)
	{
		if (minOccurs > 0)
		{
			// Starts at 1 because the caller has already appended one copy of the token.
			for (int j = 1; j < minOccurs; j++)
				patternHolder.append(token);
			
			if (maxOccurs > minOccurs)
			{
				for (int j = minOccurs; j < maxOccurs; j++)
				{
					patternHolder.append(token);
					patternHolder.append("?");
				}
			}
			else if (maxOccurs == SchemaSymbols.OCCURRENCE_UNBOUNDED)
			{
				patternHolder.append("+");
			}
		}
		else if (minOccurs == 0)
		{
			if (maxOccurs > 0)
			{
				// The "?" makes the already written copy optional; each further copy up to max is
				// optional too.
				patternHolder.append("?");
				for (int j = 1; j < maxOccurs; j++)
				{
					patternHolder.append(token);
					patternHolder.append("?");
				}
			}
			else if (maxOccurs == SchemaSymbols.OCCURRENCE_UNBOUNDED)
			{
				patternHolder.append("*");
			}
		}
	}
	
	/**
	 * Build menu items for the given menu and listen to action.
	 * @param schema the XSModel object representing the schema
	 * @param parent the parent that the returned menu items will be added to
	 * @param target the current node (under the opened context menu)
	 * @param menu the menu that the returned menu items will be belonged to
	 * @param listener the ActionListener that listen to the event trigged by 
	 * the returned menu items
	 * @param isInserted true to test insertion before the current node, 
	 * false to test insertion after it
	 * @return an ArrayList that holds name of allowed inserted node
	 */
	public final ArrayList buildChildMenuItems(XSModel schema, Element parent, Node target, JMenu menu, ActionListener listener, boolean isInserted)
	{
		String[] names = getAllowedChildNames(schema, parent);
		int length = names.length;

		ArrayList allowedNames = ApplicationManager.defaultSize.obtain();
		if (length > 0)
		{
			String contentPattern = getContentPattern(schema, parent);
			
			// An all group cannot be expressed as an ordered regex, so each name is instead tested
			// alone against its own sub-pattern.
			if (contentPattern.indexOf("&") != -1)
			{
				// if the model is ALL and the index for insertion is not known
				// let listener find it dynamically when needed
				addNamedMenuItems(names, allowedNames, contentPattern, (Element) target.getParentNode(), menu, null, listener);
			}
			else
			{
				NodeList children = parent.getChildNodes();
				int childrenLen = children.getLength();
				ArrayList childSequence = ApplicationManager.defaultSize.obtain();
				String pattern = "";
				
				for (int i = 0; i < childrenLen; i++)
					childSequence.add(children.item(i).getNodeName());
				
				for (int i = 0; i < length; i++)
				{
					String name = names[i];
					if ("menuitemsep".equals(name))
					{
						menu.addSeparator();
					}
					else
					{
						JMenuItem mItem = new JMenuItem(name);
						
						// The target's own position among the children is the insertion point;
						// if it is not a child the index is -1 and the name is never spliced in.
						int targetIndex = indexOfChild(children, target);
						pattern = "";
						for (int j = 0, m = childSequence.size(); j < m; j++)
						{
							String childName = (String) childSequence.get(j);
							// isInserted places the candidate before the target, otherwise after
							// it.
							if (j == targetIndex && isInserted)
							{
								pattern += name + "#";
							}
							pattern += childName + "#";
							if (j == targetIndex && !isInserted)
							{
								pattern += name + "#";
							}
						}
						
						// The pattern is recompiled for each name; it does not depend on the name,
						// only the test string does.
						Pattern expr = Pattern.compile(contentPattern);
						Matcher matcher = expr.matcher(pattern);
						if (matcher.matches())
						{
							mItem.addActionListener(listener);
							allowedNames.add(name);
						}
						else
						{
							// Disallowed names still appear, disabled, so the menu lists every
							// name the schema permits.
							mItem.setEnabled(false);
						}
						menu.add(mItem);
					}
				}
				ApplicationManager.defaultSize.release(childSequence);
			}
		}
		
		return allowedNames;
	}
	
	/**
	 * Build menu items for the given JTree and StructureTree object.
	 * @param schema the XSModel object representing the schema
	 * @param parent the parent that the returned menu items will be added to
	 * @param menu the menu that the returned menu items will be belonged to
	 * @param tree the StructureTree to which the inserted menu items will be belonged
	 * @return an ArrayList that holds name of allowed inserted tree node
	 */
	public final ArrayList buildTreeChildMenuItems(XSModel schema, Element parent, JMenu menu, StructureTree tree)
	{
		String[] names = getAllowedChildNames(schema, parent);
		int length = names.length;
		
		ArrayList allowedNames = ApplicationManager.defaultSize.obtain();
		
		if (length > 0)
		{
			String contentPattern = getContentPattern(schema, parent);
			
			if (contentPattern.indexOf("&") != -1)
			{
				// if the model is ALL and the index for insertion is not known
				// let listener find it dynamically when needed
				addNamedMenuItems(names, allowedNames, contentPattern, parent, menu, tree, null);
			}
			else
			{
				NodeList children = parent.getChildNodes();
				
				int childrenLen = children.getLength();
				ArrayList childSequence = ApplicationManager.defaultSize.obtain();
				String pattern = "", childName = "";
				final String regExprBuffer = "#";

				for (int i = 0; i < childrenLen; i++)
				{
					// Every child is cast to EmanNode, so the parent's child nodes must all be of
					// that type, including any text nodes.
					childName = ((EmanNode) children.item(i)).getTreeName();
					childSequence.add(childName);
					pattern += childName + regExprBuffer;
				}
				
				for (String name : names)
				{
					if ("menuitemsep".equals(name))
					{
						menu.addSeparator();
					}
					else
					{
						JMenuItem mItem = new JMenuItem(name);
						
						// first try appending the new node after all children
						String testPattern = pattern + name + regExprBuffer;
						Pattern expr = Pattern.compile(contentPattern);
						Matcher matcher = expr.matcher(testPattern);
						if (!matcher.matches())
						{
							boolean addedToAnywhere = false;
							for (int i = 0; i < childrenLen; i++)
							{
								testPattern = "";
								for (int j = 0; j < childrenLen; j++)
								{
									childName = (String) childSequence.get(j);
									if (j == i)
										testPattern += name + regExprBuffer;
									testPattern += childName + regExprBuffer;
								}
								
								matcher = expr.matcher(testPattern);
								if (matcher.matches())
								{
									// The listener inserts before child i, the position that
									// produced the match.
									mItem.addActionListener(tree.createInsertListener((Element) children.item(i)));
									allowedNames.add(name);

									addedToAnywhere = true;
									break;
								}
							}
							mItem.setEnabled(addedToAnywhere);
						}
						else
						{
							// A null reference means append at the end.
							mItem.addActionListener(tree.createInsertListener((Element) null));
							allowedNames.add(name);
						}
						menu.add(mItem);
					}
				}
				ApplicationManager.defaultSize.release(childSequence);
			}
		}
		return allowedNames;
	}
	
	/**
	 * Used for all groups: only existing children with the same name plus the new one are matched
	 * against that name's own sub-pattern, since order is free.
	 */
	private static void addNamedMenuItems(String[] names, ArrayList allowedNames, String contentPattern, Element parent, JMenu menu, StructureTree tree, ActionListener listener)
	{
		NodeList children = parent.getChildNodes();
		int childrenLen = children.getLength();
		
		String regExprBuffer = "#";
		String pattern;
		
		for (String name : names)
		{
			if ("menuitemsep".equals(name))
			{
				menu.addSeparator();
			}
			else
			{
				JMenuItem mItem = new JMenuItem(name);
				
				pattern = "";
				for (int i = 0; i < childrenLen; i++)
				{
					Node child = children.item(i);
					if (child.getNodeName().equals(name))
					{
						String childName = child.getNodeName();
						pattern += childName + regExprBuffer;
					}
				}
				pattern += name + regExprBuffer;
				
				String newPattern = extractSubPattern(contentPattern, name);
				Pattern expr = Pattern.compile(newPattern);
				Matcher matcher = expr.matcher(pattern);
				if (matcher.matches())
				{
					// The tree takes precedence over the listener; with neither, the item is
					// enabled but has no action.
					if (tree != null)
					{
						mItem.addActionListener(tree.createInsertListener((Element) null));
					}
					else if (listener != null)
					{
						mItem.addActionListener(listener);
					}
					allowedNames.add(name);
				}
				else
				{
					mItem.setEnabled(false);
				}
				menu.add(mItem);
			}
		}
	}
	
	/**
	 * Return the index where a node of the given name can be inserted to the 
	 * parent element without violating the content model. 
	 * @param schema the XSModel object representing the schema
	 * @param parent the parent that the node will be added to
	 * @param target the name of the node to be inserted
	 * @return -1 if the node can be appended after the children, 
	 * the index of the child before which it can be inserted, 
	 * or -2 if it cannot be inserted anywhere
	 */
	public static int indexOfAllowedChild(XSModel schema, Element parent, String target)
	{
		String[] names = getAllowedChildNames(schema, parent);
		int length = names.length;
		if (length > 0)
		{
			String contentPattern = getContentPattern(schema, parent);
			NodeList children = parent.getChildNodes();
			int childrenLen = children.getLength();
			String pattern = "";
			String regExprBuffer = "#";
			if (contentPattern.indexOf("&") != -1)
			{
				String newPattern = extractSubPattern(contentPattern, target);

				// For an all group only children sharing the target's name count toward its
				// occurrence limit.
				for (int i = 0; i < childrenLen; i++)
				{
					Node child = children.item(i);
					if (child.getNodeName().equals(target))
					{
						String childName = child.getNodeName();
						pattern += childName + regExprBuffer;
					}
				}
				pattern += target + regExprBuffer;
				
				Pattern expr = Pattern.compile(newPattern);
				Matcher matcher = expr.matcher(pattern);
				if (matcher.matches())
					return -1;
			}
			else
			{
				ArrayList childSequence = ApplicationManager.defaultSize.obtain();
				String childName = "";
				for (int i = 0; i < childrenLen; i++)
				{
					childName = children.item(i).getNodeName();
					childSequence.add(childName);
					pattern += childName + regExprBuffer;
				}
				pattern += target + regExprBuffer;
				
				Pattern expr = Pattern.compile(contentPattern);
				Matcher matcher = expr.matcher(pattern);
				// -1 means appending after all children is valid; this is checked before any
				// earlier position.
				if (matcher.matches())
					return -1;
				
				for (int i = 0; i < childrenLen; i++)
				{
					pattern = "";
					for (int j = 0; j < childrenLen; j++)
					{
						childName = (String) childSequence.get(j);
						if (j == i)
							pattern += target + regExprBuffer;
						pattern += childName + regExprBuffer;
					}
					
					matcher = expr.matcher(pattern);
					if (matcher.matches())
					{
						// Returns before the pooled list is recycled.
						return i;
					}
				}
				ApplicationManager.defaultSize.release(childSequence);
			}
		}
		// Also returned when the parent has no allowed children at all.
		return -2;
	}
	
	/**
	 * Return true if the given target node can be removed from the parent's children node list 
	 * without violating the content model.
	 * @param schema the XSModel object representing the schema
	 * @param parent the parent element node
	 * @param aNode the node to be removed from children node list of the parent node
	 * @return true if the target node can be removed,  false otherwise
	 */
	public static boolean canRemoveChild(XSModel schema, Element parent, Node aNode)
	{
		boolean result = false;
		
		String[] names = getAllowedChildNames(schema, parent);
		int length = names.length;
		if (length > 0)
		{
			String contentPattern = getContentPattern(schema, parent);
			NodeList children = parent.getChildNodes();
			
			String pattern = "";
			String regExprBuffer = "#";
			
			int childrenLen = children.getLength();
			// For ordered groups the content without the node is matched whole; for all groups
			// only the removed node's same-named siblings are checked.
			if (contentPattern.indexOf("&") == -1)
			{
				for (int i = 0; i < childrenLen; i++)
				{
					if (aNode != children.item(i))
					{
						String childName = children.item(i).getNodeName();
						pattern += childName + regExprBuffer;
					}
				}
			}
			else
			{
				String target = aNode.getNodeName();
				contentPattern = extractSubPattern(contentPattern, target);
				
				for (int i = 0; i < childrenLen; i++)
				{
					Node child = children.item(i);
					if (aNode != child && child.getNodeName().equals(target))
					{
						String childName = child.getNodeName();
						pattern += childName + regExprBuffer;
					}
				}
			}
			
			Pattern expr = Pattern.compile(contentPattern);
			Matcher matcher = expr.matcher(pattern);
			result = matcher.matches();
		}
		return result;
	}
	
	/**
	 * Cuts one name's "(?:name#)" entry and its occurrence suffix out of an all-group pattern,
	 * ending at the next "&". The name must occur in the pattern, or beginIndex is -1 and the
	 * search starts at the beginning.
	 */
	private static String extractSubPattern(String parentPattern, String name)
	{
		int beginIndex = parentPattern.indexOf("(?:" + name + "#)");
		int endIndex = parentPattern.indexOf("&", beginIndex);
		if (endIndex != -1)
		{
			return parentPattern.substring(beginIndex, endIndex);
		}
		else
		{
			endIndex = parentPattern.indexOf("#)", beginIndex) + 2;
			// The index past "#)" must lie inside the string; a name at the very end of the
			// pattern would throw here.
			char postfix = parentPattern.charAt(endIndex);
			if (postfix == '?' || postfix == '*' || postfix == '+')
				return parentPattern.substring(beginIndex, endIndex + 1);
			else
				return parentPattern.substring(beginIndex, endIndex);
		}
	}
}
