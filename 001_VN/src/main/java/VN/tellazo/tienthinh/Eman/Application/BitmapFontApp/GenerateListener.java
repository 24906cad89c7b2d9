/*
 * Handles the Generate button by drawing the chosen characters in one row into an image and
 * encoding it as PNG in memory. It then writes a file that pairs a per-character width table with
 * that PNG. On success it reloads the font registry and adds the string to the generator's
 * history. On failure it shows an error box and records nothing in the history.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.BitmapFontRegistry;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.PNGEncodeParam;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.JPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.MessageBox;

final class GenerateListener extends SelectionAdapter
{
	private BitmapFontGenerator bitmapFontResource;

	GenerateListener(BitmapFontGenerator bitmapFontResource)
	{
		this.bitmapFontResource = bitmapFontResource;
	}

	public final void widgetSelected(SelectionEvent evt)
	{
		String errorMessage = null;
		// An empty string is rejected with a warning before any file is touched.
		if (bitmapFontResource.charsCombo.getText().length() == 0)
			errorMessage = "Please enter at least one character";

		if (errorMessage == null)
		{
			boolean hasError = false;

			try
			{
				String data = bitmapFontResource.charsCombo.getText();
				
				// The SWT style bits go straight into the AWT Font, since both use 0 for plain, 1
				// for bold and 2 for italic.
				Font f = new Font(bitmapFontResource.fontData.getName(), bitmapFontResource.fontData.getStyle(), bitmapFontResource.fontData.getHeight());
				
				JPanel panel = new JPanel();
				FontMetrics fm = panel.getFontMetrics(f);
				int w = fm.stringWidth(data);

				// The image is exactly as wide as the whole string and one font line high. The
				// string is drawn with its baseline at the ascent, so the tallest glyphs start at
				// the top edge.
				BufferedImage img = new BufferedImage(w, fm.getHeight(), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = (Graphics2D) img.getGraphics();
				
				g.setColor(new Color(bitmapFontResource.foregroundColor.red, bitmapFontResource.foregroundColor.green, bitmapFontResource.foregroundColor.blue));
				g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				
				g.setFont(f);
				g.drawString(data, 0, fm.getAscent());
				
				PNGEncodeParam param = PNGEncodeParam.getDefaultEncodeParam(img);
				ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
				ImageEncoder encoder = ImageCodec.createImageEncoder("PNG", pngBytes, param);
				encoder.encode(img);
				
				// Any existing file with the same name in fontDir is overwritten.
				String filePath = bitmapFontResource.fontDir + bitmapFontResource.fileName;
				FileOutputStream fileOut = new FileOutputStream(filePath);
				DataOutputStream dos = new DataOutputStream(fileOut);
				
				// Write the format ID
				dos.writeInt(BitmapFontGenerator.formatId);
				// Write the format version
				dos.writeByte(BitmapFontGenerator.formatVersion);
				// Write the height of characters in this image
				dos.writeByte(img.getHeight());
				// Write the number of characters contained in the image
				dos.writeInt(data.length());
				
				// For each character write the character itself and it's width
				for (int i = 0; i < data.length(); i++)
				{
					char c = data.charAt(i);
					dos.writeChar(c);
					// Each width is measured on the character alone and written as one byte, so
					// only values from 0 to 255 are stored as measured.
					dos.writeByte(fm.stringWidth(c + ""));
				}
				
				// Write the byte count of the image
				dos.writeInt(pngBytes.toByteArray().length);
				// The byte count written just before lets a reader take exactly the PNG bytes that
				// follow.
				dos.write(pngBytes.toByteArray());
				
				dos.flush();
				dos.close();
				fileOut.close();
				pngBytes.close();
			} catch (Exception e)
			{
				hasError = true;
				// The exception's own message is shown in the error box and may be null.
				errorMessage = e.getMessage();
			}
			
			if (hasError)
			{
				MessageBox mbx = new MessageBox(bitmapFontResource.shell, SWT.ICON_ERROR);
				mbx.setText("Error");
				mbx.setMessage("Bitmap font file generation error\n\n" + errorMessage);
				mbx.open();
			}
			else
			{
				MessageBox mbx = new MessageBox(bitmapFontResource.shell, SWT.ICON_INFORMATION);
				mbx.setText("Info");
				mbx.setMessage("The Bitmap font " + bitmapFontResource.fileName + " has been generated!");
				mbx.open();
				
				BitmapFontRegistry.getInstance().loadFonts();
				
				// Called only after a file was written without error, so only strings that
				// produced a file enter the history.
				bitmapFontResource.saveCharacters();
			}
		}
		else
		{
			MessageBox mbx = new MessageBox(bitmapFontResource.shell, SWT.ICON_WARNING);
			mbx.setText("Warning");
			mbx.setMessage(errorMessage);
			mbx.open();
		}
	}
}
