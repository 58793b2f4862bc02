/*
 * Shows two mutually exclusive radio buttons, the first selected at start, that swap which of two
 * given panels occupies the CENTER of their shared parent. The constructor receives the color
 * panel and the diagram panel. The listener tells which one is shown by checking whether the color
 * panel is displayable, then removes that panel from its parent, sizes the other to match and adds
 * it in its place.
 */
package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio buttons switching between the color square panel and the diagram panel.
 */
class ToggleButtonPanel extends JPanel {
	private static final long serialVersionUID = -818085778376911497L;
	private JRadioButton[] _toggleButton;
    private ButtonGroup buttonGroup = new ButtonGroup();
    private  JPanel _theColorPanel;
    private  JPanel _theDiagramPanel;

    ToggleButtonPanel(JPanel fp, JPanel sp) {
        _theColorPanel = fp;
        _theDiagramPanel = sp;
        // The arrays and loops below rely on this count matching the two buttons created here.
        int numButtons = 2;

        setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
        
        JRadioButton square = new JRadioButton(ResourceLoader.getString("@142.BUTTON.COLOR_SQUARE_PANEL"));
        square.setActionCommand("COLOR_SQUARE");
        
        JRadioButton diagram = new JRadioButton(ResourceLoader.getString("@144.BUTTON.DIAGRAM_PANEL"));
        diagram.setActionCommand("COLOR_DIAGRAM");
        
        _toggleButton = new JRadioButton[] {square, diagram};

        // The buttons should be mutually exclusive.
        for (int i = 0; i < numButtons; i++) {
            buttonGroup.add(_toggleButton[i]);
        }

        _toggleButton[0].setSelected(true); // select first option button

        // Register a listener for the radio buttons.
        RadioButtonListener radioButtonListener = new RadioButtonListener();

        for (int i = 0; i < numButtons; i++) {
           _toggleButton[i].addActionListener(radioButtonListener);
        }

        // Here we add the components to the JPanel.
        for (int i = 0; i < numButtons; i++) {
            add( _toggleButton[i]);
        }
    }


   class RadioButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e){
          // A panel is displayable only while it sits in a displayable window hierarchy, so this
          // test tells which panel is attached. Clicking the option already shown matches no
          // branch and does nothing.
          if	(_theColorPanel.isDisplayable()) {
	            if (e.getActionCommand().equals("COLOR_DIAGRAM")) {
	                // The diagram takes over the color panel's size; its first child, cast to
	                // ColorDiagramPanel, gets the same width and 10 pixels less height, so 400x300
	                // gives 400x290.
	                int width = _theColorPanel.getWidth();
	                int height = _theColorPanel.getHeight();
	                _theDiagramPanel.setSize(width,height);
	                JPanel thePanel = (JPanel) _theColorPanel.getParent();
	                thePanel.remove(_theColorPanel);
	                ((ColorDiagramPanel) _theDiagramPanel.getComponent(0)).setPreferredSize(new Dimension(width,height-10));
	                thePanel.add(_theDiagramPanel, BorderLayout.CENTER);
	                // validate lays out the newly added child, and repaint redraws the area the
	                // removed panel occupied.
	                thePanel.validate();
	                thePanel.repaint();
	            }
	    	} else { // diagram panel is shown
	    		if ((_theDiagramPanel.isDisplayable()) &&
	    				e.getActionCommand().equals("COLOR_SQUARE")){	

	    					int width = _theDiagramPanel.getWidth();
			               int height = _theDiagramPanel.getHeight();
			                _theColorPanel.setSize(width,height);
			                JPanel thePanel = (JPanel) _theDiagramPanel.getParent();

			                thePanel.remove(_theDiagramPanel);
			                // After the color panel is re-added, its first child, cast to
			                // ColoredButtonPanel, refreshes its buttons before the parent is laid
			                // out.
			                thePanel.add(_theColorPanel, BorderLayout.CENTER);
			    		    ((ColoredButtonPanel) _theColorPanel.getComponent(0)).updateColorButtons();
			                thePanel.validate();
			                thePanel.repaint();
	    		}
	    	  }
        } // end actionPerformed
   } // end radioButtonListener class 
} // ends toggleButtonPanel class
