package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal under the ID of the Mac OS X Aqua look and feel, so that ColorButton takes its Aqua branch
 * on any machine.
 */
public class AquaIdLookAndFeel extends MetalLookAndFeel {

    private static final long serialVersionUID = 1L;

    @Override
    public String getID() {
        return "Aqua";
    }

    /** Sets os.version and this look and feel, then gives a new 60x30 ColorButton in the color. */
    static ColorButton aquaButton(String osVersion, Color color) throws Exception {
        System.setProperty("os.version", osVersion);
        UIManager.setLookAndFeel(new AquaIdLookAndFeel());
        ColorButton button = new ColorButton();
        button.setBackground(color);
        button.setSize(60, 30);
        return button;
    }

    /** The button painted into an image. */
    static BufferedImage paint(ColorButton button) {
        BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_RGB);
        button.paint(image.getGraphics());
        return image;
    }
}
