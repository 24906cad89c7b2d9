package VN.tellazo.tienthinh.Eman.Controls.Execution;

import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.SchedulingMachine;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.CompositePlayer.MachineMedia;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.MediaPlayerFactory;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerControl;
import VN.tellazo.tienthinh.Eman.Environment.Events.TextEventListener;
import VN.tellazo.tienthinh.Eman.Models.Document.EmanNode;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.Causality;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.CausalityList;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement;
import VN.tellazo.tienthinh.Eman.Models.Document.Time.TemporalModel.TemporalElement2;
import VN.tellazo.tienthinh.Eman.Models.Graphs.BaseGraph;
import VN.tellazo.tienthinh.Eman.Models.Graphs.Graph;

import java.net.URL;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Time container whose children are played by a SchedulingMachine built from the temporal graph;
 * the scheduler is only driven while an execution graph exists.
 */
public final class ExecTimeContainer extends ExecInterval implements MachineMedia {
    /// protected abstraction to scheduler interface
	protected SchedulingMachine scheduler;
   
	/// execution units associated with this document
	protected CausalityList causalityTable = null;
	protected GraphEditor executionGraph;

	/// user interaction
	protected KeyNavigator navigation = null;

	/**
	 * private member functions for media playing
	 */

	/**
	 * tests whether this time container is attached
	 * with an exclusive reference node
	 */
	private boolean isExclusive() {
		Node theNode;
		if((theNode = getReference()) != null) {

            return theNode.getNodeName().equals("excl");
		}
		return false;
	}

	/**
	 * a time container is always a group
	 */
	@Override
	public final boolean isGroup()
	{ return true; }

	// initialize the scheduling machine
	private void loadScheduler()
	{
		scheduler = (SchedulingMachine) MediaPlayerFactory.createMediaPlayerNamed(this, "light");
	}

	/**
	 * notification of a child interval has ended its presentation
	 * sends the notification to the resident scheduler
	 * 
	 * @param toLog -
	 *            the ended interval
	 */
	public final void notifyChildEnded(ExecInterval toLog) {
		scheduler.notifyEndOfObject(toLog);
	}

	/**
	 * parameter-less notifications
	 */

	/**
	 * end of this time container sends a notification to
	 * the scheduling machine
	 */
	@Override
	public final void notifyEndOfTime() {
		// The scheduler is told first, before the base class runs its own end-of-time handling.
		scheduler.notifyEndOfScheduler();
		super.notifyEndOfTime();
	}

	/**
	 * applies an attribute to this time container,
	 * navigation buttons are handled here
	 */
	@Override
	public final void applyAttribute(Attr a_Attr) {
		/**
		 * set navigation control for this time container
		 */
		if(a_Attr.getNodeName().equals("Navigation_Buttons")) {
		    	    // Navigation_Buttons is consumed here and never reaches the base class.
		    	    navigation = new KeyNavigator(this, a_Attr.getValue());
		    	    navigation.selectFirstChild();
		    	    return;
		}
		super.applyAttribute(a_Attr);
	}

	/**
	 * synchronizes with the target node and creates the
	 * scheduling graph of the associated time object
	 */
	@Override
	public final void synchronize(Node Target) {
		super.synchronize(Target);

		// build the graph from contraints
		createExecutionGraph();
		buildCausalityTable();

		// A navigator made earlier by applyAttribute is only reselected; otherwise one is built
		// when the target carries a non-empty Navigation_Buttons attribute.
		if(navigation == null) {
        	    if(Target instanceof TemporalElement) {
        		    // only if navigation tags are provided
        	   	if(!((TemporalElement) Target).getAttribute("Navigation_Buttons").equals("")) {
        	   	    navigation = new KeyNavigator(this, ((TemporalElement) Target).getAttribute("Navigation_Buttons"));
        	   	    navigation.selectFirstChild();
        	       	}
        	    }
		}
		else {
	            navigation.selectFirstChild();
		}

		// Repeat count is parsed last, after the graph and causality table exist.
		parseRepeatCount();
	}

	/**
	 * returns the scheduler associated with this scheduling group,
	 * taken from the parent if not yet set
	 */
	protected final SchedulingMachine getGroupScheduler() {
		if(scheduler == null) {
            // Falls back to the parent's player, which must be a SchedulingMachine, when this
            // container has none yet.
            scheduler = (SchedulingMachine) ((ExecInterval) getParentNode()).getPlayer();
		}
		return scheduler;
	}

	/**
	 * parameter-less time controls
	 */

