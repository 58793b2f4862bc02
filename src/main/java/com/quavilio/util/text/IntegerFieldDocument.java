/*
 * Accepts an insert only if it holds nothing but digits and minus signs, with a minus allowed only
 * at offset 0 and only when the document has none yet. Length and bound checks come from the base
 * insert path.
 */
package com.quavilio.util.text;

import java.text.DecimalFormat;

import javax.swing.text.BadLocationException;

public class IntegerFieldDocument extends TextFieldDocument {

	private static final long serialVersionUID = 3391049259737963131L;

	protected boolean checkFormat(String text, int offs) {
		DecimalFormat decimalFormat = new DecimalFormat();
		char charMinus = decimalFormat.getDecimalFormatSymbols()
				.getMinusSign();

		// If reading the current text fails, this stays false and the document is treated as
		// having no minus. Text "12": inserting "-" at offset 0 gives "-12"; at offset 2 it is
		// refused.
		boolean containsMin = false;
		try {
			int length = getLength();
			if (length != 0) {
				// check if document contains minus sign
				String current = getText(0, getLength());
				if (current.indexOf(charMinus) != -1) {
					containsMin = true;
				}

			}
		} catch (BadLocationException e) {
		}

		// check number format
		for (int i = 0; i < text.length(); i++) {
			// An empty insert skips this loop and passes.
			char c = text.charAt(i);
			if (c == charMinus) {
				if (!containsMin) { // limit one minus
					if (offs == 0)
						containsMin = true;
					else
						return false;
				} else {
					return false;
				}
			} else if (!Character.isDigit(c)) {
				return false;
			}
		}
		return true;
	}
}
