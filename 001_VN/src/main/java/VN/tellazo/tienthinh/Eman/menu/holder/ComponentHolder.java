package VN.tellazo.tienthinh.Eman.menu.holder;

import java.awt.Container;

/**
 *
 * (Abstract class) Base for any object that holds a Container.
 *
 */
public abstract class ComponentHolder 
{
    // The held container; may not be set.
    private Container container = null;
    	
}