	/**
	 * start execution for this item that encloses a synchronized
	 * media scheduler machine
	 */
	@Override
	protected final void ensureReady()
	{										// build the graph if necessary
	    		try
		{
	    		    			if(executionGraph == null)
	   	    		    			{
            	                    // Rebuild the graph lazily when unSynchronize dropped it; ensureReady
            	                    // then starts every child in document order.
            	                    ExecutionArc temp = getTimeline();
            	                    createExecutionGraph();
            	                    buildCausalityTable();
            	                    // createExecutionGraph can rebind child timelines through
            	                    // ExecutionArc, so the timeline taken before the rebuild is
            	                    // put back afterwards.
            	                    setTimeline(temp);
	    			}
	
	    			// activate composite elements
	    			int childCount = getChildNodes().getLength();
            	    for(int ind = 0; ind < childCount; ind++)
            	    {
            	        ExecInterval leaf = (ExecInterval) getChildNodes().item(ind);
            	        leaf.ensureReady();
	    			}
 
		}
	    		catch(Exception e)
		{
			// Failures while starting children are logged and swallowed, so a partly started
			// container keeps running.
			System.out.println("ExecutionTimeContainer.checkGraph -> ERROR");
			e.printStackTrace();
		}
	}

	/**
	 * build the causality list of the document
	 * subinterval media items are actual representatives of the causalities
	 * not the TemporalModel references
	 */
	private void buildCausalityTable() {

            CausalityList aList   = ((TemporalElement2) getTemporalReference()).getCausalities();
	    int amount = aList.count();

	    // create a new causality table
	    causalityTable = new CausalityList(getOwnerDocument(), "CausalityTable");
	    for(int ind = 0; ind < amount; ind++) {
		// Causalities of type 9 are left out of the execution table; the rest are cloned so the
		// document's own list is never rewired.
		if(((Causality) aList.get(ind)).getType() != 9) {

			    // clone the object
			    Causality nCausality = (Causality) ((Causality) aList.get(ind)).clone();

			    // Source and target are swapped for their counterparts in this execution document,
			    // so the table refers to execution nodes and not to TemporalModel nodes.
			    nCausality.setSource((EmanNode) nCausality.getSource().getSynchronizedNode(getOwnerDocument()));
			    nCausality.setTarget((EmanNode) nCausality.getTarget().getSynchronizedNode(getOwnerDocument()));
	            causalityTable.setOwnerElement(nCausality);
			}
	    }
	}

	/**
	 * create the Graph structure from the input composition
	 */
	private void createExecutionGraph()
	{
        if(getTemporalReference().getTemporalGraph() != null) {
    		executionGraph = new GraphEditor((BaseGraph) getTemporalReference().getTemporalGraph(), this);

	}
	}

	/**
	 * time commands
	 * start, stop, pause, resume, finish
	 */

	/**
	 * destroy the scheduler and reset all sub intervals
	 */
	@Override
	protected final void destroyAll() {
        ExecInterval leaf;
		scheduler.Destroy();
		for(int idx = 0; idx < getChildNodes().getLength(); idx++) {
            leaf = (ExecInterval) getChildNodes().item(idx);
            leaf.reset();
		}
        setState(5);
	}

	/**
	 * create and load the scheduler
	 */
	@Override
	protected final void loadAll() {
		loadScheduler();
		scheduler.Load();
	    	setState(6);
	
	}

	/**
	 * map the scheduler
	 */
	@Override
	protected final void playAll() {
		if(executionGraph != null) {
	        // The scheduler is created on demand here, because playAll can run before loadAll.
	        if(scheduler == null) {
                loadScheduler();
	       	    }
	       	    scheduler.Map();
		}
		setState(1);
	}

	/**
	 * pause all sub documents and network resources
	 */
	@Override
	protected final void pauseAll() {

        // Containers with an "indefinite" duration have no clock to pause, start, select or stop.
        if(!getTemporalReference().getAttribute("Duration").equals("indefinite")) {
		clock.pause();
	    	}

	    	    if(executionGraph != null) {
        		scheduler.Pause();
		}
		setState(4);
	}

	/**
	 * start all sub documents and network resources
	 */
	@Override
	protected final void startAll() {

		if(executionGraph != null) {
            scheduler.Play(startTime);
		}
		setState(2);

        if(!getTemporalReference().getAttribute("Duration").equals("indefinite")) {
            // The clock runs for the remaining time only: with a duration of 10000 and a startTime
            // of 4000 it is set to 6000.
            clock.initDuration(getTimingAttributes().getSeconds() - startTime);
	       	    clock.play();
		}

		// hook the key listener
	    	if(navigation != null) {
            navigation.registerKeyListener();
	    	}

	}

