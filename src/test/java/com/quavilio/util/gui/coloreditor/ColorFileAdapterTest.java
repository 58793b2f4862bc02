/*
 * Checks what ColorFileAdapter reads from and writes to plain text files. Three formats are read:
 * name-and-count blocks, a tabbed header with named single colors, and 16-bit rows. Writing
 * produces name-and-count blocks, and text in an unknown format is refused. Each test writes its
 * input to a fresh temporary file and compares the named arrays the adapter then reports.
 */
package com.quavilio.util.gui.coloreditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ColorFileAdapterTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * JUnit creates a new test instance for every test method, so each test starts with an empty
    * adapter.
    */
   private final ColorFileAdapter _adapter = new ColorFileAdapter();

   /**
    * Writes the text as UTF-8 into a new file in the temporary folder; the rule deletes the folder
    * after the test.
    */
   File write(String text) throws IOException {
      File file = folder.newFile();
      Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
      return file;
   }

   @Test
   public void readsNameCountBlocks() throws IOException {
      // Each block is "name = count" followed by count lines of red, green, blue and alpha. The
      // names come back in file order, not with the ramp first.
      _adapter.load(write("Mine = 1\n9 10 11 12\nColor Ramp = 2\n1 2 3 4\n5 6 7 8\n"), new ColormapEditorManager());

      assertArrayEquals(new String[] {"Mine", "Color Ramp"}, _adapter.getColorArrayNames());
      assertArrayEquals(new Color[] {new Color(9, 10, 11, 12)}, _adapter.getColorArray("Mine"));
      assertArrayEquals(new Color[] {new Color(1, 2, 3, 4), new Color(5, 6, 7, 8)}, _adapter.getColorArray("Color Ramp"));
   }

   @Test
   public void readsTheNcolorsHeaderFormat() throws IOException {
      // The header gives the ramp size (2), and the named lines at the end fill the single-color
      // arrays. The empty line between the two ramp rows must not count as a color. A row without
      // an alpha of 255 keeps its 128, as the expected colors show.
      _adapter.load(write("ncolors:\t7\ntransparent:\t1\npalette:\t1\nrampsize:\t2\nbackground:\t2\nforeground:\t3\n"
              + "positivefill:\t4\nnegativefill:\t5\nhighlight:\t6\n10\t20\t30\t255\n\n40\t50\t60\t128\n"
              + "background\t255\t255\t255\t0\nforeground\t0\t0\t0\t255\npositivefill\t1\t2\t3\t255\n"
              + "negativefill\t4\t5\t6\t255\nhighlight\t255\t0\t0\t255\n"), new cgColormapEditorManager());

      assertArrayEquals(new String[] {"Color Ramp", "Background", "Foreground", "Positive MF", "Negative MF", "Highlighting"},
              _adapter.getColorArrayNames());
      assertArrayEquals(new Color[] {new Color(10, 20, 30), new Color(40, 50, 60, 128)}, _adapter.getColorArray("Color Ramp"));
      assertEquals(new Color(255, 255, 255, 0), _adapter.getColorArray("Background")[0]);
      assertEquals(new Color(1, 2, 3), _adapter.getColorArray("Positive MF")[0]);
      assertEquals(new Color(4, 5, 6), _adapter.getColorArray("Negative MF")[0]);
      assertEquals(Color.red, _adapter.getColorArray("Highlighting")[0]);
   }

   @Test
   public void readsThe16BitFormatWithItsBiasAndContrastLines() throws IOException {
      // The expected 127 for 32768 shows that the scaling from 0–65535 to 0–255 drops the
      // fraction, since 32768 × 255 / 65535 ≈ 127.5. The bias and contrast lines among the rows
      // are not read as colors. Arrays absent from the file get the defaults asserted below.
      _adapter.load(write("ncolors = 3\nbias 0.5\n65535 0 32768\ncontrast 1\n0 65535 0\n0 0 65535\n"),
              new cgColormapEditorManager());

      assertArrayEquals(new Color[] {new Color(255, 0, 127), Color.green, Color.blue}, _adapter.getColorArray("Color Ramp"));
      assertEquals(Color.white, _adapter.getColorArray("Background")[0]);
      assertEquals(Color.black, _adapter.getColorArray("Positive MF")[0]);
      assertEquals(Color.red, _adapter.getColorArray("Highlighting")[0]);
   }

   @Test
   public void writesNameCountBlocksWithTheRampFirst() throws IOException {
      _adapter.setColorArray("Mine", new Color[] {new Color(9, 10, 11, 12)});
      // The lower-case "color ramp" is a separate name. Only the exact "Color Ramp" is written
      // first, and alpha is always written, even 255 for white.
      _adapter.setColorArray("Color Ramp", new Color[] {new Color(1, 2, 3, 4), Color.white});
      _adapter.setColorArray("color ramp", new Color[] {Color.black});
      File file = folder.newFile();
      _adapter.save(file);

      assertEquals("Color Ramp = 2\n1 2 3 4\n255 255 255 255\nMine = 1\n9 10 11 12\ncolor ramp = 1\n0 0 0 255\n",
              new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(System.lineSeparator(), "\n"));
   }

   @Test
   public void refusesAnUnknownFormatAndKeepsWhatItHeld() throws IOException {
      // A failed load must leave the arrays the adapter already held.
      _adapter.setColorArray("Mine", new Color[] {Color.cyan});
      try {
         _adapter.load(write("just some text\n"), new ColormapEditorManager());
         fail("an unknown format was read");
      } catch (RuntimeException expected) {
      }
      assertArrayEquals(new String[] {"Mine"}, _adapter.getColorArrayNames());
   }
}
