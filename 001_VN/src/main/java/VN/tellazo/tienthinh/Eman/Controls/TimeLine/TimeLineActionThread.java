/*
 * Repeats one zoom action on the controller's timeline view every 40 ms until the controller's
 * running flag is false: action 0 zooms in, 1 zooms out, 2 raises the zoom factor and 3 lowers it.
 */
package VN.tellazo.tienthinh.Eman.Controls.TimeLine;

final class TimeLineActionThread implements Runnable {

	private TimeLineController timeLine;
	private int action;
	
	public TimeLineActionThread(TimeLineController timeLine,int action)
	{
		this.timeLine=timeLine;
		this.action=action;
	}

	@Override
	public final void run() {

	while(timeLine.running)
	{

		switch(action)
		{
			case 0:timeLine.getTimeLineView().zoomIn();break;

			case 1:timeLine.getTimeLineView().zoomOut();break;

			case 2:timeLine.getTimeLineView().increaseZoomFactor();break;
			
			case 3:timeLine.getTimeLineView().decreaseZoomFactor();break;

			default:break;
		}
		
		try {
            Thread.sleep(40L);
        } catch(InterruptedException ex) {
            System.err.println(ex);
        }
	}
	}

}
