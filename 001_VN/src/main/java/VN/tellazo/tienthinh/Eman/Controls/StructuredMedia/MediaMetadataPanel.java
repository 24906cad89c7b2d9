/*
 * Builds a Swing form that shows the values of one MetaInfoBlock as labelled text fields on a
 * GridBagLayout. The constructor keeps the block, creates each label and text field, and fills
 * most fields from the block's getters. It then calls init, which sets the label captions, places
 * each component in a grid cell and attaches action listeners to four of the fields. Each listener
 * is given the panel itself. Column 0 holds the section captions, and columns 1 to 6 hold
 * sub-captions and values, so one section such as the creation location can take up several rows.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import VN.tellazo.tienthinh.Eman.Models.Document.media.header.metadata.MetaInfoBlock;

/**
 * Holds one MetaInfoBlock for its whole life. The components are created once per instance and are
 * never replaced after init.
 */
public final class MediaMetadataPanel extends JPanel {

    /**
     * Set once in the constructor before any component is built; a null argument fails with a
     * NullPointerException at the getConfidence call just below.
     */
    private MetaInfoBlock document;

    public MediaMetadataPanel(MetaInfoBlock document) {

        this.document = document;

        // Components are created only after the document is set, since most fields read from it.
        confidenceLabel = new JLabel();
        // Text fields copy the block's current string when they are built, so later changes to the
        // block do not appear here unless something sets the text again.
        confidenceField = new JTextField(this.document.getConfidence());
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
        versionField = new JTextField(this.document.getVersion());
        lastUpdateField = new JTextField(this.document.getLastUpdate());
        freeTextLabel = new JLabel();
        // The field named for comments starts from getPrivateIdentifier, and init places it in row
        // 5 beside the PrivateIdentifier caption.
        commentField = new JTextField(this.document.getPrivateIdentifier());
        countryLabel = new JLabel();
        administrativeUnitLabel = new JLabel();
        internalCoordinatesLabel = new JLabel();
        postalAddressLabel = new JLabel();
        // The three creation-location values are fetched by key string, one call per key: Country,
        // AdministrativeUnit and InternalCoordinates.
        countryField = new JTextField(this.document.getCreationLocationText("Country"));
        administrativeUnitField = new JTextField(this.document.getCreationLocationText("AdministrativeUnit"));
        // The address and posting-identifier fields start with fixed placeholder text rather than
        // a value read from the block.
        addressField = new JTextField("no descriptions");
        internalCoordinatesField = new JTextField(this.document.getCreationLocationText("InternalCoordinates"));
        addressLineLabel = new JLabel();
        postingIdentifierLabel = new JLabel();
        postingIdentifierField = new JTextField("no descriptions");
        creationTimeField = new JTextField(this.document.getCreationTime());
        // Free text is fetched by the FreeTextAnnotation key through getCommentText, apart from
        // the creation-location lookups.
        freeTextField = new JTextField(this.document.getCommentText("FreeTextAnnotation"));

        // init must run last, because it calls setText and add on every field; if it ran before
        // these assignments it would hit null references.
        this.init();
    }

