package com.quavilio.util.gui.coloreditor;

import static com.quavilio.util.SwingTestSupport.findAll;
import static com.quavilio.util.SwingTestSupport.onEdt;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.After;

/**
 * Shows editors filled the same way for the editor tests, records their events and disposes of
 * them.
 */
abstract class ColormapEditorTestBase {

   private final List<ColormapEditor> _editors = new ArrayList<>();
   /** Each event an editor sent, as "id name". */
   final List<String> events = new ArrayList<>();

   static final Color[] RAMP = {new Color(10, 20, 30, 40), new Color(50, 60, 70), new Color(80, 90, 100, 110)};

   /** A shown editor holding a copy of RAMP as "Color Ramp" and one color as "Mine", recording its events. */
   ColormapEditor showEditor(ColormapPersistenceManager manager) throws Exception {
      return onEdt(() -> {
         ColormapEditor editor = new ColormapEditor();
         editor.addColorArray("Color Ramp", RAMP);
         editor.addColorArray("Mine", new Color[] {Color.yellow});
         editor.setPersistenceManager(manager);
         editor.addColormapEditorListener(new ColormapEditorAdapter() {
            @Override
            public void colorArrayChanged(ColormapEditorEvent e) {
               events.add(e.getID() + " " + e.getColorArrayName());
            }

            @Override
            public void buttonPressed(ColormapEditorEvent e) {
               events.add(e.getID() + " " + e.getColorArrayName());
            }
         });
         editor.setVisible(true);
         _editors.add(editor);
         return editor;
      });
   }

   @After
   public void disposeEditors() throws Exception {
      onEdt(() -> {
         _editors.forEach(ColormapEditor::dispose);
         return null;
      });
   }

   static AbstractButton button(ColormapEditor editor, String key) throws Exception {
      return onEdt(() -> findAll(editor, AbstractButton.class).stream()
              .filter(b -> ResourceLoader.getString(key).equals(b.getText())).findFirst().get());
   }

   static void click(AbstractButton button) throws Exception {
      onEdt(() -> {
         button.doClick();
         return null;
      });
   }

}
