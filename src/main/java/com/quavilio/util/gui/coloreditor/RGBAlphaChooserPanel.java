/*
 * Presents a color chooser tab whose four rows each pair a slider with a spinner for red, green,
 * blue and alpha, all ranging 0 to 255. The enclosing JColorChooser calls buildChooser during
 * installation to create the rows and seed them from the selection model's current color. User
 * edits arrive in stateChanged, which reads all four values from whichever kind of control fired
 * and writes a new Color back to the model. The model's notification then reaches updateChooser,
 * which pushes the color into every slider and spinner. The shared inFlux flag is held true during
 * that push, so the change events it causes in the controls are ignored instead of writing the
 * color back again.
 */
package com.quavilio.util.gui.coloreditor;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Color chooser panel with red, green, blue and alpha sliders and spinners.
 */
class RGBAlphaChooserPanel  extends AbstractColorChooserPanel implements ChangeListener {
	private static final long serialVersionUID = 8905545373437296369L;
	/**
	 * Bounds for every slider and spinner; they match the 0 to 255 range that the
	 * Color(int,int,int,int) constructor accepts, so values read from the controls never make it
	 * throw.
	 */
	private static final int MINIMUM = 0;
    private static final int MAXIMUM = 255;

    // the sliders
    private JSlider _redSlider, _greenSlider, _blueSlider, _alphaSlider;
    // their spinners
    private JSpinner _redSpinner, _greenSpinner, _blueSpinner, _alphaSpinner;
    // when true, changes events are not recognized
    private boolean inFlux = false;

    public RGBAlphaChooserPanel() {}

    /**
     * Looks up the look-and-feel's mnemonic index for this tab through getInt, falling back to -1
     * when the key is absent or not a number.
     */
    public int getDisplayedMnemonicIndex() { return getInt("ColorChooser.rgbDisplayedMnemonicIndex", -1); }

    public int getMnemonic() { return getInt("ColorChooser.rgbMnemonic", -1); }

    /**
     * No icon is returned for either size, so only the display name identifies the tab.
     */
    public Icon getSmallDisplayIcon() { return null; }

    /**
     * Reuses the look-and-feel's RGB tab name, so this panel carries the same title as the
     * standard RGB panel.
     */
    public String getDisplayName() { return UIManager.getString("ColorChooser.rgbNameText"); }

    public Icon getLargeDisplayIcon() { return null; }

    /**
     * The superclass stores the chooser and then calls buildChooser and updateChooser, so the
     * controls exist before any model change reaches them.
     */
    public void installChooserPanel(JColorChooser enclosingChooser) {
        super.installChooserPanel(enclosingChooser);
    }

    public void uninstallChooserPanel(JColorChooser enclosingChooser) {
        super.uninstallChooserPanel(enclosingChooser);
    }

