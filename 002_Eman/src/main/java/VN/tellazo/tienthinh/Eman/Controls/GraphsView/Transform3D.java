/*
 * Holds a 3×3 matrix, starting as the identity, that maps model coordinates to screen coordinates.
 * Each projectX/Y/Z call takes one matrix row times (x, y, z) and truncates the result to int.
 * Each rotate call mixes two rows by the cosine and sine of the angle, so rotations pile up on the
 * current state. unprojectX and unprojectY apply the inverse matrix to (screenX, screenY, 0),
 * sharing the determinant field.
 */
package VN.tellazo.tienthinh.Eman.Controls.GraphsView;

public final class Transform3D
{
	public Transform3D() {
		m00 = 1.0;
		m11 = 1.0;
		m22 = 1.0;
	}

	public final double unprojectX(int screenX, int screenY)
	{
		// d and d1 are the cofactors that form the first row of the inverse. The determinant is
		// expanded down the first column, and a singular matrix gives infinite or NaN results, not
		// an exception.
		double d = m11 * m22 - m12 * m21;
		double d1 = m02 * m21 - m01 * m22;
		determinant = 
                        m00 * d +
                        m10 * d1 +
                        m20 * (m01 * m12 - m02 * m11);
		return ((double)screenX * d + (double)screenY * d1) / determinant;
	}

	// uses the determinant stored by the last unprojectX call
	public final double unprojectY(int screenX, int screenY)
	{
        return ((double)screenX * (m12 * m20 - m10 * m22) + (double)screenY * (m00 * m22 - m02 * m20)) / determinant;
	}

	public final int projectX(double x, double y, double z) {
        return (int)(z * m02 + (x * m00 + y * m01));
	}

	public final int projectY(double x, double y, double z) {
        return (int)(z * m12 + (x * m10 + y * m11));
	}

	public final int projectZ(double x, double y, double z) {
        return (int)(z * m22 + (x * m20 + y * m21));
	}

	public final void rotateX(double angle)
	{
		angle *= 0.017453292500000002D;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// All six new values are computed before any field is written, because each one reads both
		// of the rows being replaced.
		double d1 = m10 * cos + m20 * sin;
		double d2 = m11 * cos + m21 * sin;
		double d3 = m12 * cos + m22 * sin;
		double d4 = m20 * cos - m10 * sin;
		double d5 = m21 * cos - m11 * sin;
		double d6 = m22 * cos - m12 * sin;
		m10 = d1;
		m11 = d2;
		m12 = d3;
		m20 = d4;
		m21 = d5;
		m22 = d6;
	}

	public final void rotateY(double angle)
	{
		angle *= 0.017453292500000002D;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double d1 = m00 * cos + m20 * sin;
		double d2 = m01 * cos + m21 * sin;
		double d3 = m02 * cos + m22 * sin;
		double d4 = m20 * cos - m00 * sin;
		double d5 = m21 * cos - m01 * sin;
		double d6 = m22 * cos - m02 * sin;
		m00 = d1;
		m01 = d2;
		m02 = d3;
		m20 = d4;
		m21 = d5;
		m22 = d6;
	}

	public final void rotateZ(double angle)
	{
		angle *= 0.017453292500000002D;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		// The same temporary pattern applies to rows 0 and 1; for instance, with the identity, m10
		// becomes the sine term.
		double d1 = m10 * cos + m00 * sin;
		double d2 = m11 * cos + m01 * sin;
		double d3 = m12 * cos + m02 * sin;
		double d4 = m00 * cos - m10 * sin;
		double d5 = m01 * cos - m11 * sin;
		double d6 = m02 * cos - m12 * sin;
		m10 = d1;
		m11 = d2;
		m12 = d3;
		m00 = d4;
		m01 = d5;
		m02 = d6;
	}


	protected double m00;
	protected double m01;
	protected double m02;
	protected double m10;
	protected double m11;
	protected double m12;
	protected double m20;
	protected double m21;
	protected double m22;
	protected double determinant;
}
