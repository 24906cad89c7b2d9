/*
 * Handles the Font button by opening a font dialog seeded with the current foreground colour. When
 * the user picks a named font, it stores the font and the chosen colour on the generator, enables
 * Generate and derives the output file name.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.FontDialog;

final class FontSelectionListener extends SelectionAdapter
{
	private BitmapFontGenerator bitmapFontResource;

	FontSelectionListener(BitmapFontGenerator bitmapFontResource)
	{
		this.bitmapFontResource = bitmapFontResource;
	}

	public final void widgetSelected(SelectionEvent evt)
	{
		FontDialog dialog = new FontDialog(bitmapFontResource.shell);
		dialog.setRGB(bitmapFontResource.foregroundColor);
		FontData fd = dialog.open();
		// Cancelling, or a blank font name, leaves the previous font, colour and file name
		// untouched.
		if (fd == null || fd.getName().trim().equals(""))
			return;
		
		bitmapFontResource.fontData = fd;
		bitmapFontResource.foregroundColor = dialog.getRGB();
		
		bitmapFontResource.generateButton.setEnabled(true);
		
		String style = "Plain";
		// Any other style value keeps "Plain".
		switch(fd.getStyle())
		{
			case SWT.NORMAL:
				style = "Plain";
				break;
			case SWT.BOLD:
				style = "Bold";
				break;
			case SWT.ITALIC:
				style = "Italic";
				break;
			case SWT.BOLD | SWT.ITALIC:
				style = "BoldItalic";
				break;
		}
		
		// The name is the font name, height, style word and the colour as six hex digits. For
		// example, "Times New Roman" at 12 in bold with RGB(255,0,128) gives "Times New
		// Roman12BoldFF0080.jmf", and the next line turns it into
		// "Times_New_Roman12BoldFF0080.jmf".
		bitmapFontResource.fileName = fd.getName()+fd.getHeight()+ style + BitmapFontGenerator.toHexDigit(dialog.getRGB().red / 16) +
				BitmapFontGenerator.toHexDigit(dialog.getRGB().red % 16) +
				BitmapFontGenerator.toHexDigit(dialog.getRGB().green / 16) +
				BitmapFontGenerator.toHexDigit(dialog.getRGB().green %16) +
				BitmapFontGenerator.toHexDigit(dialog.getRGB().blue/16)+
				BitmapFontGenerator.toHexDigit(dialog.getRGB().blue%16) +
				".jmf";
				
		bitmapFontResource.fileName = bitmapFontResource.fileName.replace(' ', '_');
	}
}
