package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JButton;

/**
 * ColorButton rendering bridge for Mac OS X 10.5.
 * 
 * <p>
 * The strategy on Leopard is to use the JButton gradient type. The custom LAF properties MAC_BUTTON_PROP and
 * MAC_BUTTON_TYPE are set and the preferred size of the button is fixed.
 * Painting is performed after the JButton base class paint is called: a raised rectangle in the background
 * color is filled and the text is drawn centered over it in the foreground color.
 * </p>
 */
class LeopardRenderingBridge implements ColorButtonRenderingBridge {

    private static final String _OS_VERSION = "10.5";
    private static final int _ORIGIN_OFFSET = 5;
    private static final int _DIMENSION_DELTA = 10;
    private static final String _MAC_BUTTON_PROP = "JButton.buttonType";
    private static final String _MAC_BUTTON_TYPE = "gradient";

    public String getMacOSVersion() {
        return _OS_VERSION;
    }

    public void preButtonPaint( final JButton button, final Graphics g ) {
        //don't do anything
    }

    public void postButtonPaint( final JButton button, final Graphics g ) {
        g.setColor( button.getBackground() );
        // The rectangle is inset 6 on the left and 7 on the top, and is 12 narrower and 14
        // shorter, so it stays centered. A 60x30 button gives a 48x16 rectangle at (6,7).
        g.fill3DRect( calcXOrigin(), calcYOrigin(), calcWidth( button ), calcHeight( button ), true );

        // With no text only the colored rectangle is drawn.
        if (button.getText() != null) {
            g.setColor( button.getForeground() );

            String button_text = button.getText();
            Dimension text_dim = getTextDimensions( button_text, g, button.getFont() );
            int text_x_center = (int) (text_dim.getWidth() / 2.0);
            int text_y_center = (int) (text_dim.getHeight() / 2.0);
            int color_rect_x_center = button.getWidth() / 2;
            int color_rect_y_center = button.getHeight() / 2;
            int string_x_offset = color_rect_x_center - text_x_center;
            // drawString takes the baseline y. Adding half the text height to the center and
            // lifting by 2 centers the text roughly. A 30 high button with a 16 high font gives 15
            // + 8 - 2 = 21.
            int string_y_offset = color_rect_y_center + text_y_center - 2;
            g.drawString( button_text, string_x_offset, string_y_offset );
        }
    }

    public void setupCustomLafProperties( final JButton button ) {
        // Freezes the size computed before the gradient type is set, so setting that property does
        // not change the button's size.
        button.setPreferredSize( button.getPreferredSize() );
        button.putClientProperty( _MAC_BUTTON_PROP, _MAC_BUTTON_TYPE );
    }

    private int calcXOrigin() {
        return 6;
    }

    private int calcYOrigin() {
        return 7;
    }

    private int calcWidth( final JButton button ) {
        return button.getWidth() - 12;
    }

    private int calcHeight( final JButton button ) {
        return button.getHeight() - 14;
    }

    private Dimension getTextDimensions( final String text, final Graphics g, final Font font ) {

        FontMetrics metrics = g.getFontMetrics( font );
        int height = metrics.getHeight();
        int width = metrics.stringWidth( text );

        return new Dimension( width, height );
    }

}
