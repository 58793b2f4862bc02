/*
 * Exercises the square view of the editor's first color array. A square opens a color chooser; its
 * OK writes into the editor's working array and fires one event, while its Cancel does nothing.
 * The editor's own Cancel restores the original colors. The number field resizes the array and
 * rejects bad input, and a square paints its background under the default look and feel. Dialogs
 * are opened off the test thread and found by polling.
 */
package com.quavilio.util.gui.coloreditor;

import static com.quavilio.util.SwingTestSupport.findAll;
import static com.quavilio.util.SwingTestSupport.onEdt;
import static com.quavilio.util.SwingTestSupport.waitForDialogWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavilio.util.gui.coloreditor.colorbutton.ColorButton;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class ColoredButtonPanelTest extends ColormapEditorTestBase {

   static ColoredButtonPanel firstPanel(ColormapEditor editor) throws Exception {
      return onEdt(() -> findAll(editor, ColoredButtonPanel.class).get(0));
   }

   static List<ColorButton> squares(ColoredButtonPanel panel) throws Exception {
      return onEdt(() -> findAll(panel, ColorButton.class));
   }

   /** Clicks the square and waits for the color chooser it opens. */
   static JColorChooser openChooser(ColorButton square) throws Exception {
      // doClick opens a modal dialog whose setVisible blocks until the dialog closes, so the click
      // is queued with invokeLater instead of invokeAndWait. The test thread then polls for the
      // chooser.
      SwingUtilities.invokeLater(square::doClick);
      return waitForDialogWith(JColorChooser.class);
   }

   /**
    * The chooser dialog's buttons carry the look-and-feel strings for these keys, so matching the
    * button text finds OK or Cancel. If no button matches, get() throws.
    */
   static void press(JColorChooser chooser, String textKey) throws Exception {
      onEdt(() -> {
         findAll(SwingUtilities.getWindowAncestor(chooser), JButton.class).stream()
                 .filter(b -> UIManager.getString(textKey).equals(b.getText())).findFirst().get().doClick();
         return null;
      });
   }

   @Test
   public void aChosenColorGoesIntoTheWorkingArrayUntilCancel() throws Exception {
      ColormapEditor editor = showEditor(new ColormapEditorManager());
      ColorButton square = squares(firstPanel(editor)).get(1);

      JColorChooser chooser = openChooser(square);
      onEdt(() -> {
         chooser.setColor(Color.pink);
         return null;
      });
      // The dialog's cancel listener is null, so nothing is written and no event is sent.
      press(chooser, "ColorChooser.cancelText");
      assertArrayEquals(RAMP, editor.getColorArray("Color Ramp"));
      assertTrue(events.isEmpty());

      JColorChooser again = openChooser(square);
      assertTrue(again.getChooserPanels()[0] instanceof RGBAlphaChooserPanel);
      onEdt(() -> {
         // The expected color below has 200 in its first component and 100 in its alpha, which is
         // what sliders 0 and 3 set.
         List<JSlider> sliders = findAll(again, JSlider.class);
         sliders.get(0).setValue(200);
         sliders.get(3).setValue(100);
         return null;
      });
      press(again, "ColorChooser.okText");

      Color chosen = new Color(200, 60, 70, 100);
      assertEquals(chosen, editor.getColorArray("Color Ramp")[1]);
      assertEquals(chosen, square.getBackground());
      assertEquals(Arrays.asList("100 Color Ramp"), events);

      // Pressing the editor's own Cancel after OK brings back the original ramp, so the chooser
      // only changed the working array.
      click(button(editor, "@133.BUTTON.CANCEL"));
      assertArrayEquals(RAMP, editor.getColorArray("Color Ramp"));
   }

   /**
    * commitEdit throws ParseException when the formatter rejects the text, and in that case the
    * value and its listener stay unchanged.
    */
   static void commit(JFormattedTextField field, String text) throws Exception {
      onEdt(() -> {
         field.setText(text);
         field.commitEdit();
         return null;
      });
   }

   @Test
   public void theNumberFieldResizesTheArray() throws Exception {
      ColormapEditor editor = showEditor(new ColormapEditorManager());
      ColoredButtonPanel panel = firstPanel(editor);
      JFormattedTextField field = onEdt(() -> findAll(panel, JFormattedTextField.class).get(0));
      // The field starts at 3 because the ramp holds three colors.
      assertEquals(3, field.getValue());

      // Growing from 3 to 8 copies index min(i, 2) into each new slot, so slots 3 to 7 all repeat
      // the last color. The squares are rebuilt, and a size event (101) is recorded.
      commit(field, "8");
      Color[] resized = editor.getColorArray("Color Ramp");
      assertEquals(8, resized.length);
      assertArrayEquals(RAMP, Arrays.copyOf(resized, 3));
      for (int i = 3; i < 8; i++) {
         assertEquals(RAMP[2], resized[i]);
      }
      assertEquals(8, squares(panel).size());
      assertTrue(events.contains("101 Color Ramp"));
      events.clear();

      // "0" is below the minimum of 1, "text" is not an integer and "257" is above the maximum.
      // Each is rejected before it reaches the array.
      for (String wrong : new String[] {"0", "text", "257"}) {
         try {
            commit(field, wrong);
            fail(wrong + " was committed");
         } catch (ParseException expected) {
         }
      }
      assertEquals(8, editor.getColorArraySize("Color Ramp"));
      assertTrue(events.isEmpty());
   }

   @Test
   public void aSquareShowsItsBackgroundUnderTheDefaultLookAndFeel() throws Exception {
      ColorButton square = squares(firstPanel(showEditor(new ColormapEditorManager()))).get(1);
      // An opaque button with its content area unfilled paints its plain background, which is the
      // square's color.
      assertTrue(square.isOpaque());
      assertFalse(square.isContentAreaFilled());

      BufferedImage image = onEdt(() -> {
         BufferedImage painted = new BufferedImage(square.getWidth(), square.getHeight(), BufferedImage.TYPE_INT_RGB);
         square.paint(painted.getGraphics());
         return painted;
      });
      // Samples the centre pixel to check that the painted square really shows the color and not a
      // look-and-feel fill.
      assertEquals(RAMP[1], new Color(image.getRGB(square.getWidth() / 2, square.getHeight() / 2)));
   }
}