    /**
     * Called when the selection model's color changes and copies that color into all eight
     * controls. Example: the model changes to (200,10,10,128) while inFlux is false, so the flag
     * is raised, each slider and spinner is set, and every change event this causes is dropped in
     * stateChanged before the flag is cleared.
     */
    public void updateChooser() {
        // Do not process events triggered by setting the controls.
        if (!inFlux) {
            inFlux = true;
            updateColorControls(getColorFromModel());
            // Clearing the flag re-enables user edits; if it stayed true, stateChanged would
            // ignore every later slider or spinner change.
            inFlux = false;
        }
    }
    /**
     * Chains the state change events from the sliders and spinners
     * to the ColorSelectionModel of the enclosing chooser.
     */
    public void stateChanged(ChangeEvent e) {

        // Sliders and spinners are read as two separate groups: a slider event takes all four
        // slider values and a spinner event takes all four spinner values, so the other group is
        // only brought in line when the model's notification reaches updateChooser.
        if (e.getSource() instanceof JSlider) {
            // Skips events caused by updateColorControls, which would otherwise write a color back
            // to the model while it is still being applied.
            if (!inFlux) {
                int red = this._redSlider.getValue();
                int green = this._greenSlider.getValue();
                int blue = this._blueSlider.getValue();
                int alpha = this._alphaSlider.getValue();
                Color color = new Color(red, green, blue, alpha);
                // Writing to the model is what refreshes the other controls: the model notifies
                // this panel, and updateChooser copies the color into the spinners.
                getColorSelectionModel().setSelectedColor(color);
            }
        }
        else if (e.getSource() instanceof JSpinner) {
            if (!inFlux) {
                // The spinner models were built with int arguments, so their values are Integer
                // objects and these casts hold.
                int red = ((Integer)  _redSpinner.getValue()).intValue();
                int green = ((Integer)  _greenSpinner.getValue()).intValue();
                int blue = ((Integer)  _blueSpinner.getValue()).intValue();
                int alpha = ((Integer)  _alphaSpinner.getValue()).intValue();
                Color color = new Color(red, green, blue, alpha);
                getColorSelectionModel().setSelectedColor(color);
            }
        }
    }
    /**
     * Builds the actual GUI component.
     */
    protected void buildChooser() {

        // The top-level panel is a vertical box
        Box mainVertBox = Box.createVerticalBox();

        mainVertBox.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createEtchedBorder(), " Color Selection "));

        mainVertBox.add(Box.createVerticalStrut(10));

        // RED Row Component

        // A horizontal boxes as a row for the red component
        Box redControlBox = Box.createHorizontalBox();

        redControlBox.add(Box.createHorizontalStrut(10));

        String redLabelString = UIManager.getString("ColorChooser.rgbRedText");
        // Appends two spaces to the localized red label, widening it; the blue label gets one
        // space and the green and alpha labels none.
        redLabelString = redLabelString + "  ";

        JLabel redLabel = new JLabel(redLabelString);

        redControlBox.add(redLabel);

        redControlBox.add(Box.createHorizontalStrut(10));

        // red slider
        this._redSlider = new JSlider(JSlider.HORIZONTAL, MINIMUM, MAXIMUM, getColorFromModel().getRed());
        // Major ticks every 85 give labelled marks at 0, 85, 170 and 255; minor ticks every 17
        // divide the range into 15 steps.
        _redSlider.setMajorTickSpacing(85);
        _redSlider.setMinorTickSpacing(17);
        _redSlider.setPaintTicks(true);
        _redSlider.setPaintLabels(true);
        // Client property read by some look-and-feels to paint the track filled up to the thumb;
        // others ignore it.
        _redSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        // Registering this panel as listener is what routes slider moves into stateChanged; the
        // spinners are registered the same way.
        _redSlider.addChangeListener(this);

        redControlBox.add(_redSlider);

        redControlBox.add(Box.createHorizontalStrut(5));

        // red spinner
        this._redSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel().getRed(), MINIMUM, MAXIMUM, 1));
        redLabel.setLabelFor(_redSlider);

        _redSpinner.addChangeListener(this);

        Box redSpinnerVertBox = Box.createVerticalBox();
        redSpinnerVertBox.add(Box.createVerticalStrut(10));
        redSpinnerVertBox.add(_redSpinner);
        redSpinnerVertBox.add(Box.createVerticalStrut(10));

        redControlBox.add(redSpinnerVertBox);

        redControlBox.add(Box.createHorizontalStrut(10));

        mainVertBox.add(redControlBox);

        mainVertBox.add(Box.createVerticalStrut(5));

        // GREEN Row Component

        // A horizontal boxes as a row for the green component
        Box greenControlBox = Box.createHorizontalBox();

        greenControlBox.add(Box.createHorizontalStrut(10));

        String greenLabelString = UIManager.getString("ColorChooser.rgbGreenText");

        JLabel greenLabel = new JLabel(greenLabelString);

        greenControlBox.add(greenLabel);

        greenControlBox.add(Box.createHorizontalStrut(5));

        // green slider
        this._greenSlider = new JSlider(JSlider.HORIZONTAL, MINIMUM, MAXIMUM, getColorFromModel().getGreen());

        _greenSlider.setMajorTickSpacing(85);
        _greenSlider.setMinorTickSpacing(17);
        _greenSlider.setPaintTicks(true);
        _greenSlider.setPaintLabels(true);
        _greenSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        _greenSlider.addChangeListener(this);

        greenControlBox.add(_greenSlider);

        greenControlBox.add(Box.createHorizontalStrut(5));

        // green spinner
        this._greenSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel().getGreen(), MINIMUM, MAXIMUM, 1));
        greenLabel.setLabelFor(_greenSpinner);

        _greenSpinner.addChangeListener(this);

        Box greenSpinnerVertBox = Box.createVerticalBox();
        greenSpinnerVertBox.add(Box.createVerticalStrut(10));
        greenSpinnerVertBox.add(_greenSpinner);
        greenSpinnerVertBox.add(Box.createVerticalStrut(10));

        greenControlBox.add(greenSpinnerVertBox);

        greenControlBox.add(Box.createHorizontalStrut(10));

        mainVertBox.add(greenControlBox);

        mainVertBox.add(Box.createVerticalStrut(5));

        // BLUE Row Component

        // A horizontal boxes as a row for the blue component
        Box blueControlBox = Box.createHorizontalBox();

        blueControlBox.add(Box.createHorizontalStrut(10));

        String blueLabelString = UIManager.getString("ColorChooser.rgbBlueText");
        blueLabelString = blueLabelString + " ";

        JLabel blueLabel = new JLabel(blueLabelString);

        blueControlBox.add(blueLabel);

        blueControlBox.add(Box.createHorizontalStrut(10));

        // blue slider
        this._blueSlider = new JSlider(JSlider.HORIZONTAL, MINIMUM, MAXIMUM, getColorFromModel().getBlue());
        _blueSlider.setMajorTickSpacing(85);
        _blueSlider.setMinorTickSpacing(17);
        _blueSlider.setPaintTicks(true);
        _blueSlider.setPaintLabels(true);
        _blueSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        _blueSlider.addChangeListener(this);

        blueControlBox.add(_blueSlider);

        blueControlBox.add(Box.createHorizontalStrut(5));

        // blue spinner
        this._blueSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel().getBlue(), MINIMUM, MAXIMUM, 1));
        blueLabel.setLabelFor(_blueSpinner);

        _blueSpinner.addChangeListener(this);

        Box blueSpinnerVertBox = Box.createVerticalBox();
        blueSpinnerVertBox.add(Box.createVerticalStrut(10));
        blueSpinnerVertBox.add(_blueSpinner);
        blueSpinnerVertBox.add(Box.createVerticalStrut(10));

        blueControlBox.add(blueSpinnerVertBox);

        blueControlBox.add(Box.createHorizontalStrut(10));

        mainVertBox.add(blueControlBox);


        mainVertBox.add(Box.createVerticalStrut(5));

        // ALPHA Row Component

        // A horizontal boxes as a row for the alpha component
        Box alphaControlBox = Box.createHorizontalBox();

        alphaControlBox.add(Box.createHorizontalStrut(10));

        // The alpha label is a fixed English string, whereas the other three labels come from
        // UIManager.
        String alphaLabelString = "Alpha";

        JLabel alphaLabel = new JLabel(alphaLabelString);

        alphaControlBox.add(alphaLabel);

        alphaControlBox.add(Box.createHorizontalStrut(5));

        // alpha slider
        this._alphaSlider = new JSlider(JSlider.HORIZONTAL, MINIMUM, MAXIMUM, getColorFromModel().getAlpha());

        _alphaSlider.setMajorTickSpacing(85);
        _alphaSlider.setMinorTickSpacing(17);
        _alphaSlider.setPaintTicks(true);
        _alphaSlider.setPaintLabels(true);
        _alphaSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        _alphaSlider.addChangeListener(this);

        alphaControlBox.add(_alphaSlider);

        alphaControlBox.add(Box.createHorizontalStrut(5));

        // alpha spinner
        this._alphaSpinner = new JSpinner(new SpinnerNumberModel(getColorFromModel().getAlpha(), MINIMUM, MAXIMUM, 1));
        alphaLabel.setLabelFor(_alphaSpinner);

        _alphaSpinner.addChangeListener(this);

        Box alphaSpinnerVertBox = Box.createVerticalBox();
        alphaSpinnerVertBox.add(Box.createVerticalStrut(10));
        alphaSpinnerVertBox.add(_alphaSpinner);
        alphaSpinnerVertBox.add(Box.createVerticalStrut(10));

        alphaControlBox.add(alphaSpinnerVertBox);

        alphaControlBox.add(Box.createHorizontalStrut(10));

        mainVertBox.add(alphaControlBox);


        mainVertBox.add(Box.createVerticalStrut(5));

        // Only the outer box is added to this panel; every row and control sits beneath it.
        this.add(mainVertBox);
    }

    /**
     * Sets sliders before spinners. Each setValue can fire a change event, so callers must hold
     * inFlux true, as updateChooser does, or each call would write a partly updated color to the
     * model and start another round of updates.
     */
    private void updateColorControls(Color color) {
        _redSlider.setValue(color.getRed());
        _greenSlider.setValue(color.getGreen());
        _blueSlider.setValue(color.getBlue());
        _alphaSlider.setValue(color.getAlpha());
        // setValue receives an autoboxed Integer, matching the Integer values the spinner models
        // already hold.
        _redSpinner.setValue(color.getRed());
        _greenSpinner.setValue(color.getGreen());
        _blueSpinner.setValue(color.getBlue());
        _alphaSpinner.setValue(color.getAlpha());
    }

    /**
     * Reads an integer setting from UIManager, accepting either an Integer or a numeric String.
     * Example: "82" yields 82, while "R", null or a value of any other type yields defaultValue.
     */
    private static int getInt(Object key, int defaultValue) {
        Object value = UIManager.get(key);

        if (value instanceof Integer) {
            return ((Integer)value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String)value);
            }
            catch (NumberFormatException nfe) {}
        }
        return defaultValue;
    }
}
