/*
 * Turns colour strings into java.awt Color objects and builds Font objects, keeping each result in
 * a static map so that a repeated request returns the same instance. parseColor trims and unwraps
 * its input, then checks colorCache. It next tries hex forms chosen by length, then rgba(...) and
 * rgb(...) lists, then a fixed set of colour names, and ends in an opaque black fallback. Each
 * outcome of parseColor, the black fallback included, is stored under the unwrapped string before
 * it is returned. The maps and the key buffer are static fields shared by all callers, and every
 * method is static.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.style;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Cache cho Color va Font da tao.
 */
public final class ColorAndFontCache {

    /**
     * Keyed by the trimmed, unwrapped colour string exactly as written, so colour names that
     * differ only in letter case get separate entries; entries are never removed.
     */
    private static HashMap colorCache = new HashMap(8);
    /**
     * Keyed by the string getFont builds from name, style and size; entries are never removed.
     */
    private static HashMap fontCache = new HashMap(5);
    /**
     * Reused by every getFont call to build a key; it is emptied before each use, so no text from
     * an earlier key is carried into the next.
     */
    private static StringBuffer keyBuilder = new StringBuffer();

    /**
     * Returns a parsed Color value from a CSS2 color value.
     *
     * @param pColor The pColor value to parse.
     * @return the Color.
     */
    public static Color parseColor(String pColor) {
        // pColor must not be null. Trimming first lets " red " and "red" share one cache entry.
        pColor = pColor.trim();
        // Drops the six-character prefix and the final character, e.g. "color(#f80)" becomes
        // "#f80"; the cache lookup below uses this inner value, so the wrapped and bare forms
        // share an entry.
        if (pColor.startsWith("color("))
            pColor = pColor.substring(6, pColor.length() - 1);

        Color vColor;
        // neu mau nay da co trong cache thi tra ve luon
        if ((vColor = (Color) colorCache.get(pColor)) != null)
            return vColor;

        // Neu co ma mau hang so
        if (pColor.indexOf('#') == 0) {
            // co do dai = 7
            if (pColor.length() == 7) {
                // Color.decode reads #RRGGBB as a 24-bit number and gives an opaque colour; on a
                // bad digit the empty catch lets control fall through to the black fallback at the
                // end.
                try {
                    // Color.decode chuyen chuoi thanh gia tri mau
                    vColor = Color.decode(pColor);
                    colorCache.put(pColor, vColor);
                    return vColor;
                }
                // pColor k dung dinh dang
                catch (NumberFormatException e) {
                }
            }

            // neu la kieu pColor mo rong
            else if (pColor.length() == 9) {
                try {
                    // tham khao cach doi mau ARGB
                    //  byte  1      2     3    4
                    //       ALPHA  RED  GREEN  BLUE
                    long vLong = Long.decode(pColor).longValue();
                    // Example for #AARRGGBB: "#80FF0000" decodes to 0x80FF0000, so red = 0xFF0000
                    // >> 16 = 255, green = 0, blue = 0 and alpha = value >> 24 = 128. Each mask
                    // keeps only the bits up to that channel before the shift.
                    vColor = new Color((int) ((vLong & 0xFFFFFF) >> 16),
                            (int) ((vLong & 0xFFFF) >> 8),
                            (int) (vLong & 0xFF),
                            (int) (vLong >> 24));
                    colorCache.put(pColor, vColor);
                    return vColor;
                } catch (NumberFormatException e) {
                }
            } // dang rut gon #RGB

            else if (pColor.length() == 4) {
                // mo rong #RGB thanh #RRGGBB
                StringBuffer vColorBuffer = new StringBuffer(pColor);
                // Doubles each digit in place: "#f80" becomes "#ff80", then "#ff880", then
                // "#ff8800".
                vColorBuffer.insert(1, pColor.charAt(1));
                vColorBuffer.insert(3, pColor.charAt(2));
                vColorBuffer.insert(6, pColor.charAt(3));

                try {
                    vColor = Color.decode(vColorBuffer.toString());
                    // Cached under the short form the caller gave, not under the expanded string.
                    colorCache.put(pColor, vColor);
                    return vColor;
                } catch (NumberFormatException e) {
                }
            }
        } else {
            // dang rgba(r, g, b, a)
            if (pColor.indexOf("rgba") == 0) {
                // Tokens are split on commas and spaces, and missing parts fall back to black, as
                // does a token that is not a number or a value out of range.
                String vValues = pColor.substring(pColor.indexOf('(') + 1,
                        pColor.indexOf(')'));
                // Commas and spaces both separate tokens, and a run of them counts as one break,
                // so "rgba(255, 0, 0, 0.5)" yields four tokens; any tokens after the fourth are
                // never read.
                StringTokenizer vTokens = new StringTokenizer(vValues, ", ", false);
                String vRed;
                String vGreen;
                String vBlue;
                String vAlpha;
                try {
                    vRed = vTokens.nextToken();
                    vGreen = vTokens.nextToken();
                    vBlue = vTokens.nextToken();
                    vAlpha = vTokens.nextToken();
                } catch (NoSuchElementException e) {
                    System.out.println("Could not decode color: " + pColor);
                    vColor = Color.black;
                    colorCache.put(pColor, vColor);
                    return vColor;
                }
                int vRedValue, vGreenValue, vBlueValue, vAlphaValue;
                // NumberFormatException from the number parsing is a subclass of
                // IllegalArgumentException, as is the range error from the Color constructor, so
                // the single catch below covers both and leads to the black fallback.
                try {

                // Percent channels scale to 0..255 and are truncated: "50%" gives 50 * 255 / 100 =
                // 127.5, stored as 127.
                if (vRed.indexOf('%') == -1)
                    vRedValue = Integer.valueOf(vRed).intValue();
                else
                    vRedValue = (int) ((
                            Float.valueOf(vRed.substring(0,
                                    vRed.indexOf('%'))).floatValue() *
                            255) / 100);

                if (vGreen.indexOf('%') == -1)
                    vGreenValue = Integer.valueOf(vGreen).intValue();
                else
                    vGreenValue = (int) ((
                            Float.valueOf(vGreen.substring(0,
                                    vGreen.indexOf('%'))).floatValue() *
                            255) / 100);

                if (vBlue.indexOf('%') == -1)
                    vBlueValue = Integer.valueOf(vBlue).intValue();
                else
                    vBlueValue = (int) ((
                            Float.valueOf(vBlue.substring(0,
                                    vBlue.indexOf('%'))).floatValue() * 255) / 100);

                // Alpha uses the same integer or percent rules as the colour channels, and a value
                // with a decimal point is read as a 0 to 1 fraction.
                if (vAlpha.indexOf('.') != -1 && vAlpha.indexOf('%') == -1)
                    vAlphaValue = (int) (Float.valueOf(vAlpha).floatValue() * 255);
                else if (vAlpha.indexOf('%') == -1)
                    vAlphaValue = Integer.valueOf(vAlpha).intValue();
                else
                    vAlphaValue = (int) ((
                            Float.valueOf(vAlpha.substring(0,
                                    vAlpha.indexOf('%'))).floatValue() * 255) / 100);

                // Example: "rgba(100%, 0, 0, 0.5)" gives red 255, green 0, blue 0 and alpha 0.5 *
                // 255 = 127.5, truncated to 127.
                vColor = new Color(vRedValue, vGreenValue, vBlueValue, vAlphaValue);
                colorCache.put(pColor, vColor);
                return vColor;
                } catch (IllegalArgumentException e) {
                }
            } else if (pColor.indexOf("rgb") == 0) {
                // Reached only for strings that do not start with "rgba", because the rgba branch
                // is tested first and every "rgba" string also starts with "rgb".
                String vValues = pColor.substring(pColor.indexOf('(') + 1,
                        pColor.indexOf(')'));
                StringTokenizer vTokens = new StringTokenizer(vValues, ", ", false);
                String vRed;
                String vGreen;
                String vBlue;
                try {
                    vRed = vTokens.nextToken();
                    vGreen = vTokens.nextToken();
                    vBlue = vTokens.nextToken();
                } catch (NoSuchElementException e) {
                    // With fewer than three tokens the string is cached as black, so a later call
                    // with the same string returns black without printing again.
                    System.out.println("Could not decode color: " + pColor);
                    vColor = Color.black;
                    colorCache.put(pColor, vColor);
                    return vColor;
                }
                int vRedValue, vGreenValue, vBlueValue;
                try {

                if (vRed.indexOf('%') == -1)
                    vRedValue = Integer.valueOf(vRed).intValue();
                else
                    vRedValue = (int) ((
                            Float.valueOf(vRed.substring(0,
                                    vRed.indexOf('%'))).floatValue() *
                            255) / 100);

                if (vGreen.indexOf('%') == -1)
                    vGreenValue = Integer.valueOf(vGreen).intValue();
                else
                    vGreenValue = (int) ((
                            Float.valueOf(vGreen.substring(0,
                                    vGreen.indexOf('%'))).floatValue() *
                            255) / 100);

                if (vBlue.indexOf('%') == -1)
                    vBlueValue = Integer.valueOf(vBlue).intValue();
                else
                    vBlueValue = (int) ((
                            Float.valueOf(vBlue.substring(0,
                                    vBlue.indexOf('%'))).floatValue() * 255) / 100);

                // Alpha is fixed at 255, so colours given as rgb(...) are always opaque.
                vColor = new Color(vRedValue, vGreenValue, vBlueValue, 255);
                colorCache.put(pColor, vColor);
                return vColor;
                } catch (IllegalArgumentException e) {
                }
            } else if (pColor.equalsIgnoreCase("black")) {
                // Names are matched ignoring case, but the cache key keeps the caller's casing.
                vColor = Color.decode("#000000");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("silver")) {
                vColor = Color.decode("#C0C0C0");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("gray")) {
                vColor = Color.decode("#808080");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("white")) {
                vColor = Color.decode("#FFFFFF");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("maroon")) {
                vColor = Color.decode("#800000");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("red")) {
                vColor = Color.decode("#FF0000");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("purple")) {
                vColor = Color.decode("#800080");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("magenta")) {
                vColor = Color.decode("#FF00FF");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("green")) {
                vColor = Color.decode("#00FF00");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("lime")) {
                vColor = Color.decode("#00FF00");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("olive")) {
                vColor = Color.decode("#808000");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("yellow")) {
                vColor = Color.decode("#FFFF00");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("navy")) {
                vColor = Color.decode("#000080");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("blue")) {
                vColor = Color.decode("#0000FF");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("teal")) {
                vColor = Color.decode("#008080");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("cyan")) {
                vColor = Color.decode("#00FFFF");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("pink")) {
                // Pink and orange use the same component values as Color.pink (255, 175, 175) and
                // Color.orange (255, 200, 0).
                vColor = Color.decode("#FFAFAF");
                colorCache.put(pColor, vColor);
                return vColor;
            } else if (pColor.equalsIgnoreCase("orange")) {
                vColor = Color.decode("#FFC800");
                colorCache.put(pColor, vColor);
                return vColor;
            }
        }

        // Reached by any string that no branch above returned for, including a hex string of
        // another length and any failed parse. The message is printed only on the first call for a
        // given string, because later calls return the cached black before they get here.
        System.out.println("Could not decode color: " + pColor);
        vColor = Color.black;
        colorCache.put(pColor, vColor);
        return vColor;
    }

    /**
     * Tra ve Font tu cache, tao moi neu chua co.
     *
     * @param pFontName ten font.
     * @param pStyle    kieu font.
     * @param pSize     co chu.
     * @return Font object.
     */
    public static Font getFont(String pFontName, int pStyle, int pSize) {
        // The key joins the three values with no separator, e.g. ("Serif", Font.BOLD, 12) gives
        // "Serif112".
        String vFontKey = keyBuilder.delete(0, keyBuilder.length())
                .append(pFontName)
                .append(pStyle)
                .append(pSize).toString();
        Font vFont;
        if ((vFont = (Font) fontCache.get(vFontKey)) != null)
            return vFont;
        else {
            // Built only on a cache miss; later calls with the same key get this instance back.
            vFont = new Font(pFontName, pStyle, pSize);
            fontCache.put(vFontKey, vFont);
            return vFont;
        }
    }
}
