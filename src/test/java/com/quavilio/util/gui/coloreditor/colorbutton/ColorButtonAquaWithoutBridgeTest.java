package com.quavilio.util.gui.coloreditor.colorbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/** In a JVM of its own: ColorButton checks the look and feel once per JVM. */
public class ColorButtonAquaWithoutBridgeTest {

    @Test
    public void underAquaOnAnotherVersionTheButtonStillShowsItsBackground() throws Exception {
        ColorButton button = AquaIdLookAndFeel.aquaButton("13.1", Color.orange);
        assertTrue(button.isOpaque());
        assertFalse(button.isContentAreaFilled());

        assertEquals(Color.orange.getRGB(), AquaIdLookAndFeel.paint(button).getRGB(30, 15));
    }
}
