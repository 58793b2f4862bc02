package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;

import javax.swing.JButton;

/**
 * ColorButton rendering bridge for Mac OS X 10.4.
 * 
 * <p>
 * The strategy on Tiger is to not use custom LAF properties. Instead, the graphics color and the button text
 * color are set to the background color before painting by the super.
 * </p>
 */
class TigerRenderingBridge implements ColorButtonRenderingBridge {

    private static final String _OS_VERSION = "10.4";

    public String getMacOSVersion() {
        return _OS_VERSION;
    }

    /**
     * Foreground is set to the background, so the text that super.paint draws does not show
     * against the button color. The change stays on the button, so getForeground returns the
     * background after the first paint.
     */
    public void preButtonPaint( final JButton button, final Graphics g ) {
        g.setColor( button.getBackground() );
        //paint text color the same as the background
        button.setForeground( button.getBackground() );
    }

    public void postButtonPaint( final JButton button, final Graphics g ) {
        //don't do anything here
    }

    public void setupCustomLafProperties( final JButton button ) {
        //don't do anything here
    }

}
