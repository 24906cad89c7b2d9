/*
 * Holds fixed string tables that describe MPEG-7 video metadata: a flat list of element names, a
 * list of metadata-view action names, and one two-dimensional attribute table for each element
 * kind. In every attribute table, each row starts with a heading such as "Meta Info." or "Shot
 * Attrs.", followed by that group's attribute names, so attribute names begin at index 1. The
 * constants are public static final arrays, so every implementing class shares the same array
 * objects, and a change to any element is seen by all users. Only videoContentAttrs is computed,
 * by one call to createVideoContentAttrs during interface initialization.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

/** This interface includes MPEG-7 element names and attribute names.
 */

public interface Mpeg7TagTables
{
  // Presently supported MPEG-7 element names including VideoContent data type
  //
  public static final String [] elementNames = { "VideoContent",
                                                 "DescriptionMetadata",
                                                 "VideoDescription",
                                                 "Summary",
                                                 "VideoComplete",
                                                 "Semantics",
                                                 "Thesaurus",
                                                 "Sequence",
                                                 "Scene",
                                                 "Shot",
                                                 "Event",
                                                 "Transition",
                                                 "Class",
                                                 "Occurrence",
                                                 "VideoSegment",
                                                 "MovingRegion",
                                                 "Confidence",
                                                 "Version",
                                                 "LastUpdate",
                                                 "Comment",
                                                 "FreeTextAnnotation",
                                                 "StructuredAnnotation",
                                                 "DependencyStructure",
                                                 "KeywordAnnotation",
                                                 "PublicIdentifier",
                                                 "PrivateIdentifier",
                                                 "Creator",
                                                 "Role",
                                                 "Agent",
                                                 "AgentRef",
                                                 "Character",
                                                 "Instrument",
                                                 "CreationLocation",
                                                 "Country",
                                                 "AdministrativeUnit",
                                                 "PostalAddress",
                                                 "AddressLine",
                                                 "PostingIdentifier",
                                                 "InternalCoordinates",
                                                 "CreationTime",
                                                 "Instrument",
                                                 "Rights",
                                                 "Package",
												 "MediaIdentification",
                                                 "EntityIdentifier",
                                                 "AudioDomain",
                                                 "VideoDomain",
                                                 "ImageDomain",
                                                 "MediaProfile",
		                                        "ComponentMediaProfile",
		                                        "MediaFormat",
		                                        "MediaTranscodingHints",
		                                        "MediaQuality",
		                                        "MediaInstance",
												 "Semantic",
                                                 "ConceptCollection",
                                                 "SemanticBase",
                                                 "SemanticBaseRef",
                                                 "SemanticGraph",
												 "AbstractionLevel",
                                                 "Label",
                                                 "Definition",
                                                 "Property",
                                                 "MediaOccurrence",
                                                 "Relation",
                                                 "Node",
                                                 "Relation",
                                                 "ClassificationScheme",
                                                 "Import",
	                                            "Term",
	                                            "Name",
	                                            "Definition",
	                                             "ClassifiedObjects",
                                                 "Summarization",
                                                 "HierarchicalSummary",
                                                 "SequentialSummary",
                                                 "SourceID",
                                                 "SourceLocator",
	                                            "MediaTime",
	                                            "MediaTimePoint",
	                                            "MediaDuration",
	                                            "SourceInformation",
	                                            "SummaryThemeList",
	                                            "HighlightSummary",
	                                            "SummaryTheme",
	                                            "HighlightSegment",
	                                            "HighlightChild",
	                                            "KeyAVClip",
	                                            "KeyVideoClip",
	                                            "KeyAudioClip",
	                                            "KeyFrame",
	                                            "KeySound",
                                                "VideoSummaryLocator",
                                                "AudioSummaryLocator",
                                                "FrameProperty",
                                                "SoundProperty",
                                                "TextProperty",
                                                "ImageLocator",
                                                "SyncTime",
                                                "FrameActivity",
                                                "Region"
                                               };
  // Actions use in metadata view
  //
  public static final String [] actionNames = { "Default",
                                                "Extract",
                                                "Follow_Up",
                                                "HyperLink",
                                                "Erase",
                                                "Show"
                                               };
  // Attributes of VideoContent element including vectors of existing properties of web video
	//
  public static final String [][] videoContentAttrs = createVideoContentAttrs();
	//
	public static String [][] createVideoContentAttrs()
	{
		// Existing properties of web video
		//
		String [] properties = { "Media Info.",
                             "Meta Info.",
                             "Structure",
                             "Semantics",
                             "Thesaurus",
                             "Summary",
                             "No properties" 
                       	   };
		
		// Attributes of VideoContent element
    //
		String [][] attributes = { { "Video Content Attrs.", "ID", "FileLocation" },
															 };
		// Each call allocates and returns a new one-row table, so a caller of this method gets its
		// own array, while videoContentAttrs keeps the one built when the interface was
		// initialized. That row holds the heading "Video Content Attrs." at index 0 and the
		// attribute names ID and FileLocation at indexes 1 and 2.
		return attributes;
	}
	
