package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

import VN.tellazo.tienthinh.Eman.Models.Document.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.ResolvableElement;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Đây là bộ lọc cho các thành phần temporal
 */
final class TemporalNodeFilter implements NodeFilter
{
	/**
	 * Khởi tạo bộ lọc
	 */
	public TemporalNodeFilter(TimeLineDocument timeLineDocument)
	{
	}

	/**
	 * Lọc node
	 * @param node Node đầu vào
	 * @return Nhận, loại hay bỏ qua node
	 */
	@Override
	public final short acceptNode(Node node)
	{
		// Nói sao cũng dùng node của Eman
		BaseNode baseNode = (BaseNode)node;
		// Nếu không phải là phần tử temporal mới xét tiếp
		// nếu node không phải là document và element thì loại
		if ((!baseNode.isTemporalElement()) && (node.getNodeType() != 9) && (node.getNodeType() != 1))
			return 2;
		// Nếu tên node là "default"
		// hoặc ID chứa một trong các đánh dấu đặc biệt thì bỏ qua node
		if ((node.getNodeName().equals("default")) || 
                (((ResolvableElement)node).getID().indexOf("(inside_by)") != -1) || 
                (((ResolvableElement)node).getID().indexOf("Fictif") != -1) || 
                (((ResolvableElement)node).getID().indexOf("delay relation(") != -1))
			return 3;
		// Nếu là subinteval thì bỏ qua quan hệ
		if ((EmanDocument.isSubInterval(node)) && (((BaseNode)node).getOrigin() != 1))
			return 3;
		// Ở các trường hợp còn lại thì vẫn xét
		if (baseNode.isTemporalElement())
			return 1;
		// The semicolon ends this if statement, so the check does nothing; every node that gets
		// this far is accepted.
		if ((baseNode.isSpatialElement()) || (baseNode.isActorElement()));
		return 1;
	}
}
