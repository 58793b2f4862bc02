package com.quavilio.util.gui.coloreditor.colorbutton;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

/** In a JVM of its own: ColorButton checks the look and feel once per JVM. */
public class ColorButtonLeopardTest {

    @Test
    public void underAquaOnLeopardTheGradientButtonFillsItsInnerRectangle() throws Exception {
        ColorButton button = AquaIdLookAndFeel.aquaButton("10.5.8", Color.orange);
        assertEquals("gradient", button.getClientProperty("JButton.buttonType"));

        BufferedImage image = AquaIdLookAndFeel.paint(button);
        // The inner rectangle runs from (6,7) to (54,23); its raised edge is one pixel wide.
        assertEquals(Color.orange.getRGB(), image.getRGB(30, 15));
        assertEquals(Color.orange.getRGB(), image.getRGB(10, 12));
        assertEquals(Color.orange.getRGB(), image.getRGB(50, 20));
    }
}
