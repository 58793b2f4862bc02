package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
* Knows how to save and load color arrays
* associated with a {@link ColormapEditor}, using a {@link ColorFileAdapter}.
*
* User may provide their own implementations
* @see ColormapPersistenceManager
*/
public class ColormapEditorManager implements ColormapPersistenceManager {

   /**
    * Starting directory of the file chooser for both load and save.
    */
   private String _path;
   private ColorFileAdapter _colorFileAdapter;
   /**
    * Off by default: loading keeps every array named in the file.
    */
   private boolean _nameCheckingEnabled = false;
   /**
    * These names are the stored keys and the tab-name lookup keys. Renaming one stops previously
    * saved arrays with the old name from being recognized.
    */
   public static final String COLOR_RAMP = "Color Ramp";
   public static final String FOREGROUND = "Foreground";
   public static final String BACKGROUND = "Background";
   public static final String HIGHLIGHTING = "Highlighting";

   /**
    * Uses the directory given by the system property
    * <code>int.jcarnac.colormapdirectory</code>, or the current directory.
    */
   public ColormapEditorManager() {

      this.init(null);
   }

   /**
    *
    * @param colormapDirectory The directory in which colormap files should be saved.
    * If null, the system property <code>int.jcarnac.colormapdirectory</code> is used.
    *
    */
   public ColormapEditorManager(String colormapDirectory) {
      this.init(colormapDirectory);
   }

   /**
    * Sets the directory in which the file chooser opens.
    *
    * @param filePath The path (without filename and file extension)
    */
   public void setFilePath(String filePath) {
      _path = filePath;
   }


