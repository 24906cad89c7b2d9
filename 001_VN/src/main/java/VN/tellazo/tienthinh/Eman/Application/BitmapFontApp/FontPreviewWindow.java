/*
 * Opens a modal dialog and paints sample text in a given font and colours onto its canvas,
 * wrapping lines to fit the window. The constructor builds and centres the shell, and drawPreview
 * opens the shell and draws once through a GC on the canvas.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class FontPreviewWindow
{
	private Shell shell = null;
	private Canvas canvas = null;
	
	public FontPreviewWindow()
	{
		super();
		
		shell = new Shell(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new FillLayout());
		shell.setText("BitmapFontPreview");
		
		canvas = new Canvas(shell, SWT.BORDER);
		canvas.setLayout(new FillLayout());
		
		shell.setSize(new Point(630, 200));
		shell.setLayout(new FillLayout());
		shell.setImage(new Image(Display.getCurrent(), this.getClass().getResourceAsStream("/bfr/icon.gif")));
		
		Rectangle bounds = shell.getBounds();
		Rectangle displayBounds = shell.getDisplay().getBounds();
		
		int x = (displayBounds.width - bounds.width) / 2;
		int y = (displayBounds.height - bounds.height) / 2;
		
		shell.setLocation(x, y);
	}
	
	/**
	 * Null or empty text falls back to a fixed sample. Characters are measured one at a time, and
	 * a line is drawn when the next character would reach four fifths of the shell width. With a
	 * 630-pixel shell the limit is 504, and the character that overflowed starts the next line.
	 * Line n is drawn at n × font height × 2, so with a 12-point font the lines sit at 0, 24 and
	 * 48.
	 */
	public final void drawPreview(RGB foregroundColor, RGB backgroundColor, FontData fontData, String text)
	{
		shell.open();
		
		GC gc = new GC(canvas);
		gc.setForeground(new Color(shell.getDisplay(), foregroundColor));
		gc.setBackground(new Color(shell.getDisplay(), backgroundColor));
		
		gc.setFont(new Font(shell.getDisplay(), fontData));

		if (text == null)
			text = "font preview";
		else if (text.length() == 0)
			text = "font preview";
		
		
		int x = 0, breakSpace = shell.getBounds().width * 4 / 5;
		int length = text.length();
		int y = 0;

		int enteredTime = 0;
		for (int i = 0; i < length; i++)
		{
			int letterWidth = gc.getCharWidth(text.charAt(i));
			
			if (x + letterWidth < breakSpace)
				x += letterWidth;
			else{
				gc.drawString(text.substring(enteredTime, i), 0, y * fontData.getHeight() << 1);
				y++;
				enteredTime = i;
				x = letterWidth;
			}
		}
		
		if (enteredTime < length)
			gc.drawString(text.substring(enteredTime), 0, y * fontData.getHeight() << 1);
	}
}
