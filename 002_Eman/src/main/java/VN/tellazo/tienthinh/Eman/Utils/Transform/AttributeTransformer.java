/*
 * Converts string attribute values into typed settings on their owner element, choosing the
 * conversion by the attribute's name. The constructor fills a name-to-handler map once, and
 * transform looks up the handler for a BaseAttr and returns its success flag, or true when no
 * handler is registered. One handler turns size and position values with mm or cm suffixes into
 * whole points. Three others parse timing strings made of qualifier:amount pairs into millisecond
 * preferences, stored on the owner or on one of its sub-intervals. Handlers write through
 * EmanNode.setAttribute and signal malformed input by returning false.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Models.Document.Attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public final class AttributeTransformer {

    //============================================================================
    // Class Fields
    //============================================================================

    protected Map handlers;


    //============================================================================
    // Constructor
    //============================================================================

    public AttributeTransformer() {
        // Created before registerHandlers runs, because registration writes into it; 50 is only
        // the initial capacity.
        handlers = new HashMap(50);
        registerHandlers();
    }



    //============================================================================
    // Access Methods
    //============================================================================

    public final boolean transform(BaseAttr attr, String value) {
        // Starts as true so that an attribute with no registered handler counts as handled.
        boolean result = true;
        AttributeHandler handler = getHandler(attr);
        if (handler != null) {
            result = handler.handle(attr, value);
        }
        return result;
    }

    private void registerHandler(String names, AttributeHandler handler) {
        StringTokenizer tokenizer = new StringTokenizer(names, "| ");
        String name ;
        while (tokenizer.hasMoreTokens()) {
            name = tokenizer.nextToken();
            if (name.charAt(0) == '@') {
                handlers.put(name.substring(1).intern(), handler);
            }
        }
    }

    private AttributeHandler getHandler(Attr attr) {
        // The lookup uses the attribute's full name, which must equal a registered key such as
        // "Delay2"; an unknown name gives null.
        return (AttributeHandler) handlers.get(attr.getName());
    }

    private void registerHandlers() {
        ///////////////////////////////////////////////////////////////////////
        // Units
        ///////////////////////////////////////////////////////////////////////

        // Convert mm and cm values to points (72 points per inch)
        registerHandler("@SLeft|@STop|@SDepth|@SWidth|@SHeight", new AttributeHandler() {
            public final boolean handle(Node attr, String value) {
                EmanNode node = (EmanNode) ((BaseAttr) attr).getOwnerElement();
                int separatorIndex;
                // Walks back from the end past non-digits so that separatorIndex stops on the last
                // digit: for "10mm" it stops at 1, giving unit "mm" and number text "10". With no
                // digit at all it ends at -1, and the whole value becomes the unit.
                for (separatorIndex = value.length() - 1; separatorIndex >= 0 && !Character.isDigit(value.charAt(separatorIndex)); separatorIndex--) {}
                String unit = value.substring(separatorIndex + 1);
                String numberValue = value.substring(0, separatorIndex + 1);
                double number = 0;
                try {
                    // Number text that is empty or unparsable leaves number at 0.
                    number = Double.parseDouble(numberValue);
                } catch (NumberFormatException e) {}

                // Uses 72 points per inch with 25.4 mm or 2.54 cm per inch: "10mm" becomes 28.35,
                // which is stored as 28. Any other suffix, including none, is taken as already
                // being in points.
                if (unit.equals("mm")) number = number * 72 / 25.4;
                else if (unit.equals("cm")) number = number * 72 / 2.54;

                // Writes to the attribute named without the first character, so a value on "SLeft"
                // is stored into "Left", truncated toward zero by the int cast.
                node.setAttribute(((BaseAttr) attr).getName().substring(1).intern(), (int) number, (short) 5);
                return true;
            }
        });

        ///////////////////////////////////////////////////////////////////////
        // Temporal Attributes
        ///////////////////////////////////////////////////////////////////////

        registerHandler("@Delay1|@Delay2|@Delay3", new AttributeHandler() {
            public final boolean handle(Node attr, String value) {
                String fullName = attr.getNodeName();
                BaseAttr sourceAttribute = (BaseAttr) attr;
                // The trailing digit of the name selects the sub-interval, so "Delay3" gives 3.
                int index = Character.digit(fullName.charAt(fullName.length() - 1), 10);
                EmanNode owner = (EmanNode) sourceAttribute.getOwnerElement();
                // For "indefinite", DurPref is set on the owner itself rather than on the
                // sub-interval; an empty value changes nothing and succeeds.
                if (value.equals("indefinite")) {
                    owner.setAttribute("DurPref", 0, (short) 7);
                    return true;
                } else if (value.equals("")) {
                    return true;
                }
                EmanNode duration = ((IntervalRelation) owner).getSubInterval(index);
                // When the owner has no such sub-interval, the value is ignored and reported as a
                // success.
                if (duration == null) return true;
                boolean result = true;
                // Delimiters are returned as tokens, so "pref:2s" reads as "pref", ":", "2s". Each
                // pass consumes one qualifier, one separator and one amount.
                StringTokenizer tokenizer = new StringTokenizer(value, ": ", true);
                String qualifier, unit;
                int number = 0, index2;
                while (tokenizer.hasMoreTokens()) {
                    try {
                        qualifier = tokenizer.nextToken();
                        // A token other than ":" in the separator slot marks failure, but parsing
                        // continues and reads the following token as the amount.
                        unit = tokenizer.nextToken();
                        if (!unit.equals(":")) {
                            result = false;
                            System.out.println("Character : is missing after " + qualifier + " sub-attribute.");
                        }
                        unit = tokenizer.nextToken();
                        index2 = 0;
                    } catch (NoSuchElementException nsee) {
                        // Running out of tokens in the middle of a pair, as in "pref:", fails the
                        // whole attribute.
                        return false;
                    }
                    // Counts the leading digits of the amount; if there are none, result becomes
                    // false.
                    while (index2 < unit.length()) {
                        if (!Character.isDigit(unit.charAt(index2))) break;
                        else index2++;
                    }
                    if (index2 > 0) {
                        try {
                            // If parsing fails, number keeps its earlier value, which is 0 for the
                            // first pair.
                            number = Integer.parseInt(unit.substring(0, index2));
                        } catch (NumberFormatException e) {}
                    } else result = false;
                    // A bare number is in milliseconds. Otherwise the text after the digits is the
                    // unit: "2s" gives 2000 and "1mn" gives 60000, while any other suffix fails.
                    if (index2 >= unit.length()) unit = "ms";
                    else unit = unit.substring(index2);
                    if (unit.equals("mn")) number *= 60000;           // x60 seconds with 1000 ms by second
                    else if (unit.equals("s")) number *= 1000;            // x1000 by second
                    else if (!unit.equals("ms"))  result = false;

                    // Only pref is stored. The qualifiers min and max are accepted as valid but
                    // not written, and any other qualifier fails.
                    if (qualifier.equals("pref")) duration.setAttribute("DurPref", number, (short) 5);
                    else if (!qualifier.equals("min") && !qualifier.equals("max")) result = false;

                    // read next chars ": " if any
                    if (tokenizer.hasMoreTokens()) tokenizer.nextToken();
                }
                return result;
            }
        });
        
        registerHandler("@Begin", new AttributeHandler() {
        	public final boolean handle(Node attr, String value) {
        		BaseAttr sourceAttribute = (BaseAttr) attr;
        		EmanNode owner = (EmanNode) sourceAttribute.getOwnerElement();
        		// Uses the same grammar as the Delay handlers, but results go to BeginPref on the
        		// owner.
        		if (value.equals("indefinite")) {
        			owner.setAttribute("BeginPref", 0, (short) 7);
        			return true;
        		} 
        		else if (value.equals("")) {
        			// Unlike the Delay handlers, an empty value is not skipped; it resets
        			// BeginPref to 0 with the same short argument used for parsed values.
        			owner.setAttribute("BeginPref", 0, (short) 5);
        			return true;
        		}
        		boolean result = true;
        		StringTokenizer tokenizer = new StringTokenizer(value, ": ", true);
        		String qualifier, unit;
        		int number = 0, index;
        		while (tokenizer.hasMoreTokens()) {
        			try {
        				qualifier = tokenizer.nextToken();
        				unit = tokenizer.nextToken();
        				if (!unit.equals(":")) {
        					result = false;
        					System.out.println("Character : is missing after " + qualifier + " sub-attribute.");
        				}
        				unit = tokenizer.nextToken();
        				index = 0;
        			} catch (NoSuchElementException nsee) {
        				return false;
        			}
        			while (index < unit.length()) {
        				if (!Character.isDigit(unit.charAt(index)))
        					break;
        				else index++;
        			}
        			if (index > 0) {
        				try {
        					number = Integer.parseInt(unit.substring(0, index));
        				} catch (NumberFormatException e) {
        				}
        			} else
        				result = false;
        			
        			if (index >= unit.length()) 
        				unit = "ms";
        			else 
        				unit = unit.substring(index);

        			if (unit.equals("mn")) 
        				number *= 60000;           // x60 seconds with 1000 ms by second
        			else if (unit.equals("s")) 
        				number *= 1000;            // x1000 by second
        			else if (!unit.equals("ms")) 
        				result = false;

        			// Each pref pair overwrites BeginPref, so the last one in the string wins.
        			if (qualifier.equals("pref")) 
        				owner.setAttribute("BeginPref", number, (short) 5);
        			else if (!qualifier.equals("min") && !qualifier.equals("max")) 
        				result = false;
                // read next chars ": " if any
        			if (tokenizer.hasMoreTokens()) 
        				tokenizer.nextToken();
        		}
        		return result;
        	}
        });
        
        registerHandler("@Duration", new AttributeHandler() {
        	public final boolean handle(Node attr, String value) {
        		BaseAttr sourceAttribute = (BaseAttr) attr;
        		EmanNode owner = (EmanNode) sourceAttribute.getOwnerElement();
        		if (value.equals("indefinite")) {
        			owner.setAttribute("DurPref", 100000, (short) 7);
        			return true;
        		} 
        		// There is no empty-value check here: an empty string yields no tokens, so the
        		// loop is skipped and true is returned without touching DurPref.
        		boolean result = true;
        		StringTokenizer tokenizer = new StringTokenizer(value, ": ", true);
        		String qualifier, unit;
        		int number = 0, index;
        		while (tokenizer.hasMoreTokens()) {
        			try {
        				qualifier = tokenizer.nextToken();
        				unit = tokenizer.nextToken();
        				if (!unit.equals(":")) {
        					result = false;
        					System.out.println("Character : is missing after " + qualifier + " sub-attribute.");
        				}
        				unit = tokenizer.nextToken();
        				index = 0;
        			} catch (NoSuchElementException nsee) {
        				return false;
        			}
        			while (index < unit.length()) {
        				if (!Character.isDigit(unit.charAt(index)))
        					break;
        				else index++;
        			}
        			if (index > 0) {
        				try {
        					number = Integer.parseInt(unit.substring(0, index));
        				} catch (NumberFormatException e) {
        				}
        			} 
        			else result = false;
        			
        			if (index >= unit.length()) unit = "ms";
        			else unit = unit.substring(index);

        			if (unit.equals("mn")) number *= 60000;           // x60 seconds with 1000 ms by second
        			else if (unit.equals("s")) number *= 1000;            // x1000 by second
        			else if (!unit.equals("ms")) result = false;

        			// Writes DurPref on the owner itself, whereas the Delay handlers write it on a
        			// sub-interval.
        			if (qualifier.equals("pref")) owner.setAttribute("DurPref", number, (short) 5);
        			else if (!qualifier.equals("min") && !qualifier.equals("max")) result = false;

                // read next chars ": " if any
        			if (tokenizer.hasMoreTokens()) tokenizer.nextToken();
        		}
        		return result;
        	}
        });
        
    }



}
