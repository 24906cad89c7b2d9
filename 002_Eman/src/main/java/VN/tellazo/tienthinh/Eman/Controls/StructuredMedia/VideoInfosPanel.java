/*
 * Builds a read-only-looking form that shows one MetaInfo record as a grid of Swing labels and
 * text fields. The constructor stores the record and calls buildLayout once, which creates every
 * component, fills the text fields from the record's getters, and places each one in a
 * GridBagLayout cell. Column 0 holds the top-level labels, and the creation-location and comment
 * sub-fields are pushed into columns 1 to 6 beside their parent label. Nothing in the class reads
 * the record again after construction, so the fields show the values as they were when the panel
 * was built.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import VN.tellazo.tienthinh.Eman.Models.Document.Content.VideoContent.Infos.MetaInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class VideoInfosPanel
	extends JPanel {

	/**
	 * Source of every value shown; it is read only inside buildLayout, so a null record fails with
	 * a NullPointerException on the first getter call.
	 */
	private MetaInfo infos;
	/**
	 * The components are kept as members, but in the shown code each is touched only while
	 * buildLayout creates and places it.
	 */
	private JLabel confidenceLabel;
	private JTextField confidenceField;
	private JLabel versionLabel;
	private JLabel lastUpdateLabel;
	private JLabel commentLabel;
	private JLabel publicIdentifierLabel;
	private JLabel privateIdentifierLabel;
	private JLabel creatorLabel;
	private JLabel creationLocationLabel;
	private JLabel creationTimeLabel;
	private JLabel instrumentLabel;
	private JLabel rightsLabel;
	private JLabel packageLabel;
	private JTextField versionField;
	private JTextField lastUpdateField;
	private JLabel freeTextLabel;
	private JTextField privateIdentifierField;
   	/**
   	 * Fields for the creation-location sub-values, filled by name from getCreationLocationField
   	 * and placed in columns 1 and 2 of rows 7 to 11.
   	 */
   	private JLabel countryLabel;
	private JLabel administrativeUnitLabel;
	private JLabel internalCoordinatesLabel;
	private JLabel postalAddressLabel;
	private JTextField countryField;
	private JTextField administrativeUnitField;
	private JTextField descriptionField;
	private JTextField internalCoordinatesField;
	private JLabel addressLineLabel;
	private JLabel postingIdentifierLabel;
	private JTextField postingDescriptionField;
	private JTextField creationTimeField;
	private JTextField freeTextAnnotationField;


	/**
	 * The MetaInfo must be non-null, because buildLayout dereferences it straight away to fill the
	 * fields.
	 */
	public VideoInfosPanel(MetaInfo videoInfos) {
		infos = videoInfos;
		buildLayout();
	}

	/**
	 * Creates all components first, then sets each label's text and adds it with its own
	 * constraints; since every add after the first gives an explicit gridx and gridy, the order of
	 * the add calls does not decide the layout.
	 */
	private void buildLayout() {
		confidenceLabel = new JLabel();
						// The field starts with the record's confidence text; no value is written
						// back to the record from this field in the shown code.
						confidenceField = new JTextField(infos.getConfidence());
		versionLabel = new JLabel();
		lastUpdateLabel = new JLabel();
		commentLabel = new JLabel();
		publicIdentifierLabel = new JLabel();
		privateIdentifierLabel = new JLabel();
		creatorLabel = new JLabel();
		creationLocationLabel = new JLabel();
		creationTimeLabel = new JLabel();
		instrumentLabel = new JLabel();
		rightsLabel = new JLabel();
		packageLabel = new JLabel();
		versionField = new JTextField(infos.getVersion());
		lastUpdateField = new JTextField(infos.getLastUpdate());
		freeTextLabel = new JLabel();
		privateIdentifierField = new JTextField(infos.getPrivateIdentifier());
		countryLabel = new JLabel();
		administrativeUnitLabel = new JLabel();
		internalCoordinatesLabel = new JLabel();
		postalAddressLabel = new JLabel();
		// Creation-location values are looked up by sub-field name, so these three strings must
		// match the names the MetaInfo uses.
		countryField = new JTextField(infos.getCreationLocationField("Country"));
		administrativeUnitField = new JTextField(infos.getCreationLocationField("AdministrativeUnit"));
		// This field and postingDescriptionField show the fixed text "no descriptions" rather than
		// a value taken from the record.
		descriptionField = new JTextField("no descriptions");
		internalCoordinatesField = new JTextField(infos.getCreationLocationField("InternalCoordinates"));
		addressLineLabel = new JLabel();
		postingIdentifierLabel = new JLabel();
		postingDescriptionField = new JTextField("no descriptions");
		creationTimeField = new JTextField(infos.getCreationTime());
		// The free-text annotation is read through the comment lookup, which is why its label and
		// field sit on the Comment row.
		freeTextAnnotationField = new JTextField(infos.getCommentField("FreeTextAnnotation"));
		
		// The layout must be GridBagLayout before the first add, since only that manager uses the
		// GridBagConstraints passed with each component.
		this.setLayout(new GridBagLayout());
		confidenceLabel.setText("Confidence");
		
		// gridx and gridy stay RELATIVE here; as the first component added, the Confidence label
		// lands in column 0, row 0.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Row 0 gets a top inset of 10 while every later row gets 2, which leaves extra space
        // above the first line of the form.
        gridBagConstraints.insets = new Insets(10, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(confidenceLabel, gridBagConstraints);
				confidenceField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
			}
		});

		// A fresh GridBagConstraints for each component keeps values such as gridwidth from the
		// previous cell from carrying over.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // A width of 3 makes the field span columns 1 to 3.
        gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(confidenceField, gridBagConstraints);
		
		// The column 0 labels run down rows 1 to 7 and then continue at row 12.
		versionLabel.setText("Version"); 
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(versionLabel, gridBagConstraints);
  
		lastUpdateLabel.setText("LastUpdate");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(lastUpdateLabel, gridBagConstraints);
		
		commentLabel.setText("Comment");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(commentLabel, gridBagConstraints);

		// Row 4 holds only this label; no field is placed next to it.
		publicIdentifierLabel.setText("PublicIdentifier");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(publicIdentifierLabel, gridBagConstraints);

		privateIdentifierLabel.setText("PrivateIdentifier");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(privateIdentifierLabel, gridBagConstraints);

		// Row 6, like row 4, has a label and no field.
		creatorLabel.setText("Creator");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(creatorLabel, gridBagConstraints);

		// This label heads a block: its sub-labels and fields fill columns 1 and 2 (and beyond) of
		// rows 7 to 11.
		creationLocationLabel.setText("CreationLocation");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(creationLocationLabel, gridBagConstraints);

		// Row 12 is used instead of 8 because rows 8 to 11 are taken by the creation-location
		// sub-fields, so CreationTime appears below that block.
		creationTimeLabel.setText("CreationTime");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(creationTimeLabel, gridBagConstraints);

		// Rows 13 to 15 (Instrument, Rights, Package) are labels only, with no field beside them.
		instrumentLabel.setText("Instrument");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 13;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(instrumentLabel, gridBagConstraints);

		rightsLabel.setText("Rights");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 14;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(rightsLabel, gridBagConstraints);

		packageLabel.setText("Package");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 15;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(packageLabel, gridBagConstraints);
		
		versionField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
			}
		});

		// The version field spans columns 1 to 3 of row 1, matching the confidence field above it.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(versionField, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
				add(lastUpdateField, gridBagConstraints);
				
		// FreeTextAnnotation is a sub-label in column 1 of the Comment row, with its field
		// following in column 2.
		freeTextLabel.setText("FreeTextAnnotation"); 
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(freeTextLabel, gridBagConstraints);

		// No field is placed for PublicIdentifier; this one belongs to row 5, PrivateIdentifier.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(privateIdentifierField, gridBagConstraints);
		
		// Country shares row 7 with the CreationLocation label, so the location sub-labels start
		// on the same line as their heading.
		countryLabel.setText("Country");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(countryLabel, gridBagConstraints);
		
		administrativeUnitLabel.setText("AdministrativeUnit");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(administrativeUnitLabel, gridBagConstraints);
	
		
		// Added before PostalAddress, but row 11 puts it below the postal-address rows 9 and 10,
		// because each explicit gridy places the component by itself.
		internalCoordinatesLabel.setText("InternalCoordinates");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(internalCoordinatesLabel, gridBagConstraints);
		
		postalAddressLabel.setText("PostalAddress");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(postalAddressLabel, gridBagConstraints);
		
		// The location values sit in column 2, one cell right of their sub-labels in column 1.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(countryField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(administrativeUnitField, gridBagConstraints);
		
		descriptionField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
			}
		});

		// Column 3 with width 4 covers columns 3 to 6 of row 9, to the right of the AddressLine
		// label in column 2.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(descriptionField, gridBagConstraints);
		
		// Starts at column 2 with width 5, covering columns 2 to 6; together with the description
		// fields this makes column 6 the rightmost column of the grid.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(internalCoordinatesField, gridBagConstraints);
		
		// AddressLine and PostingIdentifier form a second level under PostalAddress, placed in
		// column 2 of rows 9 and 10.
		addressLineLabel.setText("AddressLine");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(addressLineLabel, gridBagConstraints);

		postingIdentifierLabel.setText("PostingIdentifier");
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(postingIdentifierLabel, gridBagConstraints);

		// Same span as descriptionField (columns 3 to 6), one row lower at row 10.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(postingDescriptionField, gridBagConstraints);

		// Lines up with the other value fields in columns 1 to 3, on the CreationTime row.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
		add(creationTimeField, gridBagConstraints);
		
		freeTextAnnotationField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				
			}
		});

		// Columns 2 to 5 of row 3; no anchor is set, but fill BOTH still stretches the field
		// across its cells.
		gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 6, 2, 6);
		add(freeTextAnnotationField, gridBagConstraints);
		
		
	}

}
