/*
 * Builds and immediately shows a small frame for picking a calculation mode and a curve degree.
 * The OK button and the window-closing handler both read modeCombo, degreeCombo, calcMode,
 * curveDegree and controls directly, so these fields are package-visible. Either action starts a
 * segment.
 */
package VN.tellazo.tienthinh.Eman.Controls.StructuredMedia.AudioVideoPlayerEditor;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * opens dialog to choose the interpolation mode and curve degree
 */
public final class InterpolationDialog extends JFrame
{
    private JLabel titleLabel;
    
    private JPanel panel;
    private JLabel modeLabel;
    private JLabel degreeLabel;
	JComboBox modeCombo;
    JComboBox degreeCombo;
    
	/**
	 * Defaults used when a combo has no selection: mode index 0 and degree 2.
	 */
	int calcMode=0;
	int curveDegree=2;
	
	VOEditorControls controls;

	public InterpolationDialog(VOEditorControls controls) 
	{
		super();
		this.controls=controls;
        this.setBounds(300,300,300,150);

        this.titleLabel=new JLabel();
        this.panel=new JPanel();
        this.modeLabel=new JLabel();
        this.modeCombo = new JComboBox();
        this.degreeLabel=new JLabel();
        this.degreeCombo = new JComboBox();        
        JButton okButton = new JButton("OK");
       
        this.setName("Interploation choosing");
        this.setTitle("Interpolation Choice");
        
        this.addWindowListener(new DialogWindowCloseListener(this));
		

		this.titleLabel.setText("Specification of Interpolation");
        this.titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.titleLabel.setFont(new Font("Dialog", Font.PLAIN, 18));
        this.getContentPane().add(this.titleLabel, BorderLayout.NORTH);
        
        okButton.addActionListener(new DialogOkListener(this)); 
        this.getContentPane().add(okButton, BorderLayout.SOUTH);
        
         
    	// With a null layout, each child needs an explicit location and size, or it will not
    	// appear.
    	this.panel.setLayout(null);
        
  		this.modeLabel.setText("Calculation mode");
        this.panel.add(modeLabel);
        this.modeLabel.setLocation(10, 10);
        this.modeLabel.setSize(modeLabel.getPreferredSize()); 
        
        this.modeCombo.addActionListener(new CalcModeListener(this));
        this.panel.add(modeCombo);
        this.modeCombo.setLocation(10, 30);
        System.out.println(" "+new JLabel("BSpline").getWidth());
        // The width comes from the still-empty combo plus a fixed 50-pixel margin, because the
        // items are added afterwards.
        this.modeCombo.setSize(this.modeCombo.getPreferredSize().width+50, this.modeCombo.getPreferredSize().height);
        // Item order sets the index that becomes calcMode: Linear 0, Spline 1, BSpline 2, Polygon
        // 3. Adding the first item also selects it.
        this.modeCombo.addItem("Linear");
        this.modeCombo.addItem("Spline");
        this.modeCombo.addItem("BSpline");
        this.modeCombo.addItem("Polygon");

        
        this.degreeLabel.setText("Degree of curve");
        this.panel.add(degreeLabel);
        this.degreeLabel.setLocation(160, 10);
        this.degreeLabel.setSize(degreeLabel.getPreferredSize()); 

        this.panel.add(degreeCombo);
        this.degreeCombo.setLocation(160, 30);
        this.degreeCombo.setSize(this.degreeCombo.getPreferredSize().width+20, this.degreeCombo.getPreferredSize().height);
        // The listeners parse these items with Integer.parseInt, so each one must be a numeric
        // string.
        this.degreeCombo.addItem("2");
        this.degreeCombo.addItem("3");

        this.getContentPane().add(panel,BorderLayout.CENTER);
		// The frame is displayed here, so callers only need to construct it.
		show();
	}
}
