/*
 * Graph arc used by the execution side; each of the three constructors passes its arguments to
 * BaseArc, and only the copying constructor also registers the new arc as the timeline of its
 * document.
 */
package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Application.ServerModeSettings;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;

public final class ExecutionArc extends BaseArc implements ServerModeSettings 
{

	// constructors
    public ExecutionArc(int number, BaseNode begin, BaseNode end){
        super(number, begin, end);
    }
    public ExecutionArc(int number, EmanNode owner, BaseNode begin, BaseNode end){
        super(number, owner, begin, end);
    }
    public ExecutionArc(int number, BaseArc orig, EmanNode owner, BaseNode begin, BaseNode end){
        super(number, orig, owner, begin, end);
        // Only when the document field set through the base constructor is non-null is it cast to
        // ExecInterval and given this arc as its timeline.
        if(document != null){
            ((ExecInterval)document).setTimeline(this);
        }
    }

}
