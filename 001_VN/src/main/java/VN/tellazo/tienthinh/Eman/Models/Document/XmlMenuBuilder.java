/*
 * Works out which child elements an XML schema lets an element gain or lose, for building Swing
 * menus and choosing insertion points. Each public method reads the element's complex type from an
 * XSModel and collects the declared child names. It then turns the content model into a regular
 * expression in which each child is "(name#)". The element's current children are written as a
 * "name#name#" string, a candidate name is added or the focused child left out, and the string is
 * matched. Content models containing "&" are checked name by name against a subpattern instead.
 * Every method reuses the static sharedBuffer, clearing it first, so calls must not overlap.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import com.sun.org.apache.xerces.internal.impl.xs.XSComplexTypeDecl;
import com.sun.org.apache.xerces.internal.impl.xs.XSModelGroupImpl;
import com.sun.org.apache.xerces.internal.impl.xs.XSParticleDecl;
import com.sun.org.apache.xerces.internal.xs.XSElementDeclaration;
import com.sun.org.apache.xerces.internal.xs.XSModel;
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

public final class XmlMenuBuilder
{
	/**
	 * Scratch buffer shared by all methods. Each use clears whatever an earlier step left in it,
	 * so a value must be copied out with toString before the buffer is reused.
	 */
	private static StringBuffer sharedBuffer;

	/**
	 * Returns the declared child names in schema order, or an empty array when the element has no
	 * declaration, type, particle or model-group term.
	 */
	private static String[] collectChildNames(final XSModel mdl, final Element elem)
	{
		final ArrayList list = ApplicationManager.ListPool.obtain();
		XSElementDeclaration decl;
		XSComplexTypeDecl typeDecl;
		XSParticle parent;

		if ((decl = mdl.getElementDeclaration(elem.getNodeName(), elem.getNamespaceURI())) != null)
		if ((typeDecl = (XSComplexTypeDecl) decl
				.getTypeDefinition()) != null)
		if ((parent = typeDecl
				.getParticle()) != null)
		{
			if (parent.getTerm() instanceof XSModelGroupImpl)
				collectNames((XSModelGroupImpl) parent
						.getTerm(), list);
		}

		final String[] retval = new String[list.size()];

		list.toArray(retval);
		ApplicationManager.ListPool.release(list);

		return retval;
	}

	/**
	 * Recursive walk over the group's particles that wraps each nested group in "menuitemsep"
	 * markers. For example, a sequence (a, choice(b, c), d) yields a, menuitemsep, b, c,
	 * menuitemsep, d.
	 */
	private static void collectNames(final XSModelGroupImpl grp,
			final ArrayList list)
	{
		final XSParticleDecl[] chilArray = grp.fParticles;
		final int len = chilArray.length;

		for (int ii = 0; ii < len; ii++)
			if (chilArray[ii].getTerm() instanceof XSModelGroupImpl)
			{
				final XSModelGroupImpl curr = (XSModelGroupImpl) chilArray[ii]
						.getTerm();

				list.add("menuitemsep");
				collectNames(curr, list);
				list.add("menuitemsep");
			}
			else
				list.add(chilArray[ii].getTerm().getName());
	}

	private static String buildContentPattern(final XSModel mdl,
			final Element elem)
	{
		final StringBuffer buff = new StringBuffer();
		XSElementDeclaration decl;
		XSComplexTypeDecl typeDecl;
		XSParticle parent;

		if ((decl = mdl.getElementDeclaration(elem.getNodeName(), elem.getNamespaceURI())) != null)
		if ((typeDecl = (XSComplexTypeDecl) decl
				.getTypeDefinition()) != null)
		if ((parent = typeDecl
				.getParticle()) != null)
		{
			if (parent.getTerm() instanceof XSModelGroupImpl)
				appendPattern(parent, buff);
		}

		return buff.toString();
	}

	/**
	 * Appends the group as "(...)" and joins its members by compositor: 1 (sequence) gives plain
	 * concatenation, 3 (all) gives "&", and any other value (choice) gives "|". For example, a
	 * sequence of a (1..1) and b (0..unbounded) becomes "((a#)(b#)*)". The group's own occurrence
	 * range is then applied to the whole parenthesized string.
	 */
	private static void appendPattern(final XSParticle parent,
			final StringBuffer buff)
	{
		final XSModelGroupImpl grp = (XSModelGroupImpl) parent
				.getTerm();
		final XSParticleDecl[] chilArray = grp.fParticles;
		String sep = "|";

		switch (grp.getCompositor())
		{
		case 3:
			sep = "&";
			break;
		case 1:
			sep = "";
			break;
		}

		final StringBuffer innerBuff = new StringBuffer();
		int minOccurs = 0;
		int maxOccurs = 0;
		final int len = chilArray.length;

		innerBuff.append("(");

		for (int jj = 0; jj < len; jj++)
		{
			if (jj > 0)
				innerBuff.append(sep);

			if (chilArray[jj].getTerm() instanceof XSModelGroupImpl)
				appendPattern(chilArray[jj], innerBuff);
			else
			{
				sharedBuffer.delete(0, sharedBuffer.length());

				final String currStr = sharedBuffer.append("(").append(
						chilArray[jj].getTerm().getName()).append("#)")
						.toString();

				innerBuff.append(currStr);
				minOccurs = chilArray[jj].getMinOccurs();
				maxOccurs = chilArray[jj].getMaxOccurs();
				appendOccurrences(minOccurs, maxOccurs, currStr, innerBuff);
			}
		}

		innerBuff.append(")");

		final String innerStr = innerBuff.toString();

		buff.append(innerStr);
		minOccurs = parent.getMinOccurs();
		maxOccurs = parent.getMaxOccurs();
		appendOccurrences(minOccurs, maxOccurs, innerStr, buff);
	}

	/**
	 * Expands an occurrence range when one copy of currStr is already written: it adds min-1 more
	 * copies, then optional copies up to max, with -1 meaning unbounded. For "(a#)", the range
	 * 2..3 gives "(a#)(a#)(a#)?", 0..2 gives "(a#)?(a#)?", 1..-1 gives "(a#)+" and 0..-1 gives
	 * "(a#)*".
	 */
	private static void appendOccurrences(final int minOccurs, final int maxOccurs,
			final String currStr, final StringBuffer buff)
	{
		if (minOccurs > 0)
		{
			for (int kk = 1; kk < minOccurs; kk++)
				buff.append(currStr);

			if (maxOccurs > minOccurs)
				for (int kk = minOccurs; kk < maxOccurs; kk++)
				{
					buff.append(currStr);
					buff.append("?");
				}
			else if (maxOccurs == -1)
				buff.append("+");
		}
		else if (minOccurs == 0)
		{
			if (maxOccurs > 0)
			{
				buff.append("?");

				for (int kk = 1; kk < maxOccurs; kk++)
				{
					buff.append(currStr);
					buff.append("?");
				}
			}
			else if (maxOccurs == -1)
				buff.append("*");
		}
	}

	/**
	 * Fills targetMenu with the declared child names that could be inserted as siblings inside
	 * elem, each enabled item getting listener, and returns the enabled names. The anchor is the
	 * last child of elem whose name equals focusChild's name, not focusChild itself. isPrev puts
	 * the candidate before that anchor, otherwise after it.
	 */
	public static ArrayList buildContextMenu(final XSModel mdl, Element elem,
			Node focusChild, final JMenu targetMenu, final ActionListener listener,
			final boolean isPrev)
	{
		final String[] nameArray = collectChildNames(mdl, elem);
		final int len = nameArray.length;
		// The returned list comes from ListPool and is not released here, so it passes to the
		// caller.
		final ArrayList retval = ApplicationManager.ListPool.obtain();

		if (len > 0)
		{
			String pattern = buildContentPattern(mdl, elem);

			// For an "&" pattern, candidates are checked through addMenuItems against the children
			// of focusChild's parent rather than elem.
			if (pattern.indexOf("&") != -1)
				addMenuItems(nameArray, retval, pattern, (Element)focusChild.getParentNode(), targetMenu, null, listener);
			else
			{
				final NodeList chilList = elem.getChildNodes();
				final int chilNum = chilList.getLength();
				final ArrayList chilNames = ApplicationManager.ListPool.obtain();
				final String splitter = "#";

				for (int jj = 0; jj < chilNum; jj++)
					chilNames.add(chilList.item(jj).getNodeName());

				String focusName = focusChild.getNodeName();

				for (int ii = 0; ii < len; ii++)
				{
					final String currName = nameArray[ii];

					// Names found in the fixed exclusion string get no item. The test is a
					// substring search, so a name such as "Icon" is skipped as well.
					if ("menuitemsep".equals(currName))
					{
						// A separator is added only between entries, never first or last, and not
						// right after another separator marker.
						if (ii > 0 && ii != len - 1)
							if (!nameArray[ii - 1].equals("menuitemsep"))
								targetMenu.addSeparator();
					}
					else if ("#RectIcon#EllipseIcon#ListLayout#AbsoluteLayout#When#Choose#Otherwise##"
							.indexOf(currName) == -1)
					{
						final JMenuItem newItem = new JMenuItem(currName);
						// If no child has focusChild's name, focusIdx is -1 and the candidate is
						// never inserted, so the match only tests the current children.
						int focusIdx = chilNames.lastIndexOf(focusName);

						sharedBuffer.delete(0, sharedBuffer.length());

						for (int kk = 0, sz = chilNames.size(); kk < sz; kk++)
						{
							final String currChil = (String) chilNames.get(kk);

							if (kk == focusIdx && isPrev)
								sharedBuffer.append(currName).append(splitter);

							sharedBuffer.append(currChil).append(splitter);

							if (kk == focusIdx && !isPrev)
								sharedBuffer.append(currName).append(splitter);
						}

						String struct = sharedBuffer.toString();
						final Pattern patObj = Pattern.compile(pattern);
						final Matcher mat = patObj.matcher(struct);

						// Example: with children a#c#, pattern "((a#)(b#)?(c#))" and focus on a,
						// isPrev false gives "a#b#c#", which matches, so b is enabled. isPrev true
						// gives "b#a#c#", so b is disabled.
						if (mat.matches())
						{
							newItem.addActionListener(listener);
							retval.add(currName);
						}
						else
							newItem.setEnabled(false);

						targetMenu.add(newItem);
					}
				}

				ApplicationManager.ListPool.release(chilNames);
			}
		}

		return retval;
	}

	/**
	 * Fills targetMenu, if one is given, with the declared child names that could be added inside
	 * elem, and returns the names that fit somewhere. Child names come from getTreeName rather
	 * than the DOM node name. Each fitting item gets a listener from ctx that names the child to
	 * insert before, or null to append.
	 */
	public static ArrayList buildChildMenu(final XSModel mdl, Element elem,
			final JMenu targetMenu, final EditorContext ctx)
	{
		final String[] nameArray = collectChildNames(mdl, elem);
		final int len = nameArray.length;
		final ArrayList retval = ApplicationManager.ListPool.obtain();

		if (len > 0)
		{
			String pattern = buildContentPattern(mdl, elem);

			if (pattern.indexOf("&") != -1)
				addMenuItems(nameArray, retval, pattern, elem, targetMenu, ctx, null);
			else
			{
				final NodeList chilList = elem.getChildNodes();
				final int chilNum = chilList.getLength();
				final ArrayList chilNames = ApplicationManager.ListPool.obtain();
				final String splitter = "#";

				sharedBuffer.delete(0, sharedBuffer.length());

				for (int jj = 0; jj < chilNum; jj++)
				{
					final Object aObj = chilList.item(jj);
					// Every child node is cast to EmanNode, so the children must all be
					// of that type.
					final String oName = ((EmanNode)aObj).getTreeName();

					chilNames.add(oName);
					sharedBuffer.append(oName).append(splitter);
				}

				final String struct = sharedBuffer.toString();

				for (int ii = 0, sz = nameArray.length; ii < sz; ii++)
				{
					final String currName = nameArray[ii];
					JMenuItem newItem = null;

					if ("menuitemsep".equals(currName))
					{
						if (targetMenu != null && ii > 0 && ii != len - 1)
							if (!nameArray[ii - 1].equals("menuitemsep"))
								targetMenu.addSeparator();
					}
					else if ("#RectIcon#EllipseIcon#ListLayout#AbsoluteLayout#When#Choose#Otherwise##"
							.indexOf(currName) == -1)
					{
						if (targetMenu != null)
							newItem = new JMenuItem(currName);

						sharedBuffer.delete(0, sharedBuffer.length());

						final String str = sharedBuffer.append(struct).append(currName)
								.append(splitter).toString();
						final Pattern patObj = Pattern.compile(pattern);
						final Matcher mat = patObj.matcher(str);

						// Appending at the end is tried first. Only if that fails is each position
						// before an existing child tried in order, with the first match winning.
						if (!mat.matches())
						{
							boolean found = false;

							// Example: with children a#c# and pattern "((a#)(b#)?(c#))", "a#c#b#"
							// fails, "b#a#c#" fails and "a#b#c#" matches, so b is returned and its
							// listener targets child c.
							for (int kk = 0; kk < chilNum; kk++)
							{
								sharedBuffer.delete(0, sharedBuffer.length());

								for (int jj = 0; jj < chilNum; jj++)
								{
									final String currChil = (String) chilNames.get(jj);

									if (jj == kk)
										sharedBuffer.append(currName).append(splitter);

									sharedBuffer.append(currChil).append(splitter);
								}

								final String newStruct = sharedBuffer.toString();
								final Matcher newMat = patObj.matcher(newStruct);

								if (newMat.matches())
								{
									if (newItem != null && ctx != null)
									{
										final Object aObj = chilList.item(kk);

										newItem.addActionListener(ctx.createActionListener(currName,
												(Element) aObj));
									}

									retval.add(currName);
									found = true;
									break;
								}
							}

							// When no position matches, the item stays in the menu but is
							// disabled, and the name is not returned.
							if (newItem != null)
								newItem.setEnabled(found);
						}
						else
						{
							if (newItem != null && ctx != null)
								newItem.addActionListener(ctx.createActionListener(currName, null));

							retval.add(currName);
						}

						if (targetMenu != null)
							targetMenu.add(newItem);
					}
				}

				ApplicationManager.ListPool.release(chilNames);
			}
		}

		return retval;
	}

	/**
	 * Checks each name on its own for "&" content models. The existing children with that name
	 * plus one more are written out, for example "b#b#" when one b is present, and matched against
	 * that name's subpattern from extractSubpattern. A matching item gets listener, or else a ctx
	 * listener with no target child; a failing item is disabled. Here a separator is added for
	 * every marker.
	 */
	private static void addMenuItems(final String[] nameArray, final ArrayList retval,
			final String pattern, Element elem, final JMenu targetMenu,
			final EditorContext ctx, final ActionListener listener)
	{
		final NodeList chilList = elem.getChildNodes();
		final int chilNum = chilList.getLength();
		final String splitter = "#";

		for (String currName : nameArray)
		{
			if ("menuitemsep".equals(currName))
			{
				if (targetMenu != null)
					targetMenu.addSeparator();
			}
			else if ("#RectIcon#EllipseIcon#ListLayout#AbsoluteLayout#When#Choose#Otherwise##"
					.indexOf(currName) == -1)
			{
				sharedBuffer.delete(0, sharedBuffer.length());

				for (int jj = 0; jj < chilNum; jj++)
				{
					final Object aObj = chilList.item(jj);

					if (!((Node) aObj).getNodeName().equals(currName))
						continue;

					final String oName = ((Node) aObj).getNodeName();

					sharedBuffer.append(oName).append(splitter);
				}

				String struct = sharedBuffer.toString();

				sharedBuffer.delete(0, sharedBuffer.length());

				final String str = sharedBuffer.append(struct).append(currName).append(splitter)
						.toString();
				final String elemPatStr = extractSubpattern(pattern, currName);
				final Pattern elemPatobj = Pattern.compile(elemPatStr);
				final Matcher elemMat = elemPatobj.matcher(str);

				if (elemMat.matches())
				{
					retval.add(currName);

				}

				if (targetMenu != null)
				{
					final JMenuItem newItem = new JMenuItem(currName);

					if (!elemMat.matches())
						newItem.setEnabled(false);
					else if (listener != null)
						newItem.addActionListener(listener);
					else if (ctx != null)
						newItem.addActionListener(ctx.createActionListener(currName, null));

					targetMenu.add(newItem);
				}
			}
		}
	}

	/**
	 * Returns where a node named nodeName can be inserted into elem: -1 to append, an index to
	 * insert before that child, or -2 in three cases: the name is in the exclusion string, elem
	 * declares no children, or no position fits. With children a#c# and pattern "((a#)(b#)?(c#))",
	 * nodeName b gives 1.
	 */
	public static int findInsertIndex(final XSModel mdl, Element elem,
			final String nodeName)
	{
		int retval = -2;

		if ("#RectIcon#EllipseIcon#ListLayout#AbsoluteLayout#When#Choose#Otherwise##".indexOf(nodeName) != -1)
		{
			return -2;
		}

		final String[] nameArray = collectChildNames(mdl, elem);
		final int len = nameArray.length;

		if (len > 0)
		{
			String struct = null;
			String pattern = buildContentPattern(mdl, elem);
			final NodeList chilList = elem.getChildNodes();
			final int chilNum = chilList.getLength();
			final String splitter = "#";

			sharedBuffer.delete(0, sharedBuffer.length());

			if (pattern.indexOf("&") != -1) // add all child nodes with nodeName equal to
			// struct

			{
				// In the "&" case only -1 or -2 can result, because no positions are tried, and a
				// name absent from the pattern is refused at once.
				if (pattern.indexOf("(" + nodeName + "#)") == -1)
					return -2;

				final String currPattern = extractSubpattern(pattern, nodeName);

				for (int jj = 0; jj < chilNum; jj++)
				{
					final Object aObj = chilList.item(jj);

					if (!((Node) aObj).getNodeName().equals(nodeName))
						continue;

					final String oName = ((Node) aObj).getNodeName();

					sharedBuffer.append(oName).append(splitter);
				}

				struct = sharedBuffer.toString();
				sharedBuffer.delete(0, sharedBuffer.length());

				final String newStruct = sharedBuffer.append(struct).append(nodeName).append(
						splitter).toString();
				final Pattern patobj = Pattern.compile(currPattern);
				final Matcher mat = patobj.matcher(newStruct);

				if (mat.matches())
					retval = -1;
			}
			else
			{
				final ArrayList chilNames = ApplicationManager.ListPool.obtain();

				for (int jj = 0; jj < chilNum; jj++)
				{
					final String oName = chilList.item(jj).getNodeName();

					chilNames.add(oName);
					sharedBuffer.append(oName).append(splitter);
				}

				struct = sharedBuffer.toString();
				sharedBuffer.delete(0, sharedBuffer.length());

				String newStruct = sharedBuffer.append(struct).append(nodeName).append(splitter)
						.toString();
				Pattern patobj = Pattern.compile(pattern);
				Matcher mat = patobj.matcher(newStruct);

				if (mat.matches()) // has option to add as last one
					retval = -1;
				else
				{
					for (int kk = 0; kk < chilNum; kk++)
					{
						sharedBuffer.delete(0, sharedBuffer.length());

						for (int jj = 0; jj < chilNum; jj++)
						{
							final String currChil = (String) chilNames.get(jj);

							if (jj == kk)
								sharedBuffer.append(nodeName).append(splitter);

							sharedBuffer.append(currChil).append(splitter);
						}

						newStruct = sharedBuffer.toString();
						patobj = Pattern.compile(pattern);
						mat = patobj.matcher(newStruct);

						if (mat.matches())
						{
							retval = kk;
							break;
						}
					}
				}

				ApplicationManager.ListPool.release(chilNames);
			}
		}

		return retval;
	}

	/**
	 * Tells whether elem's remaining children still match the schema once focusChild is left out.
	 * focusChild is skipped by identity, so siblings with the same name still count. An element
	 * with no declared children, or any exception on the way, gives false.
	 */
	public static boolean isValidAfterRemoval(final XSModel mdl, Element elem, Node focusChild)
	{
		boolean retval = false;

		try
		{
			final String[] nameArray = collectChildNames(mdl, elem);
			final int len = nameArray.length;

			if (len > 0)
			{
				String struct = null;
				String pattern = buildContentPattern(mdl, elem);
				final NodeList chilList = elem.getChildNodes();
				final int chilNum = chilList.getLength();
				final String splitter = "#";

				sharedBuffer.delete(0, sharedBuffer.length());

				if (pattern.indexOf("&") != -1)
				{
					// For "&" models only siblings with focusChild's name are counted, against
					// that name's subpattern. For example, subpattern "(b#)" with two b children
					// leaves "b#", which matches.
					final String nodeName = focusChild.getNodeName();
					final String currPattern = extractSubpattern(pattern, nodeName);

					for (int jj = 0; jj < chilNum; jj++)
					{
						final Object aObj = chilList.item(jj);

						if (focusChild == (Node) aObj)
							continue;

						if (!((Node) aObj).getNodeName().equals(nodeName))
							continue;

						final String oName = ((Node) aObj).getNodeName();

						sharedBuffer.append(oName).append(splitter);
					}

					struct = sharedBuffer.toString();
					pattern = currPattern;
				}
				else
				{
					for (int jj = 0; jj < chilNum; jj++)
					{
						if (focusChild == chilList.item(jj))
							continue;

						final String oName = chilList.item(jj).getNodeName();

						sharedBuffer.append(oName).append(splitter);
					}

					struct = sharedBuffer.toString();
				}

				final Pattern patobj = Pattern.compile(pattern);
				final Matcher mat = patobj.matcher(struct);

				retval = mat.matches(); // test and return
			}
		}
		catch (final Exception ex)
		{
			retval = false;
		}

		return retval;
	}

	/**
	 * Cuts out the part of an "&" pattern that belongs to nodeName. It runs from the "(name#)"
	 * anchor to the next "&", or, when none follows, to the closing "#)" plus one trailing ?, * or
	 * +. For "((a#)&(b#)?)", a gives "(a#)" and b gives "(b#)?".
	 */
	private static String extractSubpattern(final String parentPat, final String nodeName)
	{
		String retval = null;
		final int startIdx, endIdx;
		final String currAnchor = "(" + nodeName + "#)";

		startIdx = parentPat.indexOf(currAnchor);

		if ((endIdx = parentPat.indexOf("&", startIdx)) != -1)
			retval = parentPat.substring(startIdx, endIdx);
		else
		{
			int paraIdx = parentPat.indexOf("#)", startIdx) + 2;
			char chA = parentPat.charAt(paraIdx);

			if (chA == '?' || chA == '*' || chA == '+')
				retval = parentPat.substring(startIdx, paraIdx + 1);
			else
				retval = parentPat.substring(startIdx, paraIdx);
		}

		return retval;
	}

	static
	{
		sharedBuffer = new StringBuffer();
	}
}
