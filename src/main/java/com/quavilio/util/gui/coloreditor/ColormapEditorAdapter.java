package com.quavilio.util.gui.coloreditor;

/**
The adapter which receives color array events.
*/
public abstract class ColormapEditorAdapter implements ColormapEditorListener {

   /**
    * Empty bodies let subclasses override only the callback they need.
    */
   @Override
   public void colorArrayChanged(ColormapEditorEvent e) {} // colorArrayChanged()

   @Override
   public void buttonPressed(ColormapEditorEvent e) {} // buttonPressed()
}
