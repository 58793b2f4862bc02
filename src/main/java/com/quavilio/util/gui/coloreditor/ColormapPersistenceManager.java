package com.quavilio.util.gui.coloreditor;

import java.io.IOException;

/**
* Understands how to save and load color arrays
* associated with a {@link ColormapEditor}.  User may subclass
* and must override <code>loadColormap</code> and <code>saveColormap</code>;
* in addition, they are invited (but not required) to implement initialization of colormap file paths
* and file extensions.
*
* @see ColorFileAdapter
*/
public interface ColormapPersistenceManager {

   /**
    * Loads color arrays into the editor.
    */
   public boolean loadColormap(ColormapEditor editor) throws IOException;

   /**
    * The shown implementation returns true only when a file was chosen and written.
    */
   public boolean saveColormap(ColormapEditor editor) throws IOException;

   public void setFilePath(String filePath);

   public boolean isColorArrayNameCheckingEnabled();

   /**
    * When enabled, loading keeps only the names from getSupportedColorArrayNames.
    */
   public void setColorArrayNameCheckingEnabled(boolean checkNames);

   public abstract String[] getSupportedColorArrayNames();

   /**
    * Returning null or an empty string makes the editor show the raw name.
    */
   public abstract String getInternationalizedTabName(String tabNameKey);

}
