/*
 * Checks the text documents behind the integer and float fields: which inserts they refuse, how
 * they write and read numbers, and how bounds and length caps limit the text. A refused insert
 * throws BadLocationException and leaves the text unchanged, and the refused helper asserts both.
 * getInt and getFloat parse the current text, and an empty text gives NumberFormatException.
 */
package com.quavilio.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.swing.text.BadLocationException;

import org.junit.Test;

public class NumericFieldsTest {

   /**
    * Fails the test if the insert is accepted; otherwise checks that the refused insert changed
    * nothing.
    */
   private static void refused(TextFieldDocument doc, int offs, String text) throws BadLocationException {
      String before = doc.getText(0, doc.getLength());
      try {
         doc.insertString(offs, text, null);
         fail("\"" + text + "\" at " + offs + " was taken into \"" + before + "\"");
      } catch (BadLocationException expected) {
         assertEquals(before, doc.getText(0, doc.getLength()));
      }
   }

   private static String text(TextFieldDocument doc) throws BadLocationException {
      return doc.getText(0, doc.getLength());
   }

   @Test
   public void integerFieldTakesDigitsAndOneLeadingMinusUpToItsCap() throws BadLocationException {
      TextFieldDocument doc = (TextFieldDocument) new IntegerTextField().getDocument();

      doc.insertString(0, "12", null);
      refused(doc, 2, "a");
      // A minus is taken only at offset 0, and only once.
      refused(doc, 1, "-");
      doc.insertString(0, "-", null);
      refused(doc, 0, "-");
      doc.insertString(3, "3456789", null);
      assertEquals("-123456789", text(doc));
      // With ten characters in place, counting the minus, one more digit is refused.
      refused(doc, 10, "0");

      IntegerFieldDocument capped = new IntegerFieldDocument();
      capped.setMaxLength(3);
      capped.insertString(0, "12", null);
      // With a cap of 3, inserting "34" would make four characters, so the whole insert is refused
      // rather than cut short.
      refused(capped, 2, "34");
   }

   @Test
   public void integerFieldInsertsAndReadsInts() throws BadLocationException {
      IntegerTextField field = new IntegerTextField();
      TextFieldDocument doc = (TextFieldDocument) field.getDocument();

      // Each value goes into an empty document, because inserting at 0 into existing text would
      // put it in front of that text.
      doc.insertInt(0, 12345, null);
      assertEquals(12345, doc.getInt());
      doc.clear();
      doc.insertInt(0, -1234, null);
      assertEquals(-1234, doc.getInt());
      doc.clear();
      assertEquals("", field.getText());
      // An empty document does not read as zero; getInt throws instead.
      try {
         doc.getInt();
         fail("an empty field gave a number");
      } catch (NumberFormatException expected) {
      }
   }

   @Test
   public void floatFieldTakesOneSeparatorAndOneLeadingMinus() throws BadLocationException {
      TextFieldDocument doc = (TextFieldDocument) new FloatTextField().getDocument();

      refused(doc, 0, "a");
      // "1a" is refused as a whole, not just its letter.
      refused(doc, 0, "1a");
      doc.insertString(0, "-", null);
      doc.insertString(1, "1", null);
      doc.insertString(2, ".", null);
      doc.insertString(3, "5", null);
      // A second separator is refused whether it comes alone or inside a longer string.
      refused(doc, 4, ".");
      refused(doc, 4, ".5");
      refused(doc, 0, "-");
      refused(doc, 4, "x");
      assertEquals(-1.5f, doc.getFloat(), 0f);

      doc.clear();
      doc.insertFloat(0, 1234.5f, null);
      assertEquals(1234.5f, doc.getFloat(), 0f);
   }

   @Test
   public void boundedDocumentsRefuseValuesOutsideTheirBounds() throws BadLocationException {
      BoundedIntegerFieldDocument ints = new BoundedIntegerFieldDocument();
      ints.setMaxLength(10);
      ints.setBounds(0, 50);
      ints.setBounds(60, 10);
      ints.insertString(0, "45", null);
      refused(ints, 2, "5");
      refused(ints, 0, "-");
      // Below a positive minimum, digits typed one by one are taken on the way to a value in range.
      ints.clear();
      ints.setBounds(10, 100);
      ints.insertString(0, "5", null);
      ints.insertString(1, "0", null);
      assertEquals(50, ints.getInt());

      BoundedFloatFieldDocument floats = new BoundedFloatFieldDocument();
      floats.setMaxLength(10);
      floats.setBounds(-1f, 1f);
      floats.insertString(0, "0", null);
      floats.insertString(1, ".5", null);
      // Putting "2" in front would make 20.5, above the upper bound of 1, so the insert is
      // refused.
      refused(floats, 0, "2");
      assertEquals(0.5f, floats.getFloat(), 0f);
      floats.clear();
      floats.setBounds(10f, 100f);
      floats.insertString(0, "5", null);
      floats.insertString(1, "0", null);
      assertEquals(50f, floats.getFloat(), 0f);
   }
}
