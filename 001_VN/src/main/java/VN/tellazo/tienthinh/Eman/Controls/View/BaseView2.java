/*
 * Visitor implementation whose constructor accepts a view handler and keeps no state.
 */
package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Models.Document.Visitor;

public class BaseView2 implements Visitor {

	public BaseView2(BaseViewHandler handler) 
	{
	}
}
