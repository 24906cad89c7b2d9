/*
 * Turns a list of Causality objects into a BaseGraph of arcs and instant nodes for one owner
 * TemporalElement, and checks that list for cycles first. The graph is created lazily by getGraph,
 * which also attaches it to the owner as an attribute node, and addToGraph gives each element an
 * arc. hasNoCycles and buildGraphFromCausalities read the graph field directly, so arcs must be
 * added before either is called. For each causality, the start and end indexes pick a begin or end
 * node on the source's and target's arcs, and the type then decides what happens to them. The two
 * nodes may be fused, joined by a zero-duration delay arc owned by a default child element, or
 * rewired to an absolute instant, and dispose finally destroys the graph and drops the owner.
 */
package VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.BaseAttr;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanDocument;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Relations.TemporalRelations.IntervalRelation;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.Causality;
import VN.tellazo.tienthinh.Eman.Models.Graphs.AbstractArc;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseNode;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.GraphException;

import java.util.ArrayList;

public final class TemporalCausalityGraphBuilder
{
  /**
   * Element whose document creates the default delay elements; those elements are appended as its
   * children, and the graph is set on it as an attribute node.
   */
  protected TemporalElement owner=null;
  /**
   * Null until getGraph or addToGraph first runs, and null again after dispose.
   */
  protected BaseGraph graph=null;

  public TemporalCausalityGraphBuilder(TemporalElement e)
  {
    owner=e;
  }
  /**
   * Returns true for an empty list; every entry must be a Causality, or the cast fails.
   */
  protected final boolean hasNoCycles(ArrayList al)
  {
    boolean noCycle=true;
    // The body is empty and the check runs in the update clause, so the loop stops at the first
    // cycle: with three causalities where the second cycles, the third is never tested.
    for(int i=0;i<al.size()&&noCycle;noCycle&=!introducesCycle((Causality)al.get(i)),i++);
    return noCycle;
  }
  /**
   * Makes a zero-duration default element and looks up its arc, then fuses c1 into the arc's begin
   * and c2 into its end, so the delay runs from c1 to c2. Swapping the arguments reverses the
   * delay, and the result is always true.
   */
  private boolean addDelayBetweenNodes(BaseNode c1, BaseNode c2,Causality pCausality)
  {
      TemporalElement delayElement = null;

      IntervalRelation temporalRelation = (IntervalRelation)pCausality.getRelation();

      delayElement = createDefaultElement();
      // The ID names the relation and both node uids, e.g. a relation named r between uids 3 and 7
      // gives "delay relation(r) between 3 and 7".
      delayElement.setAttribute("ID", "delay relation(" + temporalRelation.getName() + ") between " + c1.getUid() + " and " + c2.getUid());
      AbstractArc arc = (graph.findArcByDocument(delayElement));

      arc.state =1234;
      if (arc == null)
      {
          ErrorDisplay.reportErrorFor( this,"addDelayBetweenNode",15,8,
                                      "Arc not found for element: " + delayElement.getName() + " " + delayElement.getID(), true );
      }

      // The mode picks both the sub-interval slot on the relation and the attribute read below:
      // mode 1 reads "Delay1".
      int aInstant = pCausality.getMode();
      Duration2 duration = Duration2.zeroDuration();

    temporalRelation.setSubInterval(delayElement, aInstant);
      delayElement.setDurationFrom(duration);
      // Relations without parameters, or without that attribute, leave the delay at the zero
      // duration set just above.
      if (temporalRelation.isWithParam())
     {
        BaseAttr attr = (BaseAttr) temporalRelation.getAttributeNode("Delay" + aInstant);
          if (attr!=null)
                TemporalElement.getFormattingManager().applyAttribute(attr,attr.getValue());
      }

      // A failed fusion is only printed, and the method still returns true.
      try
      {
          graph.fuseNodes(c1, arc.begin);
          graph.fuseNodes(c2, arc.end);
      }
      catch (GraphException ex)
      {
          System.out.println("[TEMPORAL INFO] addDelayBetweenNode : IOGraphException => " + ex); // debuggage
      }
      return true;
  }
  /**
   * Causalities are handled in list order, and those of type 9 are skipped.
   */
  protected final void buildGraphFromCausalities(ArrayList al)
  {
	  Causality current=null;
	  for(int i=0;i<al.size();i++)
		  if((current=(Causality)al.get(i)).getType()!=9)
			  buildGraphFromCausality(current);
  }
  /**
   * Builds a default delay element like addDelayBetweenNodes does and applies the same
   * "Delay"+mode attribute. Instead of fusing nodes, it asks the graph to change the absolute
   * instant of c, using the source's arc and the new delay arc.
   */
  private void addAbsoluteInstantDelay(BaseNode c, Causality pCausality)
  {
    TemporalElement delayElement=null;

    IntervalRelation temporalRelation = (IntervalRelation)pCausality.getRelation();
    /***************************************************************************
     * Creation d'un element par defaut
     **************************************************************************/
    delayElement=createDefaultElement();
    // The ID names only the source, unlike delays between two nodes, which name both uids.
    delayElement.setAttribute("ID","delay relation absolute instant "+pCausality.getSource().getID());
    AbstractArc arc = (graph.findArcByDocument(delayElement));
    arc.state=1234;
    int aInstant=pCausality.getMode();

    System.out.println("======================================================================= ET LE TEU_GRAPH "+temporalRelation.getName());
    System.out.println("ET LE TEU_GRAPH 2 "+temporalRelation.getName());

    if(temporalRelation.isWithParam())
      {
       BaseAttr attr = (BaseAttr) temporalRelation.getAttributeNode("Delay" + aInstant);
       if (attr!=null)
         TemporalElement.getFormattingManager().applyAttribute(attr,attr.getValue());
     }

    graph.changeAbsoluteInstant(c,graph.findArcByName(pCausality.getSource().getID()),arc);

    System.out.println("*** changeAbsoluteInstant: "+temporalRelation.getName()+" "+pCausality.getMode());
  }

