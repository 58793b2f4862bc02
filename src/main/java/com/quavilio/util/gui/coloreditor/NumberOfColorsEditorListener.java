package com.quavilio.util.gui.coloreditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

/**
Listen for changes on the JTextField for the Number of Colors.
*/
class NumberOfColorsEditorListener implements PropertyChangeListener {

   int value;
   JFormattedTextField jftSource;
   ColoredButtonPanel cbPanel;

   NumberOfColorsEditorListener(ColoredButtonPanel coloredButtonPanel) {
      this.cbPanel = coloredButtonPanel;
   }

   /**
    * Assumes the source is a JFormattedTextField holding a Number. Any other source or value type
    * throws ClassCastException, and a null value throws NullPointerException.
    */
   @Override
   public void propertyChange(PropertyChangeEvent e) {
      jftSource = (JFormattedTextField) e.getSource();

      // Update the number of colors of the panel from the field's value
      cbPanel.setNumOfColors(((Number) jftSource.getValue()).intValue());
   }
} // NumberOfColorsEditorListener
