/*
 * Loads square textures listed in the Texture resource bundle and keeps three of them in static
 * fields for shared use. The static initializer registers the bundle. loadTextures reads each
 * listed name's image path and pixel size, draws the icon into a new ARGB image, and stores the
 * image when the name matches one of the three. The getters return null until loadTextures has run
 * and found the matching name.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public final class TextureImages {

    private static BufferedImage seqTexture;

    private static BufferedImage parTexture;

    private static BufferedImage exclTexture;

    static {
        // Runs once when the class is first used, so the bundle is registered before loadTextures
        // reads from it.
        SystemResources.loadBundle("Texture", "VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Shape.Texture");
    }

    public static BufferedImage getSeqTexture() {
        return seqTexture;
    }

    public static BufferedImage getParTexture() {
        return parTexture;
    }

    public static BufferedImage getExclTexture() {
        return exclTexture;
    }

    public static void loadTextures() {
        // A whitespace-separated list of texture names, each used as a key prefix.
        String textString = SystemResources.getValue("Texture", "texture.items");
        if (textString != null) {
            String icon;
            String name;
            String path;
            int pixelHW;
            BufferedImage image;

            StringTokenizer toks = new StringTokenizer(textString);
            while (toks.hasMoreTokens()) {
                name = toks.nextToken();
                path = SystemResources.getValue("Texture", name + ".on");
                // A missing or non-numeric .pixelHW value makes parseInt throw, which ends the
                // whole load.
                pixelHW = Integer.parseInt(SystemResources.getValue("Texture", name + ".pixelHW"));
                // The image is pixelHW square and the icon is drawn at its natural size, so a
                // larger icon is cropped and a smaller one leaves transparent space.
                image = new BufferedImage(pixelHW, pixelHW, BufferedImage.TYPE_INT_ARGB);
                Graphics2D gather = image.createGraphics();
                ImageIcon temp = SystemResources.getIcon(path);
                gather.drawImage(temp.getImage(), 0, 0, temp.getImageObserver());
                // only the seq, par and excl textures are kept; the other known names are skipped
                switch (name) {
                    case "texture.text":
                        break;
                    case "texture.video":
                        break;
                    case "texture.sound":
                        break;
                    case "texture.html":
                        break;
                    case "texture.shape":
                        break;
                    case "texture.picture":
                        break;
                    case "texture.delay_relation":
                        break;
                    case "texture.composite":
                        break;
                    case "texture.seq":
                        seqTexture = image;
                        break;
                    case "texture.par":
                        parTexture = image;
                        break;
                    case "texture.excl":
                        exclTexture = image;
                        break;
                    // An unknown name still has an image built, which is then discarded.
                    default:
                        System.out.println("[TextureShape] texture name doesnt exist");
                        break;
                }

            }

        } else {
            System.out.println("[ShapeTexture] Texture.items doesn't exist in Texture.properties");
        }
    }

}
