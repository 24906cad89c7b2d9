/*
 * Turns CSS-style color text into java.awt.Color values and hands out Font instances, memoizing
 * both in static maps that every caller shares. parseColor trims its input and checks the cache.
 * It then tries, in order, a '#' hex form of seven or four characters, rgba(...), rgb(...) and a
 * fixed list of color names matched ignoring case. Every outcome, including the black fallback for
 * text it cannot read, is stored under the trimmed text, so later calls with the same text return
 * the same object without parsing. getFont builds its cache key in one shared buffer before
 * looking up or creating the font.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Style;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public final class CssValueParser {
    /**
     * Keys are trimmed spec strings exactly as given, so "Red" and "red" get separate entries even
     * though both decode to the same color.
     */
    private static HashMap colorCache = new HashMap(8);

    private static HashMap fontCache = new HashMap(5);

    /**
     * Cleared and refilled on every getFont call to build the lookup key, so its contents mean
     * something only during one call.
     */
    private static StringBuffer keyBuffer = new StringBuffer();

    public static Color parseColor(String colorSpec) {
        Color decodedColor;
        // Trimming makes " #fff " and "#fff" share one cache entry; a null spec throws
        // NullPointerException here.
        String fixedColor = colorSpec.trim();

        if ((decodedColor = (Color) colorCache.get(fixedColor)) != null)
            return decodedColor;

        // Only a leading '#' counts; hex text of any length other than 7 or 4 skips both branches
        // and ends in the black fallback.
        if (fixedColor.indexOf('#') == 0) {
            if (fixedColor.length() == 7) {
                try {
                    // Color.decode reads the '#' prefix as hexadecimal, so "#FF8000" gives red
                    // 255, green 128 and blue 0; bad hex digits throw NumberFormatException, which
                    // falls through to the fallback.
                    decodedColor = Color.decode(fixedColor);
                    colorCache.put(fixedColor, decodedColor);
                    return decodedColor;

                } catch (NumberFormatException ex) {
                }

            } else if (fixedColor.length() == 4) {
                // expand the short form #rgb to #rrggbb
                StringBuffer colorText = new StringBuffer(fixedColor);

                // Each insert shifts the later characters, which is why the offsets are 1, 3 and
                // 6: "#abc" becomes "#aabc", then "#aabbc", then "#aabbcc".
                colorText.insert(1, fixedColor.charAt(1));
                colorText.insert(3, fixedColor.charAt(2));
                colorText.insert(6, fixedColor.charAt(3));

                try {
                    decodedColor = Color.decode(colorText.toString());
                    // Cached under the short text rather than the expanded one, so "#abc" and
                    // "#aabbcc" are separate entries.
                    colorCache.put(fixedColor, decodedColor);

                    return decodedColor;

                } catch (NumberFormatException ex) {
                }
            }

        } else if (fixedColor.indexOf("rgba") == 0) {
            // Checked before the rgb branch because every rgba string also starts with "rgb". The
            // text between the first '(' and the first ')' is taken; if ')' is missing, substring
            // gets an end of -1 and throws StringIndexOutOfBoundsException, which this method does
            // not catch.
            String params = fixedColor.substring(fixedColor.indexOf('(') + 1, fixedColor.indexOf(')'));
            // Commas and spaces are both delimiters and empty tokens are skipped, so "rgba(255, 0,
            // 0, 0.5)" yields the four tokens 255, 0, 0 and 0.5; tokens past the fourth are
            // ignored.
            StringTokenizer tok = new StringTokenizer(params, ", ", false);
            String redS, greenS, blueS, alphaS;
            int red, green, blue, alpha;

            try {
                redS = tok.nextToken();
                greenS = tok.nextToken();
                blueS = tok.nextToken();
                // All four parts use the same 0-255 integer or percentage form; alpha may also be
                // a 0 to 1 fraction with a decimal point.
                alphaS = tok.nextToken();

            } catch (NoSuchElementException e) {
                // Fewer than four parts; black is cached for this text, so the message prints only
                // on the first such call.
                System.out.println("Could not decode color: " + fixedColor);
                decodedColor = Color.black;
                colorCache.put(fixedColor, decodedColor);
                return decodedColor;
            }

            // NumberFormatException from number parsing and the IllegalArgumentException that
            // Color throws for a component outside 0 to 255 both land in the empty catch below.
            // The method then reaches the black fallback at the end.
            try {
            // A token with '%' is scaled to 0-255 and truncated: "50%" gives 50 * 255 / 100 =
            // 127.5, cast to 127.
            if (redS.indexOf('%') == -1)
                red = Integer.valueOf(redS).intValue();

            else
                red = (int) (Float.valueOf(redS.substring(0, redS.indexOf('%'))).floatValue() * 255 / 100);

            if (greenS.indexOf('%') == -1)
                green = Integer.valueOf(greenS).intValue();

            else
                green = (int) (Float.valueOf(greenS.substring(0, greenS.indexOf('%'))).floatValue() * 255 / 100);

            if (blueS.indexOf('%') == -1)
                blue = Integer.valueOf(blueS).intValue();

            else
                blue = (int) (Float.valueOf(blueS.substring(0, blueS.indexOf('%'))).floatValue() * 255 / 100);

            // A decimal point marks a fraction scaled by 255, so "0.5" gives 127. Without one the
            // token is read as a 0-255 integer, so "1" gives alpha 1, not fully opaque. "50%"
            // gives 127.
            if (alphaS.indexOf('.') != -1 && alphaS.indexOf('%') == -1)
                alpha = (int) (Float.valueOf(alphaS).floatValue() * 255);
            else if (alphaS.indexOf('%') == -1)
                alpha = Integer.valueOf(alphaS).intValue();

            else
                alpha = (int) (Float.valueOf(alphaS.substring(0, alphaS.indexOf('%'))).floatValue() * 255 / 100);

            decodedColor = new Color(red, green, blue, alpha);
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;
            } catch (IllegalArgumentException ex) {
            }

        } else if (fixedColor.indexOf("rgb") == 0) {
            // Parsed like the rgba branch but with three parts; any fourth token is ignored and
            // alpha is fixed at 255 below.
            String params = fixedColor.substring(fixedColor.indexOf('(') + 1, fixedColor.indexOf(')'));
            StringTokenizer tok = new StringTokenizer(params, ", ", false);
            String redS, greenS, blueS;
            int red, green, blue;

            try {
                redS = tok.nextToken();
                greenS = tok.nextToken();
                blueS = tok.nextToken();

            } catch (NoSuchElementException e) {
                System.out.println("Could not decode color: " + fixedColor);
                decodedColor = Color.black;
                colorCache.put(fixedColor, decodedColor);
                return decodedColor;
            }

            try {
            if (redS.indexOf('%') == -1)
                red = Integer.valueOf(redS).intValue();

            else
                red = (int) (Float.valueOf(redS.substring(0, redS.indexOf('%'))).floatValue() * 255 / 100);

            if (greenS.indexOf('%') == -1)
                green = Integer.valueOf(greenS).intValue();

            else
                green = (int) (Float.valueOf(greenS.substring(0, greenS.indexOf('%'))).floatValue() * 255 / 100);

            if (blueS.indexOf('%') == -1)
                blue = Integer.valueOf(blueS).intValue();

            else
                blue = (int) (Float.valueOf(blueS.substring(0, blueS.indexOf('%'))).floatValue() * 255 / 100);

            decodedColor = new Color(red, green, blue, 255);
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;
            } catch (IllegalArgumentException ex) {
            }

        } else if (fixedColor.equalsIgnoreCase("black")) {
            // Each name maps to one fixed hex value; green and lime both decode to #00FF00.
            decodedColor = Color.decode("#000000");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("silver")) {
            decodedColor = Color.decode("#C0C0C0");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("gray")) {
            decodedColor = Color.decode("#808080");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("white")) {
            decodedColor = Color.decode("#FFFFFF");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("maroon")) {
            decodedColor = Color.decode("#800000");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("red")) {
            decodedColor = Color.decode("#FF0000");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("purple")) {
            decodedColor = Color.decode("#800080");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("magenta")) {
            decodedColor = Color.decode("#FF00FF");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("green")) {
            decodedColor = Color.decode("#00FF00");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("lime")) {
            decodedColor = Color.decode("#00FF00");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("olive")) {
            decodedColor = Color.decode("#808000");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("yellow")) {
            decodedColor = Color.decode("#FFFF00");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("navy")) {
            decodedColor = Color.decode("#000080");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("blue")) {
            decodedColor = Color.decode("#0000FF");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("teal")) {
            decodedColor = Color.decode("#008080");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("cyan")) {
            decodedColor = Color.decode("#00FFFF");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("pink")) {
            decodedColor = Color.decode("#FFAFAF");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;

        } else if (fixedColor.equalsIgnoreCase("orange")) {
            decodedColor = Color.decode("#FFC800");
            colorCache.put(fixedColor, decodedColor);

            return decodedColor;
        }

        // Reached for unknown names and for '#', rgb or rgba forms that failed to decode.
        System.out.println("Could not decode color: " + fixedColor);
        // Caching the fallback means a repeated unreadable spec prints its message once and then
        // returns black straight from the cache.
        decodedColor = Color.black;
        colorCache.put(fixedColor, decodedColor);

        return decodedColor;

    }

    /**
     * The key is the font name followed by the decimal attributes and size, so "Serif", 1, 12
     * gives "Serif112". A hit returns the cached Font without creating a new one.
     */
    public static Font getFont(String type, int attributes, int size) {
        String key = keyBuffer.delete(0, keyBuffer.length()).append(type).append(attributes).append(size).toString();
        Font font;

        if ((font = (Font) fontCache.get(key)) != null)
            return font;

        font = new Font(type, attributes, size);
        fontCache.put(key, font);

        return font;
    }
}
