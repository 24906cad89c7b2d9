/*
 * Lookup tables for media type codes: a code returned by getMediaType indexes both arrays, giving
 * a display name and a constant or MIME string. For example, 34 gives "Rectangle" and
 * "MEDIA_RECTANGLE", and 49 gives "Animate" and "MEDIA_ANIMATE".
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

public interface MediaTypes {

    /**
     * Holds 63 entries (indices 0 to 62); indices 1, 2 and 44 are empty, and "Image" appears at
     * both 15 and 54.
     */
    static String[] typeNames = {"TransitionFilter", "", "", "GeoForm", "DynamicTimedText",
        "DynamicMenu", "XmlData", "Variable", "object", "MediaVideoDescription",
        "MediaNode", "Interval", "Delay", "DelayRelation", "Text", "Image",
        "Audio", "MovieWithSound", "Plugin", "Applet", "Html", "Movie", "Shape",
        "Unknown", "Fictitious", "VideoContent", "Sequence", "Scene", "Shot",
        "Event", "Transition", "Class", "VideoObject", "VideoElement",
        "Rectangle", "RoundRectangle", "Ellipse", "Circle", "Line", "Polyline",
        "Polygone", "JButton", "Composite", "Temporal", "",
        "Arrow", "CompositeShape", "HierarchicalLink", "Start", "Animate",
        "AnimateColor", "AnimateMotion", "AnimateTransform", "SVG",
        "Image", "Choix", "TextContent", "AudioContent", "TextSegment",
        "AudioSegment", "HtmlContent", "HtmlSegment", "Set"
    };

/**
 * Holds 57 entries, so codes 57 to 62 have a name in typeNames but no entry here; code 14 gives
 * "text/plain" and 54 gives "image/jpeg".
 */
public static final String[] typeConstants = {"MEDIA_TRANSITIONFILTER", "",
        "", "MEDIA_GEO_FORM", "MEDIA_DYNAMICTIMEDTEXT", "MEDIA_DYNAMICMENU",
        "MEDIA_XMLDATA", "MEDIA_VARIABLE", "MEDIA_OBJECT",
        "MEDIA_VIDEO_DESCRIPTION", "MEDIA_NODE", "INTERVAL", "MEDIA_DELAY",
        "MEDIA_DELAY_RELATION", "text/plain", "image/gif", "audio/wav",
        "MEDIA_MOVIE_WITH_SOUND", "MEDIA_PLUGIN", "MEDIA_APPLET", "text/html",
        "movie/mpg", "image/shape", "MEDIA_UNKNOWN", "MEDIA_FICTITIOUS",
        "MEDIA_VIDEO_STRUCTURED", "MEDIA_SEQUENCE", "MEDIA_SCENE", "MEDIA_SHOT",
        "MEDIA_EVENT", "MEDIA_TRANSITION", "MEDIA_CLASS", "MEDIA_OCCURRENCE",
        "MEDIA_VIDEO_ELEMENT", "MEDIA_RECTANGLE", "MEDIA_ROUND_RECTANGLE",
        "MEDIA_ELLIPSE", "MEDIA_CIRCLE", "MEDIA_LINE", "MEDIA_POLYLINE",
        "MEDIA_POLYGONE", "MEDIA_BUTTON", "MEDIA_COMPOSITE", "TEMPORAL_NODE",
        "", "MEDIA_ARROW", "image/composite-shape",
        "HIERARCHICAL_LINK", "MEDIA_START", "MEDIA_ANIMATE",
        "MEDIA_ANIMATE_COLOR", "MEDIA_ANIMATE_MOTION", "MEDIA_ANIMATE_TRANSFORM",
        "image/svg", "image/jpeg", "media/choix", "audio/mp3"
    };
}
