package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;

/**
 * Fired to listeners interested in when the Color Map has changed.
 *
 * @see java.util.EventObject
 * @see ColormapEditorManager
 */
public class cgColorMapEvent extends AWTEvent {
	/**
	 * Passed as the id; listeners tell the kinds of change apart with getID().
	 */
	public static final int COLORMAP_CHANGED = 100;
    public static final int COLORMAP_SIZE = 101;
    public static final int RAMP_SIZE = 102;
	
    public cgColorMapEvent(Object source, int id) {
		super(source, id);
	}


	
}
