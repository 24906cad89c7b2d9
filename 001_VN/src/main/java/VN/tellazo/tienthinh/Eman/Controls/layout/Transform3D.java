package VN.tellazo.tienthinh.Eman.Controls.layout;

/**
 * <b>Transform 3D. This class perform to transform vertices
 * of a graph into the 3D world.</b>
 *
 */
public final class Transform3D
{
   private double m00 = 1, m01, m02;
   private double m10, m11 = 1, m12;
   private double m20, m21, m22 = 1;  
   private double determinant;
   /**
    * Transform 2D x to 3D x.
    * 
    * 
    * @param x 2D x.
    * @param y 2D y.
    * @return 3D x.
    */
   public final double inverseX(final int x, final int y)
   {
      final double m11Inv = m11*m22 - m12*m21;
      final double m10Inv = m02*m21 - m01*m22;
      // The determinant is cached here, so inverseY is only valid after inverseX has been called
      // for the current matrix.
      determinant = m00*m11Inv + m10*m10Inv + m20*(m01*m12 - m02*m11);
      // Uses only the upper 2x2 cofactors, so the inverse is taken with z treated as 0.
      return (x*m11Inv + y*m10Inv)/determinant;
   }
   /**
    * Transform 2D y to 3D y.
    * 
    * 
    * @param x 2D x.
    * @param y 2D y.
    * @return 3D y.
    */
   public final double inverseY(final int x, final int y)
   {
      final double m01Inv = m12*m20 - m10*m22;
      final double m00Inv = m00*m22 - m02*m20;
      return (x*m01Inv + y*m00Inv)/determinant;
   }
   /**
    * Project a point onto a graph image.
    * 
    * 
    * @param x x.
    * @param y y.
    * @param z z.
    * @return Projected x.
    */
   public final int projectX(final double x, final double y, final double z)
   {
      // The result is truncated toward zero, not rounded, e.g. 2.9 gives 2 and -2.9 gives -2.
      return (int)(x*m00 + y*m01 + z*m02);
   }
   /**
    * Project a point onto a graph image.
    * 
    * @param x x.
    * @param y y.
    * @param z z.
    * @return Projected y.
    */
   public final int projectY(final double x, final double y, final double z)
   {
      return (int)(x*m10 + y*m11 + z*m12);
   }
   /**
    * Project a point onto a graph image.
    * 
    * 
    * @param x x.
    * @param y y.
    * @param z z.
    * @return Projected z.
    */
   public final int projectZ(final double x, final double y, final double z)
   {
      return (int)(x*m20 + y*m21 + z*m22);
   }
   /**
    * Rotate the image around X axes.
    * 
    * 
    * @param theta rotation angle.
    */
   public final void rotateX(final double theta)
   {
      // Converts degrees to radians; the constant is about pi/180.
      final double alpha = theta * 0.017453292500000002;
      final double cos = Math.cos(alpha);
      final double sin = Math.sin(alpha);
      // New values are kept in temporaries until all six are computed, because each formula reads
      // the old rows.
      final double m10n = (m10*cos + m20*sin);
      final double m11n = (m11*cos + m21*sin);
      final double m12n = (m12*cos + m22*sin);
      final double m20n = (m20*cos - m10*sin);
      final double m21n = (m21*cos - m11*sin);
      final double m22n = (m22*cos - m12*sin);
      m10 = m10n;
      m11 = m11n;
      m12 = m12n;
      m20 = m20n;
      m21 = m21n;
      m22 = m22n;
   }
   /**
    * Rotate the image around Y axes.
    * 
    * 
    * @param theta rotation angle.
    */
   public final void rotateY(final double theta)
   {
      final double alpha = theta * 0.017453292500000002;
      final double cos = Math.cos(alpha);
      final double sin = Math.sin(alpha);
      final double m00n = (m00*cos + m20*sin);
      final double m01n = (m01*cos + m21*sin);
      final double m02n = (m02*cos + m22*sin);
      final double m20n = (m20*cos - m00*sin);
      final double m21n = (m21*cos - m01*sin);
      final double m22n = (m22*cos - m02*sin);
      m00 = m00n;
      m01 = m01n;
      m02 = m02n;
      m20 = m20n;
      m21 = m21n;
      m22 = m22n;
   }
   /**
    * Rotate the image around Z axes.
    * 
    * 
    * @param theta rotation angle.
    */
   public final void rotateZ(final double theta)
   {
      final double alpha = theta * 0.017453292500000002;
      final double cos = Math.cos(alpha);
      final double sin = Math.sin(alpha);
      // Changes only rows 0 and 1; row 2 stays the same for a Z rotation.
      final double m10n = (m10*cos + m00*sin);
      final double m11n = (m11*cos + m01*sin);
      final double m12n = (m12*cos + m02*sin);
      final double m00n = (m00*cos - m10*sin);
      final double m01n = (m01*cos - m11*sin);
      final double m02n = (m02*cos - m12*sin);
      m10 = m10n;
      m11 = m11n;
      m12 = m12n;
      m00 = m00n;
      m01 = m01n;
      m02 = m02n;
   }
}
