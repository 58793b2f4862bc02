package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;
import java.awt.Color;

/**
* An instance of <code>ColormapEditorEvent</code>
* represents an action that occurred on an JDiaglog editor and wraps
* additional information.  The additional information consists of
* the color array name and the actual color array.
* @see ColormapEditorListener
* @see ColormapEditor
*/
public class ColormapEditorEvent
        extends AWTEvent {

   /**
    * Ids 100 and 101 are routed by ColormapEditor.notifyListeners to colorArrayChanged; ids 102 to
    * 104 go to buttonPressed.
    */
   private static final long serialVersionUID =  -622715149257442713L;
   /** The <code>COLORARRAY_CHANGED</code> event indicates all events which
   * update the underlying color arrays-- e.g when the colors on the RGB sliders are changed  */
   public static final int COLORARRAY_CHANGED = 100;

   /** The <code>COLORARRAY_SIZE</code> event indicates the number
   * of color slots in the color array changed */
   public static final int COLORARRAY_SIZE = 101;

   /** The <code>OK_BUTTON_PRESSED</code> event indicates the OK button has been pressed */
   public static final int OK_BUTTON_PRESSED = 102;

   /** The <code>APPLY_BUTTON_PRESSED</code> event indicates the Apply button has been pressed */
   public static final int APPLY_BUTTON_PRESSED = 103;

   /** The <code>CANCEL_BUTTON_PRESSED</code> event indicates the Cancel button has been pressed */
   public static final int CANCEL_BUTTON_PRESSED = 104;


   //class data members specific to this event type.
   private Color[] _colorArray;
       // The cumulative color palette component, by which this
                                            // event was generated
   private String _colorArrayName; // The unique name corresponding to this array
                                            // (i.e. foreground, background, etc)


   /** Constructs a <code>ColormapEditorEvent</code> object.
    *
    * @param source the object that originated the event
    * @param id an integer that identifies the event
    * @param colorArray  The color array concerned by the event, or null.
    *
    * @param colorArrayName of the color array concerned by the event, otherwise null
    * @see ColormapEditorListener
    */
   public ColormapEditorEvent(Object source, Color[] colorArray, String colorArrayName, int id) {
      // AWTEvent rejects a null source with IllegalArgumentException.
      super(source, id);
      // Stores the reference, not a copy. Events from the editor carry its working array, and
      // button events carry null for both the array and the name.
      this._colorArray = colorArray;
      this._colorArrayName = colorArrayName;
   } // ColormapEditorEvent()


   /** returns the colorArrayName that uniquely identifies this {@link Color} Array
    *
    * @return the colorArrayName, otherwise null
    */
   public String getColorArrayName() {
      return _colorArrayName;
   } // getColorArrayName()


   /** returns a ColorArray
    *
    * @return the ColorArray
    */
   public Color[] getColorArray() {
      // Returns the stored array itself, not a copy.
      return _colorArray;
   } // getColorArray()


} // class ColormapEditorEvent
