/*
 * Drives a shown ColormapEditor through its OK, Apply and Cancel buttons, its add, set and remove
 * calls, its tab titles and its File menu load and save, then checks the colors, names and
 * recorded events. Every editor comes from the base class's showEditor, which fills it with RAMP
 * as "Color Ramp" and one yellow as "Mine" and appends each listener event to the shared events
 * list as "id name". Tests clear that list between steps so each assertion sees only the events of
 * one action. Swing work goes through onEdt so it runs on the event thread, while chooseFile
 * clicks the menu asynchronously and then answers the file chooser it opens.
 */
package com.quavilio.util.gui.coloreditor;

import static com.quavilio.util.SwingTestSupport.closeMessageDialog;
import static com.quavilio.util.SwingTestSupport.findAll;
import static com.quavilio.util.SwingTestSupport.onEdt;
import static com.quavilio.util.SwingTestSupport.waitForDialogWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColormapEditorTest extends ColormapEditorTestBase {

   /**
    * JUnit creates a fresh directory for each test and deletes it afterwards, so saved files never
    * leak between tests.
    */
   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   @Test
   public void okApplyAndCancelKeepOrRestoreTheColors() throws Exception {
      ColormapEditor editor = showEditor(new ColormapEditorManager());

      // With nothing edited, Apply records only its own button event, with no array name and no
      // change events.
      click(button(editor, "@132.BUTTON.APPLY"));
      assertEquals(Arrays.asList("103 null"), events);
      events.clear();

      // The element is changed without telling the editor; Cancel must still leave the array equal
      // to RAMP.
      editor.getColorArray("Color Ramp")[0] = Color.red;
      click(button(editor, "@133.BUTTON.CANCEL"));
      assertArrayEquals(RAMP, editor.getColorArray("Color Ramp"));
      // Cancel reports a change for each array, in the order they were added, before its own
      // button event.
      assertEquals(Arrays.asList("100 Color Ramp", "100 Mine", "104 null"), events);
      assertFalse(editor.isVisible());
      events.clear();

      onEdt(() -> {
         editor.setVisible(true);
         return null;
      });
      editor.getColorArray("Mine")[0] = Color.blue;
      // OK keeps the blue edit, reports both arrays before its button event, and hides the editor,
      // just as Cancel does.
      click(button(editor, "@131.BUTTON.OK"));
      assertEquals(Arrays.asList("100 Color Ramp", "100 Mine", "102 null"), events);
      assertFalse(editor.isVisible());

      // Green is written after OK, while the editor is hidden, and Cancel below brings back blue,
      // so OK made blue the value that Cancel returns to.
      editor.getColorArray("Mine")[0] = Color.green;
      onEdt(() -> {
         editor.setVisible(true);
         return null;
      });
      click(button(editor, "@133.BUTTON.CANCEL"));
      assertEquals(Color.blue, editor.getColorArray("Mine")[0]);
   }

   @Test
   public void addSetAndRemoveFollowTheNamingRules() {
      // Built without showEditor, so only the change listener below writes to events, and this
      // editor is neither shown nor disposed by the base class.
      ColormapEditor editor = new ColormapEditor();
      editor.addColormapEditorListener(new ColormapEditorAdapter() {
         @Override
         public void colorArrayChanged(ColormapEditorEvent e) {
            events.add(e.getID() + " " + e.getColorArrayName());
         }
      });

      // Five steps from black to white give red values 0, 63, 127, 191 and 255, which is 255*i/4
      // with the fraction dropped: 63.75 becomes 63, 127.5 becomes 127 and 191.25 becomes 191.
      editor.addColorArray("Gray", Color.black, Color.white, 5);
      Color[] gray = editor.getColorArray("Gray");
      int[] reds = new int[gray.length];
      for (int i = 0; i < gray.length; i++) {
         reds[i] = gray[i].getRed();
      }
      assertArrayEquals(new int[] {0, 63, 127, 191, 255}, reds);

      // Adding under a name that is already present is ignored, so the size stays 5 rather than
      // RAMP's 3. Setting or removing an unknown name adds nothing and fires no event.
      editor.addColorArray("Gray", RAMP);
      assertEquals(5, editor.getColorArraySize("Gray"));
      editor.setColorArray("Unknown", RAMP);
      editor.removeColorArray("Unknown");
      assertEquals(Arrays.asList("Gray"), editor.getNameArrays());
      assertNull(editor.getColorArray("Unknown"));
      assertTrue(events.isEmpty());

      // Setting a known name replaces its colors and fires one change event carrying that name.
      editor.setColorArray("Gray", RAMP);
      assertArrayEquals(RAMP, editor.getColorArray("Gray"));
      assertEquals(Arrays.asList("100 Gray"), events);
      editor.removeColorArray("Gray");
      assertTrue(editor.getNameArrays().isEmpty());
   }

   /**
    * Reads the titles of the first JTabbedPane in the editor, in tab order, on the event thread.
    */
   static List<String> tabTitles(ColormapEditor editor) throws Exception {
      return onEdt(() -> {
         JTabbedPane tabs = findAll(editor, JTabbedPane.class).get(0);
         List<String> titles = new ArrayList<>();
         for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTitleAt(i));
         }
         return titles;
      });
   }

   @Test
   public void tabTitlesComeFromTheManagerWithTheRawNameAsFallback() throws Exception {
      // The manager gives "Color Ramp" this localized title, while "Mine" has no mapping and keeps
      // its raw name; with no manager, both keep their raw names.
      String ramp = ResourceLoader.getString("@167.COLOR_RAMP");

      assertEquals(Arrays.asList(ramp, "Mine"), tabTitles(showEditor(new ColormapEditorManager())));
      assertEquals(Arrays.asList("Color Ramp", "Mine"), tabTitles(showEditor(null)));

      // This array is added to an editor that is already shown, and setVisible is called again
      // before the titles are read; the new tab comes last with its localized title.
      ColormapEditor editor = showEditor(new cgColormapEditorManager());
      onEdt(() -> {
         editor.addColorArray(cgColormapEditorManager.POSITIVE_MF, RAMP);
         editor.setVisible(true);
         return null;
      });
      assertEquals(Arrays.asList(ramp, "Mine", ResourceLoader.getString("@172.POSITIVE_MF")), tabTitles(editor));
   }

   /** Chooses the menu item of File, then the file in the chooser that it opens. */
   static void chooseFile(ColormapEditor editor, int item, File file) throws Exception {
      // The click is queued with invokeLater instead of going through onEdt, which leaves the test
      // thread free to wait for the chooser dialog and answer it while it is up.
      SwingUtilities.invokeLater(() -> editor.getJMenuBar().getMenu(0).getItem(item).doClick());
      JFileChooser chooser = waitForDialogWith(JFileChooser.class);
      onEdt(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
         return null;
      });
   }

   /**
    * These are the indexes of the Load and Save items in the editor's first menu, as chooseFile
    * expects them.
    */
   static final int LOAD = 0;
   static final int SAVE = 1;

   @Test
   public void saveThenLoadGivesBackTheSameArrays() throws Exception {
      ColormapEditor editor = showEditor(new ColormapEditorManager());
      File file = new File(folder.getRoot(), "saved.cmap");

      // The editor saves first, then changes one array and removes the other, so the load has to
      // bring back both names, RAMP and the yellow color.
      chooseFile(editor, SAVE, file);
      onEdt(() -> {
         editor.setColorArray("Color Ramp", new Color[] {Color.white});
         editor.removeColorArray("Mine");
         return null;
      });
      chooseFile(editor, LOAD, file);

      // Loading also restores the order of the names and the localized tab title.
      assertEquals(Arrays.asList("Color Ramp", "Mine"), onEdt(editor::getNameArrays));
      assertArrayEquals(RAMP, editor.getColorArray("Color Ramp"));
      assertArrayEquals(new Color[] {Color.yellow}, editor.getColorArray("Mine"));
      assertEquals(Arrays.asList(ResourceLoader.getString("@167.COLOR_RAMP"), "Mine"), tabTitles(editor));
   }

   @Test
   public void loadRefusesAnUnknownFormatAndUnsupportedNames() throws Exception {
      ColormapEditorManager manager = new ColormapEditorManager();
      ColormapEditor editor = showEditor(manager);
      File unknown = folder.newFile("unknown.cmap");
      // This text matches no colormap format, so the load must fail with a message naming the file
      // and leave both arrays as they were.
      Files.write(unknown.toPath(), "just some text\n".getBytes(StandardCharsets.UTF_8));

      chooseFile(editor, LOAD, unknown);
      assertTrue(closeMessageDialog().contains("unknown.cmap"));
      // An empty onEdt returns only after the event thread has worked through what was queued
      // before it, so the state read next is settled after the dialog closes.
      onEdt(() -> null);
      assertEquals(Arrays.asList("Color Ramp", "Mine"), onEdt(editor::getNameArrays));
      assertArrayEquals(RAMP, editor.getColorArray("Color Ramp"));

      File saved = new File(folder.getRoot(), "saved.cmap");
      chooseFile(editor, SAVE, saved);
      // Name checking is turned on only after the save, so the file still holds "Mine", which the
      // manager now refuses. The load reports that name, "Mine" stays removed, and "Color Ramp"
      // remains.
      manager.setColorArrayNameCheckingEnabled(true);
      onEdt(() -> {
         editor.removeColorArray("Mine");
         return null;
      });
      chooseFile(editor, LOAD, saved);
      assertTrue(closeMessageDialog().contains("Mine"));
      onEdt(() -> null);
      assertEquals(Arrays.asList("Color Ramp"), onEdt(editor::getNameArrays));
   }
}
