/*
 * Swing text field whose document accepts only integer input.
 */
package com.quavilio.util.text;

import javax.swing.JTextField;

public class IntegerTextField extends JTextField {

	private static final long serialVersionUID = 392739373226883418L;

	public IntegerTextField() {
		super();
		IntegerFieldDocument doc = new IntegerFieldDocument();
		doc.setMaxLength(10);
		setDocument(doc);
	}

	/**
	 * The given document keeps its own max length, and left at 0 it refuses every insert.
	 */
	public IntegerTextField(IntegerFieldDocument doc) {
		super();
		setDocument(doc);
	}
}
