package com.quavilio.util.gui.coloreditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The diagram view of a color array: its red, green, blue and alpha components drawn as four
 * curves, whose points the mouse drags up and down. Every change goes into the editor's working
 * array.
 */
class ColorDiagramPanel extends JPanel {

   private static final long serialVersionUID = -3101967252046511227L;
   private static final int MARGIN = 10;
   private static final int MAX_VALUE = 255;
   // A press picks the nearest point no farther away than this, in pixels.
   private static final int PICK_DISTANCE = 5;
   // Curve i draws component i of {red, green, blue, alpha}.
   private static final Color[] CURVE_COLORS = {Color.red, Color.green, Color.blue, Color.gray};

   private ColormapEditor _editor;
   private String _colorArrayName;
   private ColorSegmentData[] _curves = new ColorSegmentData[CURVE_COLORS.length];
   private int _pickedCurve = -1;
   private int _pickedIndex;

   ColorDiagramPanel(ColormapEditor editor, String colorArrayName) {
      _editor = editor;
      _colorArrayName = colorArrayName;
      setPreferredSize(new Dimension(400, MAX_VALUE + 2 * MARGIN));
      setBackground(Color.white);

      MouseAdapter mouseAdapter = new MouseAdapter() {
                                     @Override
                                     public void mousePressed(MouseEvent e) {
                                        pickPoint(e.getX(), e.getY());
                                     }

                                     @Override
                                     public void mouseDragged(MouseEvent e) {
                                        movePoint(e.getY());
                                     }

                                     @Override
                                     public void mouseReleased(MouseEvent e) {
                                        releasePoint();
                                     }
                                  };

      addMouseListener(mouseAdapter);
      addMouseMotionListener(mouseAdapter);
   } // ColorDiagramPanel()


   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      updateCurves();

      for (int c = 0; c < _curves.length; c++) {
         int[] xValues = _curves[c].getXValues();
         int[] yValues = _curves[c].getYValues();

         g.setColor(CURVE_COLORS[c]);
         g.drawPolyline(xValues, yValues, _curves[c].getSize());

         for (int i = 0; i < _curves[c].getSize(); i++) {
            g.fillRect(xValues[i] - 2, yValues[i] - 2, 5, 5);
         }
      }
   } // paintComponent()


   /**
    * Brings the points of the curves up to date from the editor's array and the panel's size: x
    * spreads the indexes over the width, y runs from 0 at the bottom to 255 at the top.
    */
   private void updateCurves() {
      Color[] colors = _editor.getColorArray(_colorArrayName);
      int width = getWidth() - 2 * MARGIN;
      int height = getHeight() - 2 * MARGIN;

      for (int c = 0; c < _curves.length; c++) {
         if (_curves[c] == null || _curves[c].getSize() != colors.length) {
            _curves[c] = new ColorSegmentData(colors.length);
         }

         for (int i = 0; i < colors.length; i++) {
            int x = (colors.length == 1) ? width / 2 : i * width / (colors.length - 1);

            _curves[c].setXValue(i, MARGIN + x);
            _curves[c].setYValue(i, MARGIN + (MAX_VALUE - components(colors[i])[c]) * height / MAX_VALUE);
         }
      }
   } // updateCurves()


   private void pickPoint(int x, int y) {
      updateCurves();
      _pickedCurve = -1;

      int nearest = PICK_DISTANCE * PICK_DISTANCE + 1;

      for (int c = 0; c < _curves.length; c++) {
         for (int i = 0; i < _curves[c].getSize(); i++) {
            int dx = _curves[c].getXValue(i) - x;
            int dy = _curves[c].getYValue(i) - y;

            if (dx * dx + dy * dy < nearest) {
               nearest = dx * dx + dy * dy;
               _pickedCurve = c;
               _pickedIndex = i;
            }
         }
      }
   } // pickPoint()


   private void movePoint(int y) {
      if (_pickedCurve < 0) {
         return;
      }

      Color[] colors = _editor.getColorArray(_colorArrayName);
      int value = MAX_VALUE - (y - MARGIN) * MAX_VALUE / (getHeight() - 2 * MARGIN);
      int[] rgba = components(colors[_pickedIndex]);

      rgba[_pickedCurve] = Math.max(0, Math.min(MAX_VALUE, value));
      colors[_pickedIndex] = new Color(rgba[0], rgba[1], rgba[2], rgba[3]);
      repaint();
   } // movePoint()


   private void releasePoint() {
      if (_pickedCurve < 0) {
         return;
      }

      _pickedCurve = -1;
      _editor.notifyListeners(new ColormapEditorEvent(_editor, _editor.getColorArray(_colorArrayName), _colorArrayName,
              ColormapEditorEvent.COLORARRAY_CHANGED));
   } // releasePoint()


   private static int[] components(Color color) {
      return new int[] {color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()};
   } // components()

}  // ColorDiagramPanel
