/*
 * Mutable point with public double coordinates; the int constructor widens its arguments to
 * double.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Interpolation;

public final class CoordinatePoint {

    public double x;
    public double y;

    public CoordinatePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public CoordinatePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