    /**
     * These fields are declared after the constructor, but Java gives them default nulls until the
     * constructor assigns them, so the order in the source does not matter.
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
    private JTextField commentField;
    private JLabel countryLabel;
    private JLabel administrativeUnitLabel;
    private JLabel internalCoordinatesLabel;
    private JLabel postalAddressLabel;
    private JTextField countryField;
    private JTextField administrativeUnitField;
    private JTextField addressField;
    private JTextField internalCoordinatesField;
    private JLabel addressLineLabel;
    private JLabel postingIdentifierLabel;
    private JTextField postingIdentifierField;
    private JTextField creationTimeField;
    private JTextField freeTextField;

    /**
     * Each component gets a fresh GridBagConstraints with an explicit cell, so the order of the
     * add calls does not change the layout; only gridx, gridy and gridwidth decide placement.
     */
    private void init() {
        setLayout(new GridBagLayout());

        confidenceLabel.setText("Confidence");

        // This first constraint leaves gridx and gridy at RELATIVE, and since nothing has been
        // added yet the Confidence caption lands at cell (0,0).
        GridBagConstraints meta = new GridBagConstraints();
        // No constraint in this panel sets weightx or weighty, so the grid keeps its preferred
        // size and GridBagLayout centers it when the panel is larger.
        meta.fill = GridBagConstraints.BOTH;
        // Only row 0 uses a top inset of 10 instead of 2, which adds space above the first row and
        // nowhere else.
        meta.insets = new Insets(10,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(confidenceLabel, meta);

        // Pressing Enter in this field fires ConfidenceAction, which holds a reference to the
        // whole panel.
        confidenceField.addActionListener(new ConfidenceAction(this));

        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 0;
        // A gridwidth of 3 from gridx 1 stretches the confidence value across columns 1 to 3.
        meta.gridwidth = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(10,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(confidenceField, meta);

        versionLabel.setText("Version");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 1;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(versionLabel, meta);

        lastUpdateLabel.setText("LastUpdate");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 2;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(lastUpdateLabel, meta);

        commentLabel.setText("Comment");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(commentLabel, meta);

        publicIdentifierLabel.setText("PublicIdentifier");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 4;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(publicIdentifierLabel, meta);

        privateIdentifierLabel.setText("PrivateIdentifier");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 5;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(privateIdentifierLabel, meta);

        creatorLabel.setText("Creator");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 6;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(creatorLabel, meta);

        creationLocationLabel.setText("CreationLocation");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 7;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(creationLocationLabel, meta);

        creationTimeLabel.setText("CreationTime");

        // CreationTime jumps to row 12 because rows 8 to 11 belong to the creation-location block
        // that starts at row 7; column 0 stays empty in those rows.
        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 12;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(creationTimeLabel, meta);

        instrumentLabel.setText("Instrument");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 13;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(instrumentLabel, meta);

        rightsLabel.setText("Rights");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 14;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(rightsLabel, meta);

        packageLabel.setText("Package");

        meta = new GridBagConstraints();
        meta.gridx = 0;
        meta.gridy = 15;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(packageLabel, meta);

        // VersionAction is attached the same way as the confidence listener and fires on Enter in
        // the version field.
        versionField.addActionListener(new VersionAction(this));

        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 1;
        meta.gridwidth = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(versionField, meta);

        // The last-update field gets no listener here, so editing it triggers nothing from this
        // panel.
        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 2;
        meta.gridwidth = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(lastUpdateField, meta);

        // Row 3 holds three parts: the Comment caption in column 0, this FreeTextAnnotation
        // caption in column 1, and the free-text field from column 2 onward.
        freeTextLabel.setText("FreeTextAnnotation");

        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(freeTextLabel, meta);

        // Row 5 pairs the PrivateIdentifier caption with this field. Rows 4 and 6
        // (PublicIdentifier, Creator) have captions only.
        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 5;
        meta.gridwidth = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(commentField, meta);

        countryLabel.setText("Country");

        // Row 7 holds the CreationLocation caption in column 0, this Country caption in column 1
        // and the country value in column 2.
        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 7;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(countryLabel, meta);

        administrativeUnitLabel.setText("AdministrativeUnit");

        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 8;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(administrativeUnitLabel, meta);

        internalCoordinatesLabel.setText("InternalCoordinates");

        // InternalCoordinates is added before PostalAddress yet sits lower, in row 11, because
        // placement comes only from gridy.
        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 11;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(internalCoordinatesLabel, meta);

        postalAddressLabel.setText("PostalAddress");

        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 9;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(postalAddressLabel, meta);

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 7;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(countryField, meta);

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 8;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(administrativeUnitField, meta);

        // AddressAction is the third listener and fires when Enter is pressed in the address
        // field.
        addressField.addActionListener(new AddressAction(this));

        meta = new GridBagConstraints();
        meta.gridx = 3;
        meta.gridy = 9;
        // Starting at gridx 3 with gridwidth 4, the address value spans columns 3 to 6 of row 9.
        meta.gridwidth = 4;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(addressField, meta);

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 11;
        // Starting at gridx 2 with gridwidth 5, this field spans columns 2 to 6, so its right edge
        // lines up with the address and posting-identifier fields.
        meta.gridwidth = 5;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(internalCoordinatesField, meta);

        // Row 9 reads left to right as PostalAddress (column 1), AddressLine (column 2) and the
        // address value (columns 3 to 6).
        addressLineLabel.setText("AddressLine");

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 9;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(addressLineLabel, meta);

        postingIdentifierLabel.setText("PostingIdentifier");

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 10;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(postingIdentifierLabel, meta);

        // The posting-identifier value takes the same columns 3 to 6 in row 10 as the address does
        // in row 9, under the PostingIdentifier caption in column 2.
        meta = new GridBagConstraints();
        meta.gridx = 3;
        meta.gridy = 10;
        meta.gridwidth = 4;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(postingIdentifierField, meta);

        // Row 12 pairs the CreationTime caption with this value across columns 1 to 3, like the
        // version and last-update rows.
        meta = new GridBagConstraints();
        meta.gridx = 1;
        meta.gridy = 12;
        meta.gridwidth = 3;
        meta.fill = GridBagConstraints.BOTH;
        meta.insets = new Insets(2,6,2,6);
        meta.anchor = GridBagConstraints.WEST;

        add(creationTimeField, meta);

        // FreeTextAction is the fourth and last listener set in init.
        freeTextField.addActionListener(new FreeTextAction(this));

        meta = new GridBagConstraints();
        meta.gridx = 2;
        meta.gridy = 3;
        meta.gridwidth = 4;
        meta.fill = GridBagConstraints.BOTH;
        // No anchor is set here, so it defaults to CENTER, but fill BOTH stretches the field
        // across columns 2 to 5 of row 3 and the anchor has no visible effect.
        meta.insets = new Insets(2,6,2,6);

        add(freeTextField, meta);
    }
}
