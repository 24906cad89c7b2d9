package VN.tellazo.tienthinh.Eman.Models.Document.Content.AudioContent;

/**
 * Interface that contains the element names used in the audio model
 */
public interface AudioContentNames {
    /**
     * Element names of the audio model, in this order.
     */
    public static final String[] names = {
        "AudioContent","AudioSegment"
    };
  }
