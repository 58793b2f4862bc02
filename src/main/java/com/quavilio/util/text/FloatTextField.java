/*
 * Swing text field whose document accepts only float-formatted input.
 */
package com.quavilio.util.text;

import javax.swing.JTextField;

public class FloatTextField extends JTextField {

	private static final long serialVersionUID = 5880278102703429555L;

	public FloatTextField() {
		super();
		FloatFieldDocument doc = new FloatFieldDocument();
		doc.setMaxLength(10);
		setDocument(doc);
	}

	/**
	 * The given document keeps its own max length, and left at 0 it refuses every insert.
	 */
	public FloatTextField(FloatFieldDocument doc) {
		super();
		setDocument(doc);
	}
}
