/*
 * Callbacks ColorButton uses under Aqua: the first bridge whose version prefixes os.version is
 * chosen, sets up each new button, then wraps every base paint.
 */
package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;

import javax.swing.JButton;

interface ColorButtonRenderingBridge {

    /**
     * Matched with startsWith against os.version, so "10.5" also matches "10.5.8".
     */
    public abstract String getMacOSVersion();

    public abstract void preButtonPaint( final JButton button, final Graphics g );

    public abstract void postButtonPaint( final JButton button, final Graphics g );

    public abstract void setupCustomLafProperties( final JButton button );

}
