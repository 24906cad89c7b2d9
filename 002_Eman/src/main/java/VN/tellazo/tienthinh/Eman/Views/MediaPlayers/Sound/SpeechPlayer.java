/*
 * Speaks a text model aloud through a javax.speech synthesizer. Load calls initPlayer, which
 * creates, allocates and resumes the engine and takes the model's media as the TextModel to speak.
 * Play queues its plain text, and Pause, Resume and Stop map to the engine's pause, resume and
 * cancel. Each control skips the engine work when there is no synthesizer or when the engine state
 * is 1 or 8, and durations and offsets are not used.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Sound;

import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text.TextModel;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.ControlledPlayer;

import javax.speech.Central;
import javax.speech.synthesis.Synthesizer;

public class SpeechPlayer extends BasePlayer implements ControlledPlayer {

	protected Synthesizer 	synthesizer;
	/**
	 * Set in initPlayer; its text is spoken on each Play.
	 */
	protected TextModel text;

	public SpeechPlayer(PlayerModel pModel){
		super(pModel);
	}

	public SpeechPlayer(Media pMedia){
		super(pMedia);
	}

	@Override
	public void Destroy(){
		if(synthesizer != null) {
			try
			{
				// Cancels queued speech before deallocating. Exceptions are printed, not thrown.
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					synthesizer.cancel();
					synthesizer.deallocate();
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void Kill() {

	}
	
	@Override
	public void Load(){
		initPlayer();
	}
	
	@Override
	public void Map(){
	}

	@Override
	public void Pause(){
			if(synthesizer != null) {
			try
			{
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					synthesizer.pause();
				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public void Play(){
		try
		{
			if(synthesizer != null) {
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					
					// Queues the whole text with no speakable listener, and each Play queues it
					// again.
					synthesizer.speakPlainText(text.getText(),null );

				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void Play(Duration2 pDuration){
		Play();
	}

	@Override
	public void Play(Duration2 pDuration, long pOffset){
		// The offset and duration are ignored, so the text is queued from its start.
		Play();
	}

	@Override
	public void Resume(){
		
		try
		{
			if(synthesizer != null) {
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					synthesizer.resume();
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void Stop(){
			if(synthesizer != null) {
				// Like the other controls, no engine work once the engine is deallocated.
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					// Unlike the other controls, engine errors here are not caught.
					synthesizer.cancel();
				}
		}
	}

	public void fastForward(){
	}

	public void fastReward(){
	}

	@Override
	public void resetPlayer(){
		if(synthesizer != null) {

			try
			{
				if ( 	(synthesizer.getEngineState() != 1L )&&
						(synthesizer.getEngineState() != 8L) ) {
					synthesizer.deallocate();
				}
	
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	public void startEditing(int pEditingState){
	}

	public void stopEditing(){
	}

	@Override
	public void unMap(){
	}

	public boolean waitForRealized(){
		if(synthesizer != null) {
			try
			{
				// Blocks until the engine reaches state flag 65536, then deallocates. Returns
				// false when there is no synthesizer or an exception occurs.
				synthesizer.waitEngineState(65536L);
				synthesizer.deallocate();

				return(true);
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}

		return(false);
	}

	@Override
	protected void initPlayer(){
		try {
			// Central.createSynthesizer(null) returns a default engine or null. With null, each
			// control's null check turns it into a no-op.
			synthesizer = Central.createSynthesizer(null);
			// The model's media must be a TextModel or the cast throws; the exception is printed
			// and super.initPlayer still runs.
			text = (TextModel) getModel().getMedia();
		
			if(synthesizer != null)
			{	
				synthesizer.allocate();
				synthesizer.resume();
			}
			else {
				System.out.println("No speech player available");
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		super.initPlayer();
	}

	@Override
	public void updatePlayer(String pMediaAttr){
		super.updatePlayer(pMediaAttr);
	}
}
