package VN.tellazo.tienthinh.Eman.Controls.Attribute;

/**
 * One curve segment of a position animation's motion path, between two key points: its start
 * handle (x1,y1) and end handle (x2,y2), in view coordinates, as PositionAttrEditor reads them
 * from and writes them back to the "x1 y1 x2 y2;..." curveCtrlPoints text. dragMode tells which
 * handle the mouse holds: 1 the start handle, 2 the end handle.
 */
final class CurveSegment {

	int x1;
	int y1;
	int x2;
	int y2;
	/**
	 * Never set by the constructor, so a new segment starts at 0, which is neither handle.
	 */
	int dragMode;

	CurveSegment(AnimationPropertiesPanel model, int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
