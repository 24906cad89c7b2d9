/*
 * Mutable x, y pair of doubles; the int constructor widens its arguments.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.interpolation;

public final class Point2 {
    public double x, y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Point2(double x, double y) {
        this.x = x;
        this.y = y;
    }

}
