/*
 * Shared string tables for the media metadata editor: element names, action names, and one
 * attribute table per kind of description. Each attribute table is an array of groups, and each
 * group starts with a group label followed by attribute names. As interface members all fields are
 * implicitly public, static and final, but final fixes only the array references, so a write to
 * any element is seen by every user of these tables.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

public interface MpegSchemaConstants
{
	/**
	 * VideoContent here is also one of the node names that ContentNodeFilter accepts; actionNames,
	 * declared in the same statement, holds six action labels.
	 */
	public static String[] elementNames		= { "VideoContent", "DescriptionMetadata", "VideoDescription",
												"Summary", "VideoComplete",
												"Semantics",
												"Thesaurus", "Sequence",
												"Scene", "Shot",
												"Event", "Transition",
												"Class", "Occurrence",
												"VideoSegment", "MovingRegion",
												"Confidence",
												"Version", "LastUpdate",
												"Comment", "FreeTextAnnotation", "StructuredAnnotation",
												"DependencyStructure", "KeywordAnnotation",
												"PublicIdentifier", "PrivateIdentifier",
												"Creator", "Role", "Agent", "AgentRef", "Character", "Instrument",
												"CreationLocation", "Country", "AdministrativeUnit",
												"PostalAddress", "AddressLine", "PostingIdentifier",
												"InternalCoordinates", "CreationTime", "Instrument",
												"Rights",
												"Package",
												"MediaIdentification", "EntityIdentifier",
												"AudioDomain", "VideoDomain", "ImageDomain",
												"MediaProfile", "ComponentMediaProfile",
												"MediaFormat", "MediaTranscodingHints",
												"MediaQuality",
												"MediaInstance",
												"Semantic", "ConceptCollection", "SemanticBase", "SemanticBaseRef",
												"SemanticGraph",
												"AbstractionLevel", "Label", "Definition", "Property", "MediaOccurrence",
												"Relation", "Node", "Relation",
												"ClassificationScheme", "Import",
												"Term", "Name", "Definition", "ClassifiedObjects",
												"Summarization", "HierarchicalSummary", "SequentialSummary",
												"SourceID",
												"SourceLocator", "MediaTime", "MediaTimePoint", "MediaDuration",
												"SourceInformation", "SummaryThemeList", "HighlightSummary",
												"SummaryTheme", "HighlightSegment", "HighlightChild",
												"KeyAVClip", "KeyVideoClip", "KeyAudioClip", "KeyFrame", "KeySound",
												"VideoSummaryLocator", "AudioSummaryLocator", "FrameProperty",
												"SoundProperty", "TextProperty", "ImageLocator",
												"SyncTime", "FrameActivity", "Region"
											},
			actionNames = { "Default", "Extract", "Follow_Up", "HyperLink", "Erase", "Show" };


	/**
	 * Filled by createVideoContentAttrs when the interface is initialized, unlike the literal
	 * tables below; it is final like every interface field even without the keyword.
	 */
	static String[][]	videoContentAttrs		= createVideoContentAttrs();

	/**
	 * One group: the Meta Info. label, then ten attribute names.
	 */
	public static final String[][]	metaInfoAttrs		= { {"Meta Info.", "ID", "Title", "Language", "Subject", "Director",
														"Producer", "Right", "Date", "Country", "Genre" }
														};

	/**
	 * One group: the Media Info. label, then twelve attribute names.
	 */
	public static final String[][]	mediaInfoAttrs		= { { "Media Info.", "ID", "Format", "System",
														"FileSize", "Length", "AudioChannels", "Color",
														"Sound", "FrameWidth", "FrameHeight", "FrameRate",
														"CompresionFormat" }
													};

	/**
	 * Like the semantic and thesaurus tables after it, a single group whose only attribute is ID.
	 */
	public static final String[][]	videoSummaryAttrs	= { { "Video Summary Attrs.", "ID" }
													};

	public static final String[][]	semanticAttrs		= { { "Semantic Description Attrs.", "ID" }
													};

	public static final  String[][]	thesaurusAttrs		= { { "Thesaurus Description Attrs.", "ID" }
													};

	/**
	 * ID, RefSemantic and SegmentType, then start and stop times, first and last image, key word
	 * and key frame.
	 */
	public static final  String[][]	segmentAttrs		= { { "Segment Attrs.", "ID", "RefSemantic", "SegmentType",
														"Start_Time", "Stop_Time", "First_Image", "Last_Image",
														"Key_Word", "Key_Frame" }
													};

	/**
	 * segmentAttrs without First_Image, Last_Image and Key_Frame, order otherwise kept.
	 */
	public static final String[][]	shortSegmentAttrs	= { { "Segment Attrs.", "ID", "RefSemantic",
														"SegmentType", "Start_Time", "Stop_Time",
														"Key_Word" }
													};

	/**
	 * Two groups: the first repeats segmentAttrs name for name, the second adds key-point,
	 * key-time and interpolation attributes.
	 */
	public static final  String[][]	movingRegionAttrs	= {{"Segment Attrs.", "ID", "RefSemantic", "SegmentType",
															"Start_Time", "Stop_Time", "First_Image", "Last_Image",
															"Key_Word", "Key_Frame"},
														   {"Moving Region Attrs.", "ListKeyPoint", "ListKeyTime",
															"InterpolationFunction"}
													};

	public static final  String[][]	structureAttrs		= { { "Structure Description Attrs.", "ID", "RefSemantic", "List_Sequence"}
													};

	/**
	 * Sequence, scene and shot tables list the same eight attributes in the same order; only the
	 * group label differs.
	 */
	public static final String[][]	sequenceAttrs		= { { "Sequence Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Key_Word", "Key_Frame" }
														};

	public static final String[][]	sceneAttrs			= { { "Scene Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Key_Word", "Key_Frame" }
														};

	public static final  String[][]	shotAttrs			= { { "Shot Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Key_Word", "Key_Frame" }
														};

	/**
	 * Same names as shotAttrs but with Key_Frame before Key_Word.
	 */
	public static final  String[][]	eventAttrs			= { { "Event Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Key_Frame", "Key_Word" }
														};

	/**
	 * Adds Type_Transition after RefSemantic and has no Key_Frame.
	 */
	public static final  String[][]	transitionAttrs		= { { "Transition Attrs.", "ID", "RefSemantic", "Type_Transition", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Key_Word" }
														};

	public static final  String[][]	classAttrs			= { { "Class Attrs.", "ID"}
														};

	/**
	 * Adds Mosiac before Key_Word and List_Key_Region at the end, and has no Key_Frame.
	 */
	public static final  String[][]	occurrenceAttrs		= { { "Occurrence Attrs.", "ID", "RefSemantic", "Start_Time", "Stop_Time", "First_Image", "Last_Image", "Mosiac", "Key_Word", "List_Key_Region"}
														};

	/**
	 * Returns a new table with one group: the Video Content Attrs. label, ID and FileLocation.
	 */
	static String[][] createVideoContentAttrs()
	{
		String str[] = { "Media Info.", "Meta Info.", "Structure", "Semantics", "Thesaurus", "Summary", "No properties" };
		return new String[][] {{"Video Content Attrs.", "ID", "FileLocation" }};
	}
}
