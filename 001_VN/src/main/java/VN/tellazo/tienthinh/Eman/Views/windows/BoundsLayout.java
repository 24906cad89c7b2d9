package VN.tellazo.tienthinh.Eman.Views.windows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Layout manager pour positionner les composants par leur métrique. Les
 * composants sont positionnés au point donné par le champ octroyé à addLayoutComponent().
 *
 * @see Component#setBounds(int, int, int, int)
 */
public final class BoundsLayout implements LayoutManager2, Serializable {
    /**
     * Fixed serialization version so serialized layouts keep their identity across compatible
     * changes.
     */
    static final long serialVersionUID = -1919857869177070440L;  // version sérialisation

    /**
     * Maps each Component to its ComponentBounds; only components added with a ComponentBounds
     * constraint are ever laid out.
     */
    private Hashtable constraints;  // contraintes


	/**
	 * Réaliser: Constructeur de BoundsLayout.
	 */
    public BoundsLayout() {
        this.constraints = new Hashtable();
    }

    /**
     * Non supporté : lève toujours IllegalArgumentException.
     */
    public void addLayoutComponent(String name, Component comp) {
        // Name-based adding is rejected because every component needs a ComponentBounds
        // constraint.
        throw new IllegalArgumentException();
    }

    /**
     * Supprime un composant.
     */
    public void removeLayoutComponent(Component comp) {
        this.constraints.remove(comp);
    }

    /**
     * Calcule la taille préférée du container.
     */
    public Dimension preferredLayoutSize(Container parent) {
        // The size is the furthest right and bottom edge over all components; e.g. x=10 with
        // preferred width 50 gives a width of 60. The origin is always included, so an empty
        // layout gives 0x0.
        int r, b = 0, right = 0, bottom = 0;
        Component component;
        ComponentBounds bounds;
        Dimension size;
        Enumeration e;

        for(e = this.constraints.keys(); e.hasMoreElements(); ) {
            component = (Component)e.nextElement();
            bounds = (ComponentBounds)this.constraints.get(component);
            size = component.getPreferredSize();
            // A width or height of -1 falls back to the component's own preferred size.
            r = (bounds.width == -1) ? size.width : bounds.width;
            b = (bounds.height == -1) ? size.height : bounds.height;
            if (bounds.x + r > right) right = bounds.x + r;
            if (bounds.y + b > bottom) bottom = bounds.y + b;
        }
        return new Dimension(right, bottom);
    }

    /**
     * Calcule la taille minimum du container.
     */
    public Dimension minimumLayoutSize(Container parent) {
        // Same computation as preferredLayoutSize, using minimum sizes where -1 is given.
        int r, b = 0, right = 0, bottom = 0;
        Component component;
        ComponentBounds bounds;
        Dimension size;
        Enumeration e;

        for(e = this.constraints.keys(); e.hasMoreElements(); ) {
            component = (Component)e.nextElement();
            bounds = (ComponentBounds)this.constraints.get(component);
            size = component.getMinimumSize();
            r = (bounds.width == -1) ? size.width : bounds.width;
            b = (bounds.height == -1) ? size.height : bounds.height;
            if (bounds.x + r > right) right = bounds.x + r;
            if (bounds.y + b > bottom) bottom = bounds.y + b;
        }
        return new Dimension(right, bottom);
    }

    /**
     * Positionne les composants.
     */
    public void layoutContainer(Container parent) {
        ComponentBounds bounds;
        Component component;
        Dimension size;
        Enumeration e;
        int r, b;

        // Components are placed at their absolute position without regard to the parent's size or
        // insets, and may extend past it.
        for(e = this.constraints.keys(); e.hasMoreElements(); ) {
            component = (Component)e.nextElement();
            bounds = (ComponentBounds)this.constraints.get(component);
            size = component.getPreferredSize();
            r = (bounds.width == -1) ? size.width : bounds.width;
            b = (bounds.height == -1) ? size.height : bounds.height;

            component.setBounds(bounds.x, bounds.y, r, b);
        }
    }

    /**
     * Ajoute un composant à la liste. Le champ constraint doit être une
     * instance de ComponentBounds.
     *
     * @throws IllegalArgumentException si constraint n'est pas ComponentBounds
     * @see ComponentBounds
     */
    public void addLayoutComponent(Component comp, Object constraints) {
        // A null constraint is also rejected here, because instanceof is false for null.
        if (!(constraints instanceof ComponentBounds))
            throw new IllegalArgumentException();
        this.constraints.put(comp, constraints);
    }

    /**
     * Calcule la taille maximum du container.
     */
    public Dimension maximumLayoutSize(Container target) {
        // No upper bound: the container may grow without limit.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Renvoie l'alignement horizontal, toujours 0.
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.0f;
    }

    /**
     * Renvoie l'alignement vertical, toujours 0.
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.0f;
    }

    /**
     * Ne fait rien : aucune information n'est mise en cache.
     */
    public void invalidateLayout(Container target) {
    }
}
