/*
 * Drives a timed animation of one attribute on a set of target actors. The calculation mode,
 * attribute name, additive mode, key times and values come from an AnimateMedia element and its
 * timing properties. On Play or Select it saves each target's current value and applies the first
 * key value. timingUpdate then turns elapsed time into a fraction of the duration, finds the
 * bracketing key segment, and computes a value by discrete choice, interpolation or spline, which
 * subclasses override for colors and points. unMap either lets targets refresh the attribute or
 * holds the last value, and in additive "sum" mode each target's saved start value is added
 * throughout.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Animation;

import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecActor;
import VN.tellazo.tienthinh.Eman.Controls.Execution.ExecInterval;
import VN.tellazo.tienthinh.Eman.Models.Document.ActorElement;
import VN.tellazo.tienthinh.Eman.Models.Document.AnimateMedia;
import VN.tellazo.tienthinh.Eman.Models.Document.attributes.Duration2;
import VN.tellazo.tienthinh.Eman.Models.Document.style.AnchoredProperties;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.BasePlayer;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Media;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerDependent;
import VN.tellazo.tienthinh.Eman.Views.MediaPlayers.PlayerModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class AnimatePlayer extends BasePlayer implements TimingListener, PlayerDependent
{
    private static final String[] modes = {"discrete", "linear", "paced", "spline"};
    
    protected AnimateMedia element;
    private ExecInterval context;
    private AnchoredProperties timing; //ActorElement
    /**
     * 0 is discrete, 1 linear, 2 paced and 3 spline; it decides how keyTimes is filled and how
     * timingUpdate computes each value.
     */
    protected int calcMode;
    /**
     * Fractions of the duration, compared against the clamped elapsed fraction. They are read from
     * the element, or computed from the values in paced mode.
     */
    protected double[] keyTimes;
    /**
     * Key values. This class parses them as numeric strings, while subclasses cast them to Color
     * or Point.
     */
    protected ArrayList values;
    private String additiveMode;
    private String attributeName;
    /**
     * Actors resolved from the ActOn property, indexed in step with saveValues. Every loop skips
     * null entries and entries without a player.
     */
    private ExecActor[] targets;
    /**
     * Uses the same units as the time passed to timingUpdate, which divides by it.
     */
    private double duration;

    
    public AnimatePlayer(PlayerModel model) {
        super(model);
    }
    
    public AnimatePlayer(Media m) {
        super(m);
        initPlayer();
    }
    
    public static double linearFonction(double keyTimescale, double beginTime, double endTime,
                                       double startValue, double endValue) 
    {
        // Maps keyTimescale from [beginTime, endTime] onto [startValue, endValue]: 0.5 between
        // 0.25 and 0.75, going from 0 to 100, gives 50. Nothing is clamped, so positions outside
        // the range extrapolate.
        return (((keyTimescale - beginTime) / (endTime - beginTime)) * (endValue - startValue)) + startValue;
    }

    public static double linearFonction(double keyTimescale, double beginTime, double endTime,
                                       int startValue, int endValue) 
    {
        return (((keyTimescale - beginTime) / (endTime - beginTime)) * (endValue - startValue)) + startValue;
    }

    public void setAdditive() {
        additiveMode = element.getProperty("additive");;
    }
    
    public void setMedia(Media media) {
        super.setMedia(media);
    }
    
    public void setModel(PlayerModel model) {
        timing = model.getTiming();
        element = (AnimateMedia)model.getElement();
        super.setModel(model);
    }
    
    public Media getMedia() {
        return super.getMedia();
    }
    
    public void setPlayerDepended(ExecInterval context) {
        this.context = context;
        // Both ';' and space act as delimiters, so "a; b" yields two ids and a two-entry array.
        StringTokenizer tokenizer = new StringTokenizer(timing.getProperty("ActOn"), "; ");
        targets = new ExecActor[tokenizer.countTokens()];
        int i = 0;
        while (tokenizer.hasMoreTokens()) {
            targets[i++] = context.findActorById(tokenizer.nextToken());
        }
    }
    
    public void setEditingLevel(int level) {
    }
    
    public void setListKeyTime() { // read key times
        // In paced mode the key times are computed from values, so the element's own key times are
        // not read over them.
        if (calcMode != 2) // not paced
            keyTimes = element.getKeyTimes();
    }
    
    public void setListValues() {
        values = element.getValues();
        // Paced times depend on the values, so they are recomputed each time values are read.
        if (calcMode == 2) { // paced
            computePacedTimes();
        }
    }
    
    public void resetPlayer() {
        state = 6;
    }
    
    public void startEditing(int level) {
    }
    
    public void stopEditing() {
    }
    
    public void fastForward() {
    }
    
    public void fastReward() {
    }
    
    public void Destroy() {
        additiveMode = null;
        targets = null;
        context = null;
        element = null;
        timing = null;
        attributeName = null;
        keyTimes = null;
        values = null;
        super.Destroy();
    }
    
    public void Map() {
        super.Map();
    }
    
    public void unMap() {
    	if (context != null && targets != null && (context.getState() != 0 || context.getState() != 3)) { 
	        // With fill "remove" each target re-reads the attribute itself; otherwise the last key
	        // value is held.
	        if (element.getAttribute("fill").equals("remove")) {
	            for(int i = 0; i < targets.length; i++) {
	                if (targets[i] != null && targets[i].getPlayer() != null) {
	                    ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName);
	                }
	            }
            } else {
	            for(int i = 0; i < targets.length; i++) {
	                if (targets[i] != null && targets[i].getPlayer() != null) {
	                    // The last key value is held and, in "sum" mode, added to each target's
	                    // saved start value. restoreSaved must run first because sumWithSaved
	                    // reads the saveValue field.
	                    Object value = values.get(values.size()-1);
	                    restoreSaved(i);
	                    if (additiveMode.equals("sum"))
	                        value = sumWithSaved(attributeName, value);
	                    ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, "replace", value);
	                }
	            }
            }
        }
        super.unMap();
    }
    
    public void Resume() {
	    super.Resume();
    }
    
    public void Play(Duration2 dur) {
        super.Play(dur);
    }
    
    public void Play(Duration2 dur, long b) {
        // Before playing, each target's current value is saved for additive sums and the first key
        // value is applied, so the animation starts from it.
        duration = dur.getSeconds();
        if (context != null) {
            saveValues = new Object[targets.length];
	        for(int i = 0; i < targets.length; i++) {
	            if (targets[i] != null && targets[i].getPlayer() != null) {
	                saveValue = ((BasePlayer)targets[i].getPlayer()).getSaveValue(attributeName);
	                saveValues[i] = saveValue;
	                Object value = values.get(0);
	                if (additiveMode.equals("sum"))
	                    value = sumWithSaved(attributeName, value);
	                ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, "replace", value);
	            }
	        }
        }
        super.Play(dur, b);
    }
    
    public void Select(Duration2 dur, long b) {
        duration = dur.getSeconds();
        if (context != null) {
            // Prepares the targets exactly as Play does before selecting.
            saveValues = new Object[targets.length];
	        for(int i = 0; i < targets.length; i++) {
	            if (targets[i] != null && targets[i].getPlayer() != null) {
	                saveValue = ((BasePlayer)targets[i].getPlayer()).getSaveValue(attributeName);
	                saveValues[i] = saveValue;
	                Object value = values.get(0);
	                if (additiveMode.equals("sum"))
	                    value = sumWithSaved(attributeName, value);
	                ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, "replace", value);
	            }
	        }
        }
        super.Select(dur, b);
    }
    
    public void Play() {
        // Like the other Play overloads, this one skips null targets and null players.
        for(int i = 0; targets != null && i < targets.length; i++) {
            if (targets[i] != null && targets[i].getPlayer() != null)
                ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, additiveMode, values.get(0));
        }
        super.Play();
    }
    /**
     * Saved start value of the target being processed; restoreSaved loads it from saveValues and
     * sumWithSaved reads it.
     */
    private Object saveValue;
    /**
     * One saved value per target, filled by Play and Select.
     */
    private Object[] saveValues;

    private void restoreSaved(int i) {
        // When no saved entry exists for index i, saveValue keeps whatever it held before.
        if (saveValues != null && i < saveValues.length)
            saveValue = saveValues[i];
    }

	/**
	 * Returns the sum of value and the saved start value
	 * (for Left, Top, Width, Height and Position attributes).
	 */
	private Object sumWithSaved(String attributeName, Object value) {
		// Attribute names other than the five handled below leave the result null.
		Object ret = null;	
		
		if (attributeName.equals("Left") || attributeName.equals("Top") ||
			attributeName.equals("Width") || attributeName.equals("Height")) {
			// The value is a numeric string and the saved value a Double: a saved 10.0 plus "5"
			// gives 15.0.
			ret = ((Double)saveValue).doubleValue() + Double.parseDouble((String)value); 
		} else if (attributeName.equals("Position")) {
			Point p = (Point)value;
			if (saveValue != null)
				ret = new Point(p.x + ((Point)saveValue).x, p.y + ((Point)saveValue).y);
			else {
				System.err.println(" AnimatePlay getSumValue m_saveValue==NULL "); //NOI18N
				ret = p;
			}
		}
		
		return ret;
	}
    
    public void Pause() {
        super.Pause();
    }
    
    public void Kill() {
        Stop();
    }
    
    public void Stop() {
        super.Stop();
    }

	protected void initPlayer() {
        // calcMode is read first because setListKeyTime and setListValues branch on it. Values
        // come after key times so that paced times replace the element's.
        readCalcMode();
        readAttributeName();
        setAdditive();
        setListKeyTime();
        setListValues();
        if (timing == null || (((ActorElement)timing).getFilter() == null))
        	System.out.println(" setDuration !!!!");
    	// This duration comes from the timing filter; Play and Select later replace it with the
    	// seconds of the Duration2 they are given.
    	duration = ((ActorElement)timing).getFilter().getDuration();
    }
	
	public void updatePlayer(String attribute) {
		// A null attribute changes nothing here; subclasses react to it.
		if (attribute != null) {
	        if (attribute.equals("values")) {
	            setListValues();
	        } else if (attribute.equals("attributeName")) {
	        	readAttributeName();
	        } else if (attribute.equals("calcMode")) {
	        	// Switching into paced mode computes times from the values; switching out of it
	        	// re-reads the element's key times over the computed ones.
	        	int _mode = calcMode;
	        	readCalcMode();
	        	if (calcMode == 2) { // paced
	               	computePacedTimes();
	            }
	        	if (_mode == 2) {
	        		setListKeyTime();
	        	}
	        } else if (attribute.equals("keyTimes")) {
	        	setListKeyTime();
	        } else if (attribute.equals("additive")) {
	        	setAdditive();
	        }
		}
	}
	
	public final void timingUpdate(double time) {
		try {
			Object value = null;
			// The elapsed fraction is clamped at 1, so time past the duration holds the end state:
			// time 3 of duration 4 gives 0.75.
			double scale = time / duration;
			double keyTimescale = scale > 1.0 ? 1.0 : scale;
			int index;
			// first key time not before the current position
			for (index = 0; index < keyTimes.length && keyTimescale > keyTimes[index]; index++) {}
			if (index == 0)
				index = 1;
			// With key times 0, 0.5 and 1 and keyTimescale 0.75, index is 2, which selects the
			// segment from key 1 to key 2, and discrete mode shows value 1. At the very start the
			// loop stops at 0, so the first segment is used.
			switch (calcMode) {
				case 0: // discrete
					value = values.get(index - 1);
					break;
				case 1: // linear
				case 2: // paced
					// The base interpolate writes to the targets itself and returns null, so the
					// loop below runs only for subclasses that return a value.
					value = interpolate(index - 1, keyTimescale,
							new double[]{keyTimes[index - 1], keyTimes[index]},
							new Object[]{values.get(index - 1), values.get(index)});
					break;
				case 3: // spline
					value = splineFonction(keyTimescale, keyTimes, values);
					break;
				default:
					break;
			}
			if (value != null) {
				for (int i = 0; i < targets.length; i++) {
					if (targets[i] == null || targets[i].getPlayer() == null)
						continue;
					Object targetValue = value;
					restoreSaved(i);
					if (additiveMode.equals("sum"))
						targetValue = sumWithSaved(attributeName, targetValue);
					((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, "replace", targetValue);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// If keyTimescale is above the last key time, index reaches keyTimes.length and the
			// lookup throws; the frame is then skipped after printing.
			e.printStackTrace();
		}
	}
	
	private void readAttributeName() {
        attributeName = element.getProperty("attributeName");
    }
	
	public final boolean isAnimatingPlay() {
		return true;
	}

	/**
	 * Can be overrided in derived class for required interpolation
	 */
	protected Object interpolate(int keyTimesIndice, double keyTimescale, 
            double[] keyTimes, Object[] values) {
		// Computes the number from the two string values and applies it to each target directly.
		// In "sum" mode it is turned back into a string, because sumWithSaved parses strings.
		double value = linearFonction(keyTimescale, keyTimes, values);
		for(int i = 0; i < targets.length; i++) {
			if (targets[i] == null || targets[i].getPlayer() == null)
				continue;
	        Object obj = value;
	        restoreSaved(i);
			if (additiveMode.equals("sum"))
	            obj = sumWithSaved(attributeName, String.valueOf(value));
	        ((BasePlayer)targets[i].getPlayer()).updatePlayer(attributeName, "replace", obj);
	    }
        // Returning null keeps timingUpdate from applying the value a second time.
        return null;
	}
	
	/**
	 * Can be overrided in derived class for required interpolation
	 */
	public Object splineFonction(double keyTimescale, double[] keyTimes, ArrayList values) {
		// The base class has no spline, and a null result makes timingUpdate skip the frame.
		return null;
	}
	
	public double linearFonction(double keyTimescale, double[] keyTimes, Object[] values) {
		// Both values must be numeric strings; a value of another type throws ClassCastException.
		double v0 = Double.parseDouble((String) values[0]);
        double v1 = Double.parseDouble((String) values[1]);
        return linearFonction(keyTimescale, keyTimes[0], keyTimes[1], v0, v1);
	}

	private void readCalcMode() {
		calcMode = element.getCalcMode();
	}

	protected void computePacedTimes() {
		// Places each value between the first and the last by its numeric distance from the first:
		// values 10, 20 and 50 give key times 0, 0.25 and 1.
		int count = values.size();
		keyTimes = new double[count];
		double startValue = 0;
		double endValue = Double.parseDouble((String)values.get(count-1));
		double startKeyTime = Double.parseDouble((String)values.get(0));
				
		double sum = endValue - startKeyTime;
		for(int i = 0; i < count; i++) {
			double value = Double.parseDouble((String)values.get(i));
			double keyTime = (value - startKeyTime) / sum;
			keyTimes[i] = keyTime; 
		}
	}
}
