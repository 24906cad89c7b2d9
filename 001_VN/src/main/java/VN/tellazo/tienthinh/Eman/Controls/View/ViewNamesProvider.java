package VN.tellazo.tienthinh.Eman.Controls.View;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.core.ui.bars.ContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * ContentProvider that the ViewManager static block registers with MenuBar; under the name
 * "ViewsName" it lists the registered view names.
 */
final class ViewNamesProvider implements ContentProvider {

	@Override
	public final String getName() {
		return "ViewsName";
	}

	@Override
	@SuppressWarnings("unchecked")
	public final List getViewNames() {
		List result = new ArrayList(20);
		String viewName = null;
		int index = 0;

		// Stops at the first missing index, the same rule getViewIndex follows, so each name's
		// list position equals its view type number.
		for (viewName = SystemResources.getValue("RegViews", "view" + index + ".name"); viewName != null; index++, viewName = SystemResources.getValue("RegViews", "view"
					+ index + ".name")) {
			result.add(viewName);
		}

		return result;
	}

	ViewNamesProvider() {
	}
}