	/**
	 * select the start time in all sub documents
	 */
	@Override
	protected final void endAll() {

		if(executionGraph != null) {
            scheduler.Select(startTime);
		}
		setState(4);

        if(!getTemporalReference().getAttribute("Duration").equals("indefinite")) {
            clock.initDuration(getTimingAttributes().getSeconds() - startTime);
		clock.start();
	    	}
	}

	/**
	 * stop all sub documents and network resources
	 */
	@Override
	protected final void finish() {

		// End events are raised before the clock and scheduler are stopped.
		activateEndEvents();

        if(!getTemporalReference().getAttribute("Duration").equals("indefinite"))
	{
		clock.freeze();
	    	}

		if(executionGraph != null) {
       	    scheduler.Stop();
		   }
		// Only the root interval pushes the finished state to the execution view.
		if(isRootInterval()) {
            ((ExecutionController) getOwnerDocument()).getExecutionView().setState(3);
		}
		setState(3);
	}

	/**
	 * reset the state and unregister the key listener
	 */
	@Override
	public final void resetState() {
		super.resetState();
	    if(navigation != null) {
		navigation.unregisterKeyListener();
	    }
	}

	///	resume all sub elements and functionalities
	@Override
	protected final void resumeAll()
	{
		setState(2);

		if(executionGraph != null) {
            scheduler.Resume();
		}
        if(!getTemporalReference().getAttribute("Duration").equals("indefinite")) {
            clock.unfreeze();
	}
	    	// register key listener
	    	if(navigation != null) {
            navigation.registerKeyListener();
		}
	}

	// unmap the scheduler
	@Override
	protected final void unmapAll()
	{
		if(executionGraph!= null)
		{
			scheduler.unMap();
		}
		setState(0);
	}

	// clear all, unsynchronize the document
	@Override
	public final void unSynchronize()
	{
		if(executionGraph != null)
		{
			executionGraph.unSynchronize();
			// Drop the graph so the next ensureReady rebuilds it from the temporal reference.
			executionGraph = null;
		}
		super.unSynchronize();

	    	// remove the navigation handler
	    	if(navigation != null)
			navigation.clearCurrent();
	}

	/**
	 * recycle sub document nodes
	 * @return - the detached node
	 */
	@Override
	public final Node removeChild(Node	subNode)
	{
		super.removeChild(subNode);

		// now update the scheduler
		if((scheduler != null)	&& (subNode instanceof ExecInterval))
			scheduler.RemoveFromActiveList((ExecInterval) subNode);

		return subNode;
	}

	/**
	 * destruct all objects
	 */
	@Override
	public final void destroyNode()
	{
		// Each owned part is destroyed and nulled before the base node is torn down.
		if(causalityTable != null)
		{
            causalityTable.destroyNode();
			causalityTable = null;
		}

		if(scheduler != null)
		{
            scheduler.destroyNode();
			scheduler = null;
		}

		if(executionGraph != null)
		{
            executionGraph.destroyNode();
			executionGraph = null;
		}

		if(navigation != null)   // remove key listener
		{
		    navigation.dispose();
		    navigation = null;
		}

		super.destroyNode();
	}

	/**
	 * Constructor
	 */
	public ExecTimeContainer(Document owner)
	{
		super(owner, "ExecTGroup");
	}

	/** 
	**	return the content type of this media
	**	@return - content type, excl etc
	*/
	public final String getContentType()
	{
		if(isExclusive())
		{
			return "excl_container/eman";
		}
		return "t_container/eman";
	}

	/** 
	**	return the media type code of this media
	**	@return - the media type code
	*/
	public final int getMediaType()
	{
        // The reference is fetched but its result is not used; the code comes from the
        // TemporalElement class.
        getTemporalReference();
        return TemporalElement.getClassCode();
	}

	/**
	**	a time container has no file
	**	@return - null
	*/
	public final String getAbsoluteFileName()
	{
		return null;
	}

	/**
	**	a time container has no file
	** @return - null
	*/
	public final String getURLFileName()
	{
		return null;
	}

	/**
	**	a time container has no file
	**	@return - null
	*/
	public final URL getURL()
	{
		return null;
	}

	/**
	**	get the scheduling machine of this container
	**	@return - the scheduler
	*/
	@Override
	public final PlayerControl getPlayer()
	{
		return scheduler;
	}

	/**
	* add/remove media listeners, ignored
	*/
	public final void addMediaListener(TextEventListener tel)
	{
	}

	public final void removeMediaListener(TextEventListener tel)
	{
	}

	/**
	*	return the graph
	*/
	public final Graph getGraph()
	{
		return executionGraph;
	}

	/**
	* groups must use parent's clock
	*/
	@Override
	protected final boolean usesParentGroup()
	{
		// Groups always run on the parent group's clock.
		return true;
	}
}
