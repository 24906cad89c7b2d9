package org.sybelor.browser.editor;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Gives every element of an XmlDocument an XmlPlainView drawn with the kit's styles.
 */
final class XmlViewFactory implements ViewFactory {

  private XmlEditorKit kit = null;

  XmlViewFactory(XmlEditorKit kit) {
    this.kit = kit;
  }

  public final View create(Element element) {
    // Each element gets a new view; all the views share the kit's styles.
    return new XmlPlainView(kit.styles, element);
  }
}
