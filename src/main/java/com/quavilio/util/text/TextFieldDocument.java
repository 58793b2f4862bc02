/*
 * Runs each insertString call through three hooks in order (length, format, bounds) and throws
 * BadLocationException as soon as one refuses, so nothing is inserted. The format and bounds hooks
 * accept everything here and are meant to be overridden. Helpers insert formatted numbers through
 * the same checks and parse the whole text back as a float or int.
 */
package com.quavilio.util.text;

import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TextFieldDocument extends PlainDocument {

	private static final long serialVersionUID = -4216908516564720027L;
	/**
	 * Inserts that would take the length past this value are refused; left at 0, even the first
	 * insert into an empty document is refused.
	 */
	private int _maxLength = 0;
	/**
	 * Shared by insertFloat and handed out by getFloatingPointFormatter, so changes a caller makes
	 * to it alter how later floats are formatted.
	 */
	private DecimalFormat _decimalFormat = new DecimalFormat();

	public int getMaxLength() {
		return _maxLength;
	}

	public void setMaxLength(int maxLength) {
		_maxLength = maxLength;
	}

	/**
	 * Length is checked first, so an over-long insert is refused before any parsing happens.
	 */
	public void insertString(int offs, String text, AttributeSet attributes)
			throws BadLocationException {
		if (!checkLength(text)) {
			throw new BadLocationException(text, offs);
		}
		if (!checkFormat(text, offs)) {
			throw new BadLocationException(text, offs);
		}
		if (!checkBoundary(text, offs)) {
			throw new BadLocationException(text, offs);
		}
		// via super class insertString methods
		super.insertString(offs, text, attributes);
	}

	/**
	 * Being private, this runs the same checks even when a subclass overrides insertString.
	 */
	private void _insertString(int offs, String text, AttributeSet attributes)
			throws BadLocationException {
		if (!checkLength(text)) {
			throw new BadLocationException(text, offs);
		}
		if (!checkFormat(text, offs)) {
			throw new BadLocationException(text, offs);
		}
		if (!checkBoundary(text, offs)) {
			throw new BadLocationException(text, offs);
		}
		// via super class insertString methods
		super.insertString(offs, text, attributes);
	}

	/**
	 * Uses the shared formatter with its default grouping, so any grouping separators count toward
	 * the max length.
	 */
	public void insertFloat(int offs, float value, AttributeSet attributes)
			throws BadLocationException {
		String text = _decimalFormat.format(value);
		_insertString(offs, text, attributes);
	}

	/**
	 * Grouping is off, so 12345 is inserted as "12345", which the integer digit check accepts. A
	 * grouping separator would be refused.
	 */
	public void insertInt(int offs, int value, AttributeSet attributes)
			throws BadLocationException {
		DecimalFormat df = new DecimalFormat();
		df.setGroupingUsed(false);
		String text = df.format(value);
		_insertString(offs, text, attributes);
	}

	/**
	 * An empty document fails to parse and becomes NumberFormatException. Trailing non-numeric
	 * text is ignored, so "12abc" gives 12.
	 */
	public float getFloat() throws NumberFormatException {
		try {
			DecimalFormat df = new DecimalFormat();
			return df.parse(getText(0, getLength())).floatValue();
		} catch (ParseException e) {
			throw new NumberFormatException();
		} catch (BadLocationException e) {
			throw new NumberFormatException();
		}
	}

	/**
	 * The parsed value is truncated, so "3.9" gives 3.
	 */
	public int getInt() throws NumberFormatException {
		try {
			DecimalFormat df = new DecimalFormat();
			return df.parse(getText(0, getLength())).intValue();
		} catch (ParseException e) {
			throw new NumberFormatException();
		} catch (BadLocationException e) {
			throw new NumberFormatException();
		}
	}

	public void remove(int offs, int len) throws BadLocationException {
		// via super class
		super.remove(offs, len);
	}

	/**
	 * Turns the checked exception into an unchecked one, so callers need no try block.
	 */
	public void clear() {
		try {
			// remove all is really remove from the offset 0 to document's
			// length
			remove(0, getLength());
		} catch (BadLocationException e) {
			StringIndexOutOfBoundsException sioobe = new StringIndexOutOfBoundsException(
					e.getMessage());
			sioobe.initCause(e);
			throw sioobe;
		}
	}

	public DecimalFormat getFloatingPointFormatter() {
		return _decimalFormat;
	}

	/**
	 * The whole insert is refused rather than trimmed: with max 10 and length 8, inserting "123"
	 * gives 11 and fails.
	 */
	protected boolean checkLength(String text) {
		if (getLength() + text.length() > _maxLength) {
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		return true;
	}

	protected boolean checkFormat(String text, int offs) {
		return true; // check methods defined in sub classes
	}

	protected boolean checkBoundary(String text, int offs) {
		return true; // check methods defined in sub classes
	}

}
