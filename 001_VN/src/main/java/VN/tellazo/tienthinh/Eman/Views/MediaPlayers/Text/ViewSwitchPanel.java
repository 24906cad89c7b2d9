/*
 * Switches between a rich-text design view and an HTML source view held in a CardLayout, starting
 * with the design view. When a button fires, the text of the view being left is copied into the
 * view being shown before that card is shown. currentCommand records the last command, and getText
 * reads from the design view for the design command and from the source view for anything else.
 */
package VN.tellazo.tienthinh.Eman.Views.MediaPlayers.Text;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class ViewSwitchPanel extends JPanel implements ActionListener
{
    /**
     * Holds the last action command, which is also the card name; it starts as the design view,
     * which is the first card shown.
     */
    private String currentCommand = "designviewcommand";
    private RichTextEditor designView;
    private HtmlSourcePanel codeView;
    private CardLayout cardLayout = new CardLayout();

    public ViewSwitchPanel(String pText, URL mediaURL, Dimension size)
    {
        setLayout(cardLayout);

        designView = new RichTextEditor(this, pText, size);
        codeView = new HtmlSourcePanel(this, pText);

        add(designView, "designviewcommand");        
        add(codeView, "codeviewcommand");
        
        cardLayout.first(this);
        setPreferredSize(new Dimension(500, 400));
    }
    
    @Override
    public final void actionPerformed(ActionEvent e)
    {
    	try {
    		// The event source must be a JButton; otherwise the cast fails before currentCommand
    		// changes, and the exception is printed below.
    		JButton srcBtn = (JButton) e.getSource();
	        currentCommand = srcBtn.getActionCommand();
	        // A command other than the two card names changes currentCommand but shows no other
	        // card, and getText then reads the source view.
	        if (currentCommand.equals("designviewcommand"))
	        {
	            this.designView
	                    .setText(codeView.getText());
	            cardLayout.show(this, "designviewcommand");
	        }
	        else 
	            if (currentCommand.equals("codeviewcommand"))
	            {                
	                this.codeView
	                    .setText(designView.getText());
	                        
	                cardLayout.show(this, "codeviewcommand");
	            }
    	} catch (Exception e2) {
			e2.printStackTrace();
		}
    }

    public final String getText()
    {
     
        // The text comes from the view named by the last command, so an edit made in the other
        // view is not returned until a switch copies it over.
        if (currentCommand.equals("designviewcommand"))
        {
            return designView.getText();
        }

        return codeView.getText();        
    }
}
