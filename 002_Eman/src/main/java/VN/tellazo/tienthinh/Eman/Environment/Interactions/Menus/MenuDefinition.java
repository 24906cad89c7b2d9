package VN.tellazo.tienthinh.Eman.Environment.Interactions.Menus;

import java.util.List;

/**
 * <p>
 * Defines a menu
 */
public interface MenuDefinition {

	/**
	 * Returns the key of the menu definition. When resolving the menu items,
	 * any symbol starting with $ would refer to an entry of this definition. The
	 * key is the string following $.
	 * 
	 * @return String
	 */
	String getKey();

	/**
	 * Returns a List of String and/or JLabel
	 * 
	 * @return List
	 */
	List getItems();

}
