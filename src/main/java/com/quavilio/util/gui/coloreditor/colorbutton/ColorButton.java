package com.quavilio.util.gui.coloreditor.colorbutton;

import java.awt.Graphics;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * JButton subclass that provides handling for default button coloring behavior on Mac OS X.
 * 
 * <p>
 * Under the Mac OS X Aqua Look and Feel the button is painted through a rendering bridge chosen by the
 * Mac OS X version. This class provides a default JButton fix for ColorChooser JButtons on Mac OS X 10.4 and 10.5.
 * Under any other Look and Feel the content area is not filled and the button is opaque.
 * </p>
 * 
 * <p>
 * Properly fixing the rendering of JButtons for other Mac OS X versions requires a rendering bridge
 * that implements ColorButtonRenderingBridge.  If the JVM is running on an untested version of Mac OS X
 * a warning will be logged.  
 * </p>
 * 
 */
public class ColorButton extends JButton {
    private static final Logger _my_logger = Logger.getLogger(ColorButton.class.getName());

    //rendering bridges.  make sure they do not overlap as the first is chosen
    private static final ColorButtonRenderingBridge[] _rendering_bridges = {
        new TigerRenderingBridge(),
        new LeopardRenderingBridge()
    };

    private static final String _OS_VERSION_KEY = "os.version";
    private static final String _AQUA = "Aqua";

    /**
     * Checked once per class, by the first button constructed; buttons built after a Look and Feel
     * change still use the first result.
     */
    private static boolean _laf_property_checked = false;
    private static boolean _is_mac_aqua_laf = false;
    private static ColorButtonRenderingBridge _my_rendering_bridge;

    public ColorButton() {
        super();
        //checks and handles laf specifics
        setupCustomLaf();
    }

    /**
     * Icon buttons are not supported; this constructor always throws.
     */
    public ColorButton(final Icon icon) {
        throw new UnsupportedOperationException("colorbutton.ColorButton( Icon ) is not supported");
    }

    public ColorButton(final String text) {
        super(text);
        //checks and handles laf specifics
        setupCustomLaf();
    }

    public ColorButton(final Action a) {
        super();
        setAction(a);
        //checks and handles laf specifics
        setupCustomLaf();
    }

    public ColorButton(final String text, final Icon icon) {
        throw new UnsupportedOperationException("colorbutton.ColorButton( String, Icon ) is not supported");
    }

    public final void paint(final Graphics g) {
        // Under Aqua the bridge sets up colors before the base paint and may draw over it
        // afterwards. Without a bridge the button paints as under any other Look and Feel.
        if (_is_mac_aqua_laf && (_my_rendering_bridge != null)) {
            _my_rendering_bridge.preButtonPaint(this, g);
            super.paint(g);
            _my_rendering_bridge.postButtonPaint(this, g);
        } else {
            super.paint(g);
        }
    }

    private void setupCustomLaf() {
        if (!_laf_property_checked) {
            checkIfAquaLaf();
        }
        // Non-Aqua, or Aqua with no bridge for this OS version: the content area is left unfilled
        // and the button opaque, so its background color shows.
        if (_is_mac_aqua_laf && (_my_rendering_bridge != null)) {
            _my_rendering_bridge.setupCustomLafProperties(this);
        } else {
            setContentAreaFilled(false);
            setOpaque(true);
        }
    }

    private static void checkIfAquaLaf() {
        // Compares against the Look and Feel ID, not the class name.
        String current_laf = UIManager.getLookAndFeel().getID();
        if (current_laf.equals(_AQUA)) {
            _is_mac_aqua_laf = true;
            _my_rendering_bridge = getRenderingBridge();
        }
        _laf_property_checked = true;
    }

    private static ColorButtonRenderingBridge getRenderingBridge() {
        assert _rendering_bridges != null;
        assert _rendering_bridges.length > 0;
        ColorButtonRenderingBridge rendering_bridge = null;
        final String os_version = System.getProperty(_OS_VERSION_KEY);
        assert os_version != null;
        int count = 0;
        // The first bridge whose version is a prefix of os.version wins, so "10.5.8" selects the
        // Leopard bridge. Two bridges sharing a prefix would make the later one unreachable.
        while ((rendering_bridge == null) && (count < _rendering_bridges.length)) {
            if (os_version.startsWith(_rendering_bridges[count].getMacOSVersion())) {
                 rendering_bridge = _rendering_bridges[count];
            } else {
                ++count;
            }
        }
        if (rendering_bridge == null) {
            // Logged once per class, since the check runs only once.
            _my_logger.warning("This ColorButton may not render properly "
                    + "Mac OS X version " + os_version + " using the native Aqua Look and Feel");
        }
        return rendering_bridge;
    }
}
