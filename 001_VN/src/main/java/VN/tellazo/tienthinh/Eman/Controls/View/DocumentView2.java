/*
 * Subclass of BaseView2 that also implements StructureVisitor, passing its handler up to the
 * parent constructor.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.StructureVisitor;

public class DocumentView2 extends BaseView2 implements StructureVisitor{

	public DocumentView2(BaseViewHandler h) {
		super(h);
	}
}
