/*
 * Checks how cgColorMap lays out a color ramp followed by system colors, and covers its ramp
 * operations, wiggle colors, file round trip, listener events and the difference between a copy
 * and a clone. The default map has 37 entries: a 32-step ramp at indexes 0 to 31, then a
 * transparent white background at 32, with a black foreground and a red highlight among the
 * remaining entries. Tests read colors through getColor, the byte table and the ColorModel, so any
 * change must keep those three views in step.
 */
package com.quavilio.util.gui.coloreditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class cgColorMapTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Returns an opaque gray with all three channels at the given level.
    */
   static Color gray(int level) {
      return new Color(level, level, level);
   }

   @Test
   public void theDefaultMapIsAGrayRampWithFiveSystemColorsAndATransparentBackground() {
      cgColorMap map = new cgColorMap();

      assertEquals(37, map.getSize());
      assertEquals(32, map.getRampSize());
      assertEquals(cgColorMap.PALETTE_GRAY, map.getPaletteType());
      assertEquals(gray(0), map.getColor(0));
      // Entry 15 of the 32-step ramp is 15*255/31 = 123.4, kept as 123; entry 31 reaches a full
      // 255.
      assertEquals(gray(123), map.getColor(15));
      assertEquals(gray(255), map.getColor(31));
      assertEquals(32, map.getBackgroundIndex());
      assertEquals(new Color(255, 255, 255, 0), map.getBackground());
      assertEquals(Color.black, map.getForeground());
      assertEquals(Color.red, map.getHighlight());
      // The ColorModel carries the background's zero alpha, while ramp entries stay opaque.
      assertEquals(0, map.getColorModel().getAlpha(32));
      assertEquals(255, map.getColorModel().getAlpha(31));
      // Entries sit 128 slots into each channel array, so entry 31 is at index 159; channel 3
      // holds alpha, which is 0 for the background.
      byte[][] colors = map.getColors();
      assertEquals((byte) 255, colors[0][128 + 31]);
      assertEquals(0, colors[3][128 + 32]);

      // Switching to PALETTE_COLOR refills the ramp so that it runs from red at 0 through green at
      // 16 to blue at 31.
      map.setPaletteType(cgColorMap.PALETTE_COLOR);
      assertEquals(cgColorMap.PALETTE_COLOR, map.getPaletteType());
      assertEquals(Color.red, map.getColor(0));
      assertEquals(Color.green, map.getColor(16));
      assertEquals(Color.blue, map.getColor(31));
   }

   @Test
   public void rotateAndLinearInterpolationChangeOnlyTheRamp() {
      cgColorMap map = new cgColorMap();
      Color[] before = map.getColorRamp();

      // Rotating a 32-entry ramp by 35 shifts each entry 35 mod 32 = 3 places up, wrapping the
      // last three to the front; the background outside the ramp does not move.
      map.rotate(35);
      Color[] after = map.getColorRamp();
      assertArrayEquals(Arrays.copyOfRange(before, 29, 32), Arrays.copyOfRange(after, 0, 3));
      assertArrayEquals(Arrays.copyOfRange(before, 0, 29), Arrays.copyOfRange(after, 3, 32));
      assertEquals(new Color(255, 255, 255, 0), map.getBackground());

      map.setColor(0, Color.black);
      map.setColor(10, Color.white);
      // From black at 0 to white at 10, entry 5 is 255*5/10 = 127.5 and entry 1 is 25.5, and both
      // keep only the whole part; the end point keeps its own color.
      map.linearInterpolation(0, 10);
      assertEquals(gray(127), map.getColor(5));
      assertEquals(gray(25), map.getColor(1));
      assertEquals(Color.white, map.getColor(10));
   }

   @Test
   public void wiggleColorsTakeTheLastEntriesAndMoveTheSystemColors() {
      cgColorMap map = new cgColorMap();
      map.setHighlight(Color.yellow);

      // Three wiggle colors shrink the ramp to 29 entries, so the background moves down to index
      // 29 and keeps its color. The highlight lands at 33, wiggle index 1 is 35, and the wiggle
      // colors start black.
      map.setWiggleColorCount(3);
      assertEquals(29, map.getRampSize());
      assertEquals(29, map.getBackgroundIndex());
      assertEquals(new Color(255, 255, 255, 0), map.getBackground());
      assertEquals(33, map.getHighlightIndex());
      assertEquals(Color.yellow, map.getHighlight());
      assertArrayEquals(new Color[] {Color.black, Color.black, Color.black}, map.getWiggleColorRamp());
      assertEquals(35, map.getWiggleColorIndex(1));
      // Asking for wiggle index 5, past the three that are set, gives the foreground's index.
      assertEquals(map.getForegroundIndex(), map.getWiggleColorIndex(5));
   }

   @Test
   public void saveThenLoadGivesBackTheMap() throws IOException {
      cgColorMap map = new cgColorMap();
      map.setPaletteType(cgColorMap.PALETTE_COLOR);
      map.setHighlight(Color.yellow);
      map.setPositiveFill(Color.orange);
      File file = new File(folder.getRoot(), "map.cmap");

      // After the file round trip, the loaded map has the same size, ramp, background, highlight
      // and positive fill, and its color model still gives the background zero alpha.
      map.save(file);
      cgColorMap loaded = new cgColorMap(file);

      assertEquals(37, loaded.getSize());
      assertArrayEquals(map.getColorRamp(), loaded.getColorRamp());
      assertEquals(map.getBackground(), loaded.getBackground());
      assertEquals(Color.yellow, loaded.getHighlight());
      assertEquals(Color.orange, loaded.getPositiveFill());
      assertEquals(0, loaded.getColorModel().getAlpha(32));
   }

   /**
    * Records the ID of each event the map sends, in the order they arrive.
    */
   static List<Integer> listenTo(cgColorMap map) {
      List<Integer> ids = new ArrayList<>();
      map.addColorMapListener(e -> ids.add(e.getID()));
      return ids;
   }

   @Test
   public void listenersGetTheIdOfEachKindOfChange() {
      cgColorMap map = new cgColorMap();
      List<Integer> ids = listenTo(map);

      map.setColor(0, Color.red);
      // setSize and setRampSize each send their own ID, the final COLORMAP_CHANGED comes from
      // populate, and the size of 40 survives populate.
      map.setSize(40);
      map.setRampSize(30);
      map.populate();
      assertEquals(Arrays.asList(cgColorMapEvent.COLORMAP_CHANGED, cgColorMapEvent.COLORMAP_SIZE,
              cgColorMapEvent.RAMP_SIZE, cgColorMapEvent.COLORMAP_CHANGED), ids);
      assertEquals(40, map.getSize());

      // With notification off, a change sends nothing, so the list keeps its four IDs.
      map.setNotify(false);
      map.setColor(0, Color.blue);
      assertEquals(4, ids.size());
   }

   @Test
   public void aCopyKeepsTheListenersAndACloneStartsWithout() {
      cgColorMap map = new cgColorMap();
      List<Integer> ids = listenTo(map);
      // Of the two edits below, exactly one reaches ids. Each map holds its own colors, so the
      // original's entry 0 stays black, and the clone's color model follows its setColor.
      cgColorMap copy = new cgColorMap(map);
      cgColorMap clone = (cgColorMap) map.clone();

      copy.setColor(0, Color.red);
      clone.setColor(0, Color.blue);
      assertEquals(gray(0), map.getColor(0));
      assertEquals(Color.red, copy.getColor(0));
      assertEquals(Color.blue, clone.getColor(0));
      assertEquals(Color.blue, new Color(clone.getColorModel().getRGB(0)));
      assertEquals(Arrays.asList(cgColorMapEvent.COLORMAP_CHANGED), ids);
   }
}
