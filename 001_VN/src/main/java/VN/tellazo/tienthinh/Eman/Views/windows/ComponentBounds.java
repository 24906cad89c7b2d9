package VN.tellazo.tienthinh.Eman.Views.windows;

import java.io.Serializable;

/**
 * Métrique d'un composant. Contient l'emplacement et la taille du composant.
 *
 */
public final class ComponentBounds implements Serializable {
    /**
     * Fixed serialization version for stored bounds.
     */
    static final long serialVersionUID = 5261460716622152494L;  // version sérialisation

    public int x, y;        // position
    /**
     * -1 means the component's preferred (or minimum) size is used; the constructor overwrites
     * both defaults.
     */
    public int width = -1;  // largeur, -1 = préférée
    public int height = -1; // hauteur, -1 = préférée

	/**
	 * Réaliser: Constructeur de ComponentBounds.
	 */
    public ComponentBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final String toString() {
        return super.toString() + " [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
    }
}
