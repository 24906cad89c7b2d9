/*
 * Handles the Preview button by opening a new preview dialog on each click. The dialog draws the
 * combo's current text with the generator's current font and colours, and shows a fixed sample
 * when the text is empty.
 */
package VN.tellazo.tienthinh.Eman.Application.BitmapFontApp;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PreviewListener extends SelectionAdapter
{
	private BitmapFontGenerator bitmapFontResource;

	PreviewListener(BitmapFontGenerator bitmapFontResource)
	{
		this.bitmapFontResource = bitmapFontResource;
	}

	public final void widgetSelected(SelectionEvent evt)
	{
		FontPreviewWindow previewWindow = new FontPreviewWindow();
		previewWindow.drawPreview(bitmapFontResource.foregroundColor, bitmapFontResource.backgroundColor, bitmapFontResource.fontData, bitmapFontResource.charsCombo.getText());
	}
}
