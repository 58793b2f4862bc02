package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.gui.coloreditor.colorbutton.ColorButton;
import com.quavilio.util.i18n.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.text.NumberFormatter;

/**
 * The square view of a color array: one ColorButton per color, and a field for the number of
 * colors. Every change goes into the editor's working array.
 */
class ColoredButtonPanel extends JPanel {

   private static final long serialVersionUID = 4630219733614378512L;
   private static final int COLUMNS = 16;
   private static final Dimension SQUARE_SIZE = new Dimension(24, 24);

   private ColormapEditor _editor;
   private String _colorArrayName;
   private JPanel _squarePanel = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
   private ColorButton[] _colorButtons;
   private JFormattedTextField _numberField;

   ColoredButtonPanel(ColormapEditor editor, String colorArrayName) {
      _editor = editor;
      _colorArrayName = colorArrayName;

      // Whole numbers from 1 to the largest colormap size; anything else reverts, so the listener
      // only ever sees a Number.
      NumberFormatter formatter = new NumberFormatter(NumberFormat.getIntegerInstance());
      formatter.setValueClass(Integer.class);
      formatter.setMinimum(1);
      formatter.setMaximum(cgColorMap.getMaxSize());
      _numberField = new JFormattedTextField(formatter);
      _numberField.setColumns(4);
      _numberField.setValue(editor.getColorArraySize(colorArrayName));
      _numberField.addPropertyChangeListener("value", new NumberOfColorsEditorListener(this));

      JPanel numberPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      numberPanel.add(new JLabel(ResourceLoader.getString("@137.NUMBER_OF_COLORS")));
      numberPanel.add(_numberField);

      setLayout(new BorderLayout());
      add(_squarePanel, BorderLayout.CENTER);
      add(numberPanel, BorderLayout.SOUTH);
      buildColorButtons();
   } // ColoredButtonPanel()


   /**
    * Resizes the color array: existing colors keep their slots and added slots take the last color.
    */
   void setNumOfColors(int numOfColors) {
      Color[] colors = _editor.getColorArray(_colorArrayName);

      if (numOfColors == colors.length) {
         return;
      }

      Color[] newColors = new Color[numOfColors];

      for (int i = 0; i < numOfColors; i++) {
         newColors[i] = colors[Math.min(i, colors.length - 1)];
      }

      _editor.setColorArray(_colorArrayName, newColors);
      buildColorButtons();
      _editor.notifyListeners(new ColormapEditorEvent(_editor, _editor.getColorArray(_colorArrayName),
              _colorArrayName, ColormapEditorEvent.COLORARRAY_SIZE));
   } // setNumOfColors()


   /**
    * Shows the editor's array again, after it was changed elsewhere.
    */
   void updateColorButtons() {
      _numberField.setValue(_editor.getColorArraySize(_colorArrayName));
      buildColorButtons();
   } // updateColorButtons()


   private void buildColorButtons() {
      Color[] colors = _editor.getColorArray(_colorArrayName);

      _squarePanel.removeAll();
      _colorButtons = new ColorButton[colors.length];

      for (int i = 0; i < colors.length; i++) {
         final int index = i;

         _colorButtons[i] = new ColorButton();
         _colorButtons[i].setBackground(colors[i]);
         _colorButtons[i].setPreferredSize(SQUARE_SIZE);
         _colorButtons[i].addActionListener(new ActionListener() {
                                               @Override
                                               public void actionPerformed(ActionEvent e) {
                                                  buttonPressed(index);
                                               }
                                            }
         );
         _squarePanel.add(_colorButtons[i]);
      }

      _squarePanel.revalidate();
      _squarePanel.repaint();
   } // buildColorButtons()


   /**
    * Lets the user choose the color of one square. On OK the color goes into the editor's working
    * array, so the editor's Cancel can still restore it; Cancel changes nothing.
    */
   private void buttonPressed(final int index) {
      final Color[] colors = _editor.getColorArray(_colorArrayName);
      final JColorChooser chooser = new JColorChooser(colors[index]);

      chooser.setChooserPanels(new AbstractColorChooserPanel[] {new RGBAlphaChooserPanel()});

      JDialog dialog = JColorChooser.createDialog(this, ResourceLoader.getString("@138.DIALOG.CHOOSE_COLOR"), true,
              chooser, new ActionListener() {
                          @Override
                          public void actionPerformed(ActionEvent e) {
                             colors[index] = chooser.getColor();
                             _colorButtons[index].setBackground(colors[index]);
                             _editor.notifyListeners(new ColormapEditorEvent(_editor, colors, _colorArrayName,
                                     ColormapEditorEvent.COLORARRAY_CHANGED));
                          }
                       }, null);

      dialog.setVisible(true);
      dialog.dispose();
   } // buttonPressed()

}  // ColoredButtonPanel
