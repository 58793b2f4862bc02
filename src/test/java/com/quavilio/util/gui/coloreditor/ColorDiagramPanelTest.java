/*
 * Drives the diagram view of the editor's first color array with synthetic mouse events. It checks
 * that dragging a point writes a clamped value into the editor's working array and sends one
 * event. It also checks that the square view then shows that color, and that a press far from
 * every point changes nothing.
 */
package com.quavilio.util.gui.coloreditor;

import static com.quavilio.util.SwingTestSupport.findAll;
import static com.quavilio.util.SwingTestSupport.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavilio.util.gui.coloreditor.colorbutton.ColorButton;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JRadioButton;

import org.junit.Test;

public class ColorDiagramPanelTest extends ColormapEditorTestBase {

   // The panel's margin around the curves, in pixels.
   static final int MARGIN = 10;

   ColormapEditor _editor;
   List<JRadioButton> _radioButtons;

   /** Shows an editor and switches its first tab to the diagram. */
   ColorDiagramPanel showDiagram() throws Exception {
      _editor = showEditor(new ColormapEditorManager());
      _radioButtons = onEdt(() -> findAll(_editor, JRadioButton.class));
      // The second radio button switches the first tab from the squares to the diagram, so the
      // panel is showing and has a size.
      click(_radioButtons.get(1));
      ColorDiagramPanel panel = onEdt(() -> findAll(_editor, ColorDiagramPanel.class).get(0));
      assertTrue(panel.isShowing());
      return panel;
   }

   /**
    * Sends press, drag and release straight to the panel on the event thread, all at the same x
    * and with rising timestamps. The press is at y and the drag and release are at toY, so the
    * panel's pick, move and release steps run in that order.
    */
   static void drag(ColorDiagramPanel panel, int x, int y, int toY) throws Exception {
      onEdt(() -> {
         long now = System.currentTimeMillis();
         int[] ids = {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED};
         int[] ys = {y, toY, toY};
         for (int i = 0; i < ids.length; i++) {
            panel.dispatchEvent(new MouseEvent(panel, ids[i], now + i, InputEvent.BUTTON1_DOWN_MASK, x, ys[i], 1, false,
                    MouseEvent.BUTTON1));
         }
         return null;
      });
   }

   @Test
   public void draggingARedPointToTheTopSetsItsRedTo255() throws Exception {
      ColorDiagramPanel panel = showDiagram();
      // Mirrors the panel's x formula i × width / (size − 1) for index 2 of a three-color ramp,
      // which puts the point at the right edge.
      int x = MARGIN + 2 * (panel.getWidth() - 2 * MARGIN) / 2;
      // Mirrors the panel's y formula for the red curve. Green, blue and alpha points share this
      // x, but the red curve is checked first and a tie does not replace it, so an exact hit picks
      // red.
      int y = MARGIN + (255 - RAMP[2].getRed()) * (panel.getHeight() - 2 * MARGIN) / 255;

      // Dragging to y = 0 lies above the top margin. For a height of 255, the value is 255 + 10 =
      // 265, which is clamped to 255.
      drag(panel, x, y, 0);
      Color changed = new Color(255, RAMP[2].getGreen(), RAMP[2].getBlue(), RAMP[2].getAlpha());
      assertEquals(changed, _editor.getColorArray("Color Ramp")[2]);
      assertEquals(Arrays.asList("100 Color Ramp"), events);

      click(_radioButtons.get(0));
      ColoredButtonPanel squares = onEdt(() -> findAll(_editor, ColoredButtonPanel.class).get(0));
      assertTrue(squares.isShowing());
      assertEquals(changed, onEdt(() -> findAll(squares, ColorButton.class).get(2).getBackground()));
   }

   @Test
   public void aPressAwayFromEveryPointChangesNothing() throws Exception {
      ColorDiagramPanel panel = showDiagram();
      // The points lie at 0, width/2 and width. A quarter of the width is more than the 5-pixel
      // pick distance from all of them whenever the width exceeds 20.
      int x = MARGIN + (panel.getWidth() - 2 * MARGIN) / 4;

      // With nothing picked, the drag and the release both return early, so the array and the
      // event list stay untouched.
      drag(panel, x, panel.getHeight() / 2, 0);
      assertArrayEquals(RAMP, _editor.getColorArray("Color Ramp"));
      assertTrue(events.isEmpty());
   }
}
