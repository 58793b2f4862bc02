package com.quavilio.util.text;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.ParsePosition;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class FloatFieldDocument extends TextFieldDocument {

	private static final long serialVersionUID = -1137134118154460882L;

	protected boolean checkFormat(String text, int offs) {
		DecimalFormat decimalFormat = new DecimalFormat();
		char charDot = decimalFormat.getDecimalFormatSymbols()
				.getDecimalSeparator();
		char charMinus = decimalFormat.getDecimalFormatSymbols()
				.getMinusSign();

		try {
			// The text as it would read after the insert must parse as a whole number, e.g.
			// "1,234.5"; "1a" or "1.5.5" parse only in part.
			String news = getText(0, offs) + text + getText(offs, getLength() - offs);
			ParsePosition position = new ParsePosition(0);
			decimalFormat.parse(news, position);
			if (position.getIndex() < news.length()) {
				throw new ParseException(news, position.getIndex());
			}
			return true;
		} catch (Exception ex) {
			// Reached only when that text does not parse whole; the existing separator and minus
			// sign are counted so the whole text holds at most one of each.
			boolean containsDot = false;
			boolean containsMin = false;
			try {
				// check if document contains dot or minus sign
				int length = getLength();
				if (length != 0) {
					String current = getText(0, getLength());
					if (current.indexOf(charDot) != -1) {
						containsDot = true;
					}
					if (current.indexOf(charMinus) != -1) {
						containsMin = true;
					}
				}
			} catch (BadLocationException e) {
			}
			// check number format

			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == charMinus) {
					if (!containsMin) { // limit one minus
						// A minus sign is accepted only when inserted at offset 0.
						if (offs == 0) {
							containsMin = true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				} else if (c == charDot) { // limit one dot
					if (!containsDot) {
						containsDot = true;
					} else {
						return false;
					}
				} else if (!Character.isDigit(c)) {
					return false;
				}
			}
		}
		return true;
	}

   /**
    * Only delegates; the length, format and bound checks run in the superclass.
    */
   public void insertString( int offs, String text, AttributeSet attributes ) throws BadLocationException
   {
      // via super class insertString methods
      super.insertString( offs, text, attributes );
   }
}
