package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import VN.tellazo.tienthinh.Eman.Application.BitmapFontApp.BitmapFontGenerator;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.ImageIcon;

/**
 * A bitmap font whose glyphs are loaded from a file.
 */
public final class BitmapFont {
	/** lineHeight. */
	private int lineHeight;

	/** the characters of the font. */
	private char[] chars;

	/** an array of image. */
	private Image[] glyphs;

	/** an array of widths. */
	private byte[] widths;

	/** the color replacing the background of the glyph image. */
	private static Color transparentColor = new Color(0, 0, 0, 0);

	/** background color mask. */
	@SuppressWarnings("unused")
	private static Color backgroundColor = new Color(0, 0, 0, 255);

	/**
	 * Loads the font from the given file.
	 * 
	 * @param filePath
	 *            file's path.
	 * @throws java.io.IOException
	 *             Signals that an I/O exception has occured.
	 */
	public final void load(final String filePath) throws IOException {
		// The file starts with an optional format id and two bytes. Next come the glyph count, one
		// char and one width byte per glyph, the image length, and the image bytes.
		DataInputStream stream = new DataInputStream(new FileInputStream(
				filePath));

		int size = stream.readInt();

		// a format id is followed by two bytes and the real glyph count
		if (size == BitmapFontGenerator.formatId) {
			size = 0;
			stream.readByte();
			stream.readByte();
			size = stream.readInt();
		}

		// every glyph entry takes a char and a byte in the file
		if (size < 0 || (long) size * 3 > stream.available()) {
			stream.close();
			throw new IOException("Invalid glyph count: " + size);
		}

		chars = new char[size];
		glyphs = new Image[size];
		widths = new byte[size];

		for (int i = 0; i < size; ++i) {
			chars[i] = stream.readChar();
			widths[i] = stream.readByte();
		}

		int fileLength = stream.readInt();

		// An out-of-range length is rejected before the buffer is allocated.
		if (fileLength < 0 || fileLength > stream.available()) {
			stream.close();
			throw new IOException("Invalid image length: " + fileLength);
		}

		final byte[] imageData = new byte[fileLength];
		// A single read is made, so a short read leaves the tail of the buffer as zeros.
		stream.read(imageData, 0, imageData.length);

		ImageIcon icon = new ImageIcon(imageData);
		final int imageHeight = icon.getIconHeight();
		final int imageWidth = icon.getIconWidth();

		BufferedImage tmpImage = new BufferedImage(imageWidth, imageHeight,
				BufferedImage.TYPE_4BYTE_ABGR_PRE);
		tmpImage.getGraphics().drawImage(icon.getImage(), 0, 0, null);

		// The top-left pixel defines the background colour. Every pixel of exactly that colour
		// becomes fully transparent.
		int backgroundColor = tmpImage.getRGB(0, 0);
		int transpareColor = transparentColor.getRGB();

		for (int i = 0; i < imageWidth; ++i) {
			for (int j = 0; j < imageHeight; ++j) {
				if (tmpImage.getRGB(i, j) == backgroundColor) {
					tmpImage.setRGB(i, j, transpareColor);
				}
			}
		}

		lineHeight = icon.getIconHeight();
		int sum = 0;

		// The glyphs are laid out left to right in the image in table order. Each cut starts at
		// the running sum of earlier positive widths. For example, widths 5, 0 and 7 give offsets
		// 0, none and 5.
		for (int i = 0; i < widths.length; ++i) {
			// A glyph with width zero or less gets no image and does not advance the offset.
			if (widths[i] > 0) {
				glyphs[i] = new BufferedImage(widths[i], lineHeight,
						BufferedImage.TYPE_4BYTE_ABGR_PRE);
				Graphics g = glyphs[i].getGraphics();
				g.setClip(0, 0, widths[i], lineHeight);
				g.drawImage(tmpImage, -sum, 0, null);
				sum += widths[i];
			}
		}
	}

	/**
	 * Receives a Bitmap image which contains the whole word using this font.
	 * 
	 * @param text
	 *            text to render.
	 * @return Image. The generated image.
	 */
	public final Image render(final String text) {
		int outputWidth = 0;
		Image word = null;
		int length = text.length();
		int[] ids = new int[length];

		for (int j = 0; j < length; ++j) {
			ids[j] = indexOf(text.charAt(j));

			// indexOf never returns -1 (it falls back to the last index), so unknown characters
			// take the width of the last glyph. An empty font table instead yields -1 and makes
			// the widths lookup throw.
			if (ids[j] != -1) {
				outputWidth += widths[ids[j]];
			}
		}

		// The result is null when the text is empty or every glyph width is zero.
		if (outputWidth > 0) {
			word = new BufferedImage(outputWidth, lineHeight,
					BufferedImage.TYPE_INT_ARGB);
			int width = word.getWidth(null);
			Graphics g = word.getGraphics();
			int x = 0;

			for (int next : ids) {
				// Glyphs with no image are skipped without advancing x, matching how their widths
				// were skipped in load.
				if (next != -1 && glyphs[next] != null) {
					g.setClip(x, 0, widths[next], lineHeight);
					g.drawImage(glyphs[next], x, 0, null);
					g.setClip(0, 0, width, lineHeight);
					x += widths[next];
				}
			}
		}

		return word;
	}

	/**
	 * 
	 * @param ch
	 *            a character.
	 * @return int. The index which has the character, or the last index
	 *         if it is not found.
	 */
	private int indexOf(char ch) {
		int index = 0;
		boolean found = false;

		while (!found && index < chars.length) {
			if (chars[index] == ch) {
				found = true;
			} else {
				++index;
			}
		}

		if (!found) {
			// Unknown characters map to the last table entry. With an empty table the result is
			// -1.
			index = chars.length - 1;
		}

		return index;
	}

	/**
	 * @return lineHeight, the height of the glyph image.
	 */
	public final int getLineHeight() {
		return lineHeight;
	}

	/**
	 * 
	 * @param text
	 *            the whole text.
	 * @return totalWidth.
	 */
	public final int measureWidth(final String text) {
		int totalWidth = 0;
		int length = text.length();

		for (int j = 0; j < length; ++j) {
			int index = indexOf(text.charAt(j));
			// This matches render's width total, so a measured width equals the width of the
			// rendered image.
			totalWidth += index != -1 ? widths[index] : 0;
		}

		return totalWidth;
	}
}