  /***
   *creates a default element, fake, to support empty delays
   */
  private TemporalElement createDefaultElement()
  {
    // The owner must belong to an EmanDocument, and the cast must yield a TemporalInterval. Each
    // call appends one more child to the owner, with end 0 and an ID of "default" followed by its
    // internal ID.
    EmanDocument doc = (EmanDocument)owner.getOwnerDocument();
    TemporalInterval defaultElement=(TemporalInterval)doc.newTemporalElement("default");
    defaultElement.setOrigin((short) 5);
    defaultElement.setAttribute("ID", "default" + defaultElement.getInternalID());
    defaultElement.setEnd(0);
    owner.appendChild(defaultElement);
    return defaultElement;
  }
  /**
   * Creates the graph through getGraph when it does not exist yet, then makes an arc for e.
   */
  protected final void addToGraph(TemporalElement e)
  {
   (graph!=null?graph:(BaseGraph)getGraph()).createArc(e);
  }
  /**
   * The graph is set on the owner once, when it is created; later calls return that same instance
   * until dispose clears it.
   */
  protected final Graph getGraph()
  {
    if(graph==null)
    {
      graph=new BaseGraph(owner);
      owner.setAttributeNode(graph);
    }
    return graph;
  }
  /**
   * Looks up the source's arc by the source's ID, so that arc must already be in the graph. Index
   * 0 gives the arc's begin node and 1 its end; 2 and any other index give null, and other indexes
   * are also printed.
   */
  private BaseNode getFirstNodeByCausality(Causality pCausality)
  {
    EmanNode node1 = pCausality.getSource();
    BaseNode vNode1= null;
    switch (pCausality.getStartIndex())
    {
      case 0://begin
        vNode1 = graph.findArcByName(node1.getID()).begin;
        break;
      case 1://end
        vNode1 = graph.findArcByName(node1.getID()).end;
        break;
      case 2://dur
        //!!! PAS INITIALISE !!!
        vNode1 = null;
        break;
      default:
        System.out.println("[TEMPORAL Information] getFirstNodeByCausality(pCausality) not valid instant : " + pCausality.getStartIndex()); // debuggage
    }
    return vNode1;
  }
  /**
   * Mirrors getFirstNodeByCausality, but uses the target and the end index.
   */
  private BaseNode getSecondNodeByCausality(Causality pCausality)
  {
    EmanNode node2 = pCausality.getTarget();
    BaseNode vNode2 = null;

    switch (pCausality.getEndIndex())
    {
      case 0://begin
        vNode2 = graph.findArcByName(node2.getID()).begin;
        break;
      case 1://end
        vNode2 = graph.findArcByName(node2.getID()).end;
        break;
      case 2://dur
        //!!! PAS INITIALISE !!!
        vNode2 = null;
        break;
      default:
        System.out.println("[TEMPORAL Information] getSecondNodeByCausality(pCausality) not valid instant : " + pCausality.getEndIndex()); // debuggage
    }
    return vNode2;
  }
  /**
   * The tests match how buildGraphFromCausality links the nodes. Type 1 adds a delay from node1 to
   * node2, so it cycles if node2 already reaches node1. Type 2 links the other way, and type 0
   * fuses, so either direction counts. Null nodes and other types never count as a cycle.
   */
  private boolean introducesCycle(Causality pCausality)
  {
    boolean cycleIntroduced = false;

    BaseNode vNode1 = getFirstNodeByCausality(pCausality);
    BaseNode vNode2 = getSecondNodeByCausality(pCausality);

    boolean bRes = false;

    switch (pCausality.getType())
    {
      case 0:

        //if vNode1 end and vNode2 end are not null, we compute a cycle if vNode2 reaches vNode1 or vNode1 reaches vNode2
        if ( (vNode2 != null) && (vNode1 != null))
        {
          bRes = ( vNode2.reaches(vNode1) || vNode1.reaches(vNode2) );
        }
        break;
      case 1:

        //we compute a cycle if vNode2 reaches vNode1
        if ( (vNode2 != null) && (vNode1 != null))
          bRes = vNode2.reaches(vNode1);
        break;
      case 2:

        //we compute a cycle if vNode1 reaches vNode2
        if ( (vNode2 != null) && (vNode1 != null))
          bRes = vNode1.reaches(vNode2);
        break;
    }
    if (bRes)
    {
      System.out.println("[TEMPORAL INFO] IntroduceCycle: "+pCausality.getRelation().getName()+" "+pCausality.getType()+" "+pCausality.getSource().getID()+" "+pCausality.getTarget().getID());
       // Every cycle is printed, but it is reported as an error only when the source is not named
       // Fictif and the relation is not starts.
       if(!"Fictif".equals(pCausality.getSource().getName()) && !pCausality.getRelation().getName().equals("starts"))
        ErrorDisplay.reportErrorFor( "TemporalElementUtil","IntroduceCycle (Graph, TmpRel)",15,4,
                                  "Nodes (int id)= " + vNode1.getUid() + " "+ vNode2.getUid(),false);

      cycleIntroduced = true;
     }
    return cycleIntroduced;
  }
  /**
   * Looks up the node pair for one causality and applies its type; pairs with a null node go to
   * the else branch.
   */
  private void buildGraphFromCausality(Causality pCausality)
  {
    BaseNode vNode1 = getFirstNodeByCausality(pCausality);
    BaseNode vNode2=null;
    // For priority 1 relations the target node is never looked up, so node2 stays null and these
    // always reach the unary branch below.
    if(pCausality.getRelation().getPriority()!=1)
      vNode2 = getSecondNodeByCausality(pCausality);


    if (vNode1 != null && vNode2 != null)
    {
      // Types 0, 3 and 6 fuse the two nodes, with 3 and 6 skipping a node that is already the
      // same. Types 1 and 4 add a delay from node1 to node2, and types 2 and 5 add one from node2
      // to node1.
      switch (pCausality.getType())
      {
        case 0:
          try
          {
            graph.fuseNodes(vNode1, vNode2);
          }
          catch (GraphException ex1)
          {
            System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex1); // debuggage
          }
          break;
        case 2:
          addDelayBetweenNodes(vNode2, vNode1,pCausality);
          break;
        case 1:
          addDelayBetweenNodes(vNode1, vNode2, pCausality);
          break;
        case 3:
          if (vNode1 != vNode2)
          {
            try
             {
               graph.fuseNodes(vNode1,vNode2);
             }
             catch (GraphException ex)
             {
                System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex); // debuggage
             }
           }
           break;
        case 4:
          addDelayBetweenNodes(vNode1, vNode2, pCausality);
          break;
        case 5:
          addDelayBetweenNodes(vNode2, vNode1, pCausality);
          break;
        case 6:

          if (vNode1 != vNode2)
          {
            try
            {
              graph.fuseNodes(vNode1, vNode2);
            }
            catch (GraphException ex)
            {
              System.out.println("[TEMPORAL INFO] buildGraphFromCausality : IOGraphException => " + ex); // debuggage
            }
          }
          break;
         default:
            System.out.println("[TEMPORAL INFO] buildGraphFromCausality : default"); // debuggage
      }
    }
    else
      {
          // Among unary causalities, types 7 and 8 rewire node1 to an absolute instant; other
          // types are only printed.
          if(pCausality.getRelation().getPriority()==1)
      {
              switch (pCausality.getType())
          {
              case 7:
                  addAbsoluteInstantDelay(vNode1,pCausality);
                break;
              case 8:
                  addAbsoluteInstantDelay(vNode1,pCausality);
                break;
              default:
                System.out.print("[TEMPORAL Information] operation unaire not implemented");
          }
      }
      else
      {
          // A dur index (2) always yields a null node, so such causalities are left out silently;
          // any other null pair is printed as a relation error.
          if(pCausality.getStartIndex()==2)
          {
          return;
        }
        else if(pCausality.getEndIndex()==2)
        {
          return;
        }
        System.out.println("[TemporalElement] ***Relation Error****");

        if(vNode1!=null)
          System.out.println("[TemporalElement] buildGraphFromCausality() : name vNode1 = " + vNode1.getName()); // debuggage
        else
          System.out.println("[TemporalElement] buildGraphFromCausality() : vNode1 = null"); // debuggage

        if(vNode2!=null)
          System.out.println("[TemporalElement] buildGraphFromCausality() : name vNode2 = " + vNode2.getName()); // debuggage
        else
          System.out.println("[TemporalElement] buildGraphFromCausality() : vNode2= null"); // debuggage
      }
    }
  }
   /**
    * A second call finds the graph already null and only clears the owner again.
    */
   protected final void dispose()
   {
     if( graph != null)
   {
     graph.destroyNode();
     graph = null;
   }

     owner = null;
   }
}
