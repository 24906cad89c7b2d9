/*
 * Holds the sequence, parallel and exclusive textures as static images built from the "Texture"
 * resource bundle. Loading the class only registers the bundle; the getters return null until
 * loadTextures has run. loadTextures reads the list of names, draws each named icon into a square
 * ARGB image, and passes it to applyTexture, which keeps only three names and drops the rest.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Static utility class for loading textures.
 * Uses the Texture bundle to load the sequence, parallel and exclusive textures.
 */
public final class ShapeTexture
{

   static BufferedImage sequenceTexture = null;
   static BufferedImage parallelTexture = null;
   static BufferedImage exclusiveTexture = null;

   static
   {
      // Runs once, on first use of the class, so the bundle exists before loadTextures reads from
      // it.
      SystemResources.loadBundle("Texture","VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.Texture");
   }

   public static BufferedImage getSequenceTexture()
   {
      return sequenceTexture;
   }

   public static BufferedImage getParallelTexture()
   {
      return parallelTexture;
   }

   public static BufferedImage getExclusiveTexture()
   {
      return exclusiveTexture;
   }

   // Loads every texture listed under texture.items.
   public static void loadTextures()
   {
      // A whitespace-separated list of keys; each key K needs K.on, an icon path, and K.pixelHW,
      // the square size.
      String tokenItems = SystemResources.getValue("Texture", "texture.items");
      if (tokenItems != null)
      {
         StringTokenizer st = new StringTokenizer(tokenItems);
         while (st.hasMoreTokens())
         {
            BufferedImage bufferedImage;
            String token = st.nextToken();
            String pathOn = SystemResources.getValue("Texture",token+".on");
            String sizeStr = SystemResources.getValue("Texture",token+".pixelHW");
            // A missing or non-numeric pixelHW makes parseInt throw NumberFormatException and
            // stops the loop.
            int size = Integer.parseInt(sizeStr);
            bufferedImage = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = bufferedImage.createGraphics();
            ImageIcon icon = SystemResources.loadIcon(pathOn);
            // The icon is drawn unscaled at the origin, so any part larger than size x size is cut
            // off.
            g2.drawImage(icon.getImage(), 0,0, icon.getImageObserver());
            applyTexture(token, bufferedImage);
         }
      }
      else
         System.out.println("[ShapeTexture] Texture.items doesn't exist in Texture.properties");
   }

   private static void applyTexture(String name, BufferedImage texture)
   {
      // These known names are recognised but not stored here; only texture.seq, texture.par and
      // texture.excl replace a static field.
      if (name.equals("texture.text"))
         return;
      if (name.equals("texture.video"))
         return;
      if (name.equals("texture.sound"))
         return;
      if (name.equals("texture.html"))
         return;
      if (name.equals("texture.shape"))
         return;
      if (name.equals("texture.picture"))
         return;
      if (name.equals("texture.delay_relation"))
         return;
      if (name.equals("texture.composite"))
         return;
      if (name.equals("texture.seq"))
      {
         sequenceTexture = texture;
         return;
      }
      if (name.equals("texture.par"))
      {
         parallelTexture = texture;
         return;
      }
      if (name.equals("texture.excl"))
      {
         exclusiveTexture = texture;
         return;
      }
      // Unrecognised names are reported and their image is discarded.
      System.out.println("[TextureShape] texture name doesnt exist");
   }


}
