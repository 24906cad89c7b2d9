/*
 * Shared action listener that maps menu command strings to operations on the single
 * StructureTreeView instance, printing rather than propagating any exception those operations
 * throw.
 */
package VN.tellazo.tienthinh.Eman.Controls.Structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MenuCommandHandler implements ActionListener {
	/**
	 * Eagerly created singleton; the handler keeps no per-use state, so one instance can serve
	 * every menu item.
	 */
	private static MenuCommandHandler instance = new MenuCommandHandler();
	
	public static MenuCommandHandler getInstance() {
		return instance;
	}

	public final void actionPerformed(ActionEvent pEvent) {
		try {
			String str;
			// Commands must match exactly; an unknown string does nothing.
			if ((str = pEvent.getActionCommand()).equals("import.powerpoint")) {
				StructureTreeView.access$100(StructureTreeView.instance);
			} else if (str.equals("copy")) {
				StructureTreeView.access$200(StructureTreeView.instance);
			} else if (str.equals("paste.before")) {
				StructureTreeView.access$300(StructureTreeView.instance);
			} else if (str.equals("paste.as-child")) {
				StructureTreeView.access$400(StructureTreeView.instance);
			} else if (str.equals("delete")) {
				StructureTreeView.access$500(StructureTreeView.instance);
			} else if (str.equals("play")) {
				StructureTreeView.access$600(StructureTreeView.instance);
			} else if (str.equals("show_nav_id")){
				StructureTreeView.access$700(StructureTreeView.instance);
			} else if (str.equals("move_scene_up_id")){
				// Both move commands share one operation, and the boolean picks the direction:
				// true for up, false for down.
				StructureTreeView.access$800(StructureTreeView.instance, true);
			} else if (str.equals("move_scene_down_id")){
				StructureTreeView.access$800(StructureTreeView.instance, false);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