   /**
    * Reads the color arrays from a previously saved file into the editor.
    *
    */
   public boolean loadColormap(ColormapEditor editor) throws IOException {

      // A null path makes JFileChooser open in the user's default directory.
      JFileChooser fc = new JFileChooser(_path);
      int returnVal = fc.showOpenDialog(editor);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
         File file = fc.getSelectedFile();

         try {
            // The editor's arrays are cleared only after the file has been read, so a failed read
            // leaves the editor unchanged.
            _colorFileAdapter.load(file, this);
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                                          "The file: " + file.getName() + " is not a colormap!\n" + ex.getMessage(),
                                          "Unrecognized Colormap File Format", JOptionPane.ERROR_MESSAGE, null);

            return false;
         }
         // With name checking, only the supported names are kept, in getSupportedColorArrayNames
         // order. Otherwise every name the file provides is kept, in the adapter's order. Names
         // whose array is null are skipped either way.
         if (isColorArrayNameCheckingEnabled()) {
            // addColorArray fills both the working lists and the snapshot, so the loaded colors
            // become what Cancel returns to.
            editor.removeAllColorArrays();

            String[] tabNames = getSupportedColorArrayNames();
            Color[] colorArray;

            for (int i = 0; i < tabNames.length; i++) {

               colorArray = _colorFileAdapter.getColorArray(tabNames[i]);
               if (colorArray != null) {
                  editor.addColorArray(tabNames[i], colorArray);
               }
            }
         } else {
            editor.removeAllColorArrays();
            String[] tabNames = _colorFileAdapter.getColorArrayNames();
            Color[] colorArray;

            for (int i = 0; i < tabNames.length; i++) {
               colorArray = _colorFileAdapter.getColorArray(tabNames[i]);
               if (colorArray != null) {
                  editor.addColorArray(tabNames[i], colorArray);
               }
            }
         }
         // True whenever a file was chosen and read, even if no array matched and the editor is
         // left empty.
         return true;
      }
      return false;
   } // void loadColormap(ColormapEditor editor)


   /**
    * Saves the color arrays of the editor to a file.
    *
    */
   public boolean saveColormap(ColormapEditor editor) throws IOException {

      JFileChooser fc = new JFileChooser(_path);
      int returnVal = fc.showSaveDialog(editor);

      if (returnVal == JFileChooser.APPROVE_OPTION) {
         // The adapter is cleared first so arrays left from an earlier load or save are not
         // written.
         _colorFileAdapter.clearAllColorArrays();
         Color[] colorArray = null;
         List<String> names = editor.getNameArrays();
         Iterator<String> iter = names.iterator();

         while (iter.hasNext()) {
            String colorArrayName = iter.next();

            // Saves the working arrays, including edits not yet confirmed with OK.
            colorArray = editor.getColorArray(colorArrayName);
            _colorFileAdapter.setColorArray(colorArrayName, colorArray);

         }

         File file = fc.getSelectedFile();

         // Has no effect if the file exists; FileOutputStream then truncates it.
         file.createNewFile();

         PrintWriter out = new PrintWriter(new FileOutputStream(file));

         try {

            _colorFileAdapter.save(out);
         } catch (Exception ex) {
            JOptionPane.showMessageDialog(null,
                                          "The file: " + file.getName() + " is not a colormap!\n" + ex.getMessage(),
                                          "Unrecognized Colormap File Format", JOptionPane.ERROR_MESSAGE, null);

            return false;
         } finally {
            out.close();
         }

         return true;
      }
      return false;
   } // void saveColormap(ColormapEditor editor)


   /**
    * Get the list of names that can be identified by this persistence
    * manager.  Clients may override with any specific arrays.
    *
    */
   public String[] getSupportedColorArrayNames() {

      // A new array on each call, in the fixed order that the name-checked load follows.
      String[] names = {COLOR_RAMP, FOREGROUND, BACKGROUND, HIGHLIGHTING};
      return names;
   } // String[] getSupportedColorArrayNames()


   /**
    * Get the internationalized tab name for a color array name.
    * The following values are recognized by the editor:
    * <ul>
    * <li>tab 0: Color Ramp </li>
    * <li>tab 1: Foreground</li>
    * <li>tab 2: Background</li>
    * <li>tab 3: Highlighting</li>
    * </ul>
    * Note that the actual display prompts will are in the messages.properties files.
    *
    */
   public String getInternationalizedTabName(String tabNameKey) {

      //If the default Tab Name settings are changed from the ones listed, then the following changes must also
      // be made in this function to match the default Tab Name settings.

      //Note the Tab Name indexes should correspond with the indexes in getSuportedColorArrayNames

      if (COLOR_RAMP.equals(tabNameKey)) {

         return ResourceLoader.getString("@167.COLOR_RAMP");
      } else if (FOREGROUND.equals(tabNameKey)) {
         return ResourceLoader.getString("@168.FOREGROUND");
      } else if (BACKGROUND.equals(tabNameKey)) {
         return ResourceLoader.getString("@169.BACKGROUND");
      } else if (HIGHLIGHTING.equals(tabNameKey)) {
         return ResourceLoader.getString("@170.HIGHLIGHTING");
      }

      // Any other name yields null, and the editor then shows the raw name.
      return null;
   } // String getInternationalizedTabName(String tabNameKey)


   /**
    * Flag denoting whether loading a colormap keeps only
    * the color arrays whose names are supported by this manager.
    * @return boolean value reflecting the above comments
    */
   public boolean isColorArrayNameCheckingEnabled() {
      return _nameCheckingEnabled;
   } // boolean isColorArrayNameCheckingEnabled()


   /**
    * Set the flag for whether loading a colormap keeps only
    * the color arrays whose names are supported by this manager.
    *
    */
   public void setColorArrayNameCheckingEnabled(boolean checkNames) {
      _nameCheckingEnabled = checkNames;
   } // void setColorArrayNameCheckingEnabled(boolean checkNames)


   private void init(String path) {
      // Default to the current directory unless a directory is given
      // or set as a system property
      _path = "./.";
      _colorFileAdapter = new ColorFileAdapter();
      if (path != null) {
         _path = path;
      } else {
         String colormapDirectory = null;
         try {
            // Under a security manager this can throw SecurityException, which is swallowed so the
            // default path stays.
            colormapDirectory = System.getProperty("int.jcarnac.colormapdirectory");
            if (colormapDirectory != null) {
               _path = colormapDirectory;
            }
         } catch (Exception ex) {}
      }
   } // void init(String path)


}  // ColormapEditorManager