  // Attributes of VideoDescription element
  //
  public static final String [][] metaInfoAttrs = { { "Meta Info.", "ID", "Title", "Language", 
                                                                    "Subject", "Director", "Producer", 
                                                                    "Right", "Date", "Country", "Genre" },
                                                   };
  // Attributes of VideoDescription element
  //
  public static final String [][] mediaInfoAttrs = { { "Media Info.", "ID", "Format", "System", "FileSize", 
                                                                    "Length", "AudioChannels", "Color", "Sound", 
                                                             			  "FrameWidth", "FrameHeight", "FrameRate", "CompresionFormat" },
                                                   };
  // Attributes of VideoSummary element
  //
  public static final String [][] videoSummaryAttrs = { { "Video Summary Attrs.", "ID" },
                                                   };
  // Attributes of semanticDescription element
  //
  public static final String [][] semanticDescAttrs = { { "Semantic Description Attrs.", "ID" },
                                                   } ;
  // Attributes of ThesaurusDescription element
  //
  public static final String [][] thesaurusDescAttrs = { { "Thesaurus Description Attrs.", "ID" },
                                                     } ;
  // One VideoSegment element
  //
	public static final String [][] segmentAttrs = { { "Segment Attrs.", "ID", "RefSemantic", "SegmentType", 
		                                "Start_Time", "Stop_Time", "First_Image", "Last_Image",
		                                "Key_Word", "Key_Frame" }
	                                } ;
	/**
	 * Has the same heading and first six entries as segmentAttrs, but ends after Key_Word, so it
	 * has seven entries instead of ten and lacks First_Image, Last_Image and Key_Frame.
	 * Index-based access matches segmentAttrs only up to Stop_Time at index 5: Key_Word sits at
	 * index 6 here but at index 8 in segmentAttrs. The first row of movingRegionAttrs repeats
	 * segmentAttrs, and its second row adds the moving-region attributes under their own heading.
	 * eventAttrs lists Key_Frame before Key_Word, the reverse of sequenceAttrs, sceneAttrs and
	 * shotAttrs.
	 */
	public static final String [][] segmentBasicAttrs = { { "Segment Attrs.", "ID", "RefSemantic", "SegmentType", 
		                                "Start_Time", "Stop_Time", "Key_Word" }
	                                } ;
	// One MovingRegion element
  //
	public static final String [][] movingRegionAttrs = { { "Segment Attrs.", "ID", "RefSemantic", "SegmentType", 
		                                "Start_Time", "Stop_Time", "First_Image", "Last_Image",
		                                "Key_Word", "Key_Frame" },
	                                    { "Moving Region Attrs.", "ListKeyPoint", "ListKeyTime", 
	                                    "InterpolationFunction" }		                                    
	                                } ;
  // Attributes of StructureDescription element
  //
  public static final String [][] structureDescAttrs = { { "Structure Description Attrs.", "ID", "RefSemantic", "List_Sequence" },
                                                     } ;
	
	// Attributes of Sequence element
  //
  public static final String [][] sequenceAttrs = { { "Sequence Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image",
                                                  	"Last_Image", "Key_Word", "Key_Frame" },
                                                   };

  // Attributes of Scene element
  //
  public static final String [][] sceneAttrs = { { "Scene Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image",
                                                  	"Last_Image", "Key_Word", "Key_Frame" },
                                               };
  // Attributes of Shot element
  //
  public static final String [][] shotAttrs = { { "Shot Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image",
                                                  	"Last_Image", "Key_Word", "Key_Frame" },
                                               };
  // Attributes of Event element
  //
  public static final String [][] eventAttrs = { { "Event Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image",
                                                  	"Last_Image", "Key_Frame", "Key_Word" },
                                               };
  // Attributes of Transition element
  //
  public static final String [][] transitionAttrs = { { "Transition Attrs.", "ID", "RefSemantic", "Type_Transition", "Start_Time", "Stop_Time",
                                                	"First_Image", "Last_Image", "Key_Word" },
                                               };
  // Attributes of Class element
  //
  public static final String [][] classAttrs = { { "Class Attrs.", "ID" },
                                               };
  // Attributes of Occurrence element
  //
  public static final String [][] occurrenceAttrs = { { "Occurrence Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image",
                                                        "Last_Image", "Mosiac", "Key_Word", "List_Key_Region" }
                                                    } ;
} // class Mpeg7TagTables
