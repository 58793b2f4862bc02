package com.quavilio.util.gui.coloreditor;

import java.util.EventListener;

/**
* The listener interface for receiving colormap editor events.
*/
public interface ColormapEditorListener extends EventListener {

   /**
    * Invoked when the color array selection has updated the underlying array of colors.
    */
   public void colorArrayChanged(ColormapEditorEvent e);


   /**
    * Invoked when the ok, apply, or cancel button has been pressed in the editor.
    */
   public void buttonPressed(ColormapEditorEvent e);


}  // ColormapEditorListener
