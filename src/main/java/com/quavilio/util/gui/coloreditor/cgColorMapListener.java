package com.quavilio.util.gui.coloreditor;

import java.awt.AWTEvent;
import java.util.EventListener;

/**
 * Listener interface for receiving Color Map events.
 */
public interface cgColorMapListener extends EventListener {
    /**
     * Called when the color map has changed.
     *
     * @param e The event representing the change in the color map.
     */
    void colorMapUpdated(cgColorMapEvent e);

    /**
     * Inside this interface the name refers to this nested class. So colorMapUpdated takes
     * cgColorMapListener.cgColorMapEvent, not the package-level class.
     */
    class cgColorMapEvent extends AWTEvent {

        public static final int COLORMAP_CHANGED = 100;
        public static final int COLORMAP_SIZE = 101;
        public static final int RAMP_SIZE = 102;


        public cgColorMapEvent(Object source, int id) {
            super(source, id);
        }
    }
}
