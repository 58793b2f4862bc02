package com.quavilio.util.gui.coloreditor;

import static com.quavilio.util.gui.coloreditor.cgColorMapListener.cgColorMapEvent.COLORMAP_CHANGED;
import static com.quavilio.util.gui.coloreditor.cgColorMapListener.cgColorMapEvent.COLORMAP_SIZE;
import static com.quavilio.util.gui.coloreditor.cgColorMapListener.cgColorMapEvent.RAMP_SIZE;

import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class cgColorMap implements java.lang.Cloneable {

    public static final int DEFAULT_SYSTEM_COLORS = 5; //Background, foreground,
    // positive fill,
    // negative fill,
    // highlight
    public static final int DEFAULT_COLOR_SIZE = 37;//32+Background,
    // foreground,
    // positive fill,
    // negative fill,
    // highlight
    /**
     * Color palette.
     */
    public static final int PALETTE_COLOR = 1;//color-palette value
    /**
     * Gray palette.
     */
    public static final int PALETTE_GRAY = 2;//gray-palette value
    private static final int MAX_SIZE = 256;
    private Vector<cgColorMapListener> _listeners = new Vector<cgColorMapListener>();
    private boolean _notify = true;
    private IndexColorModel _cm = null;
    private byte _r[] = null;
    private byte _g[] = null;
    private byte _b[] = null;
    // transparency support
    private byte _a[] = null;
    private int _rampSize = 0;
    private int _backgroundIndex = 0;
    private int _foregroundIndex = 0;
    private int _positiveFillIndex = 0;
    private int _negativeFillIndex = 0;
    private int _highlightIndex = 0;
    private String _filename = null;
    private ColorFileAdapter _colorFileAdapter;
    private cgColormapEditorManager _colormapEditorManager;
    private boolean isPersistenceInitialized = false;
    private boolean _interpolationPoint[];
    private boolean _isBackgroundTransparent = false;
    private boolean _isColor = false;
    //we need to distinguish wiggle trace colors from amplitude fill colors
    private int _countWiggleColors = 0;
    /**
     * Set from the int.jcarnac.transfix system property. When enabled, color
     * models are always built without an alpha channel.
     */
    private static boolean enable_transfix = false;

    static {
        try {
            // Only "true", in any letter case, enables it. A denied property read leaves it off
            // and logs a warning.
            enable_transfix = "true".equalsIgnoreCase(System.getProperty("int.jcarnac.transfix"));
        } catch (SecurityException ex) {
            Logger.
                    getLogger(cgColorMap.class.getName()).
                    log(Level.WARNING, "int.jcarnac.transfix is not available because security exception. Default hint is used.", ex);
        }
    }

    /**
     * Constructs a default-initialized color map with a grayscale color
     * scheme, 32 colors in the ramp and 5 system colors.
     */
    public cgColorMap() {
        this(DEFAULT_COLOR_SIZE);
    }

    /**
     * Constructs color map from the specified size. Uses default color scheme
     * ("grayscale"). The size cannot be bigger than 256.
     *
     * @param csize - the size of the colormap.
     */
    public cgColorMap(int csize) {
        this(csize, true, false);
    }

    /**
     * Constructs a copy of specified <tt>cgColorMap</tt>.
     *
     * @param map - the {@link cgColorMap} to be copied.
     */
    public cgColorMap(cgColorMap map) {
        // this() first builds the default 37-entry map, and a null argument leaves exactly that.
        // _currentReservedColors is not copied and stays 5.
        this();

        if (map == null) {
            return;
        }

        _notify = map._notify;
        _rampSize = map._rampSize;
        _backgroundIndex = map._backgroundIndex;
        _foregroundIndex = map._foregroundIndex;
        _positiveFillIndex = map._positiveFillIndex;
        _negativeFillIndex = map._negativeFillIndex;
        _highlightIndex = map._highlightIndex;
        _filename = map._filename;
        _isBackgroundTransparent = map._isBackgroundTransparent;
        _isColor = map._isColor;
        _countWiggleColors = map._countWiggleColors;

        // The color model object is shared with the source, while the arrays are copied. The
        // listener vector is copied too, so the same listeners hear from both maps, unlike
        // clone(), which starts with none.
        _cm = map._cm;
        _listeners = (Vector<cgColorMapListener>) map._listeners.clone();
        _r = map._r.clone();
        _g = map._g.clone();
        _b = map._b.clone();
        _a = map._a.clone();
        _interpolationPoint = map._interpolationPoint.clone();

        // The persistence helpers are created fresh here rather than shared.
        if (map.isPersistenceInitialized) {
            initializePersistence();
        }
    }

    /**
     * Constructs a {@link cgColorMap} from the specified size, transparency and
     * color scheme.
     *
     * @param csize - the size of colormap, at most 256. By default,
     * <code>cgColorMap</code> has default system colors: background,
     * foreground, positive/negative filling, highlight. All the rest of the
     * entries form the color ramp.
     * @param transparent - if <code>true</code>, the background color will be
     * set to
     * <b>transparent</b>. In this case we can see through all areas filled with
     * {@link cgColorMap#getBackgroundIndex()}.
     * @param isColor - if <code>true</code>, the color scheme is
     * {@link cgColorMap#PALETTE_COLOR}. Otherwise the scheme is
     * {@link cgColorMap#PALETTE_GRAY}.
     */
    public cgColorMap(int csize, boolean transparent, boolean isColor) {
        this(csize, transparent, isColor, DEFAULT_SYSTEM_COLORS);
    }

    public cgColorMap(int csize, int cwiggleSize) {
        this(csize, true, false, DEFAULT_SYSTEM_COLORS + cwiggleSize);
        // The wiggle colors take the last cwiggleSize entries, after the five system colors.
        // Example for cgColorMap(37, 3): ramp 0..28, system colors 29..33, wiggle colors 34..36.
        // The wiggle colors stay opaque black from the initial fill.
        _countWiggleColors = cwiggleSize;
    }

    /**
     * Constructs a {@link cgColorMap} from the specified size, transparency and
     * color scheme.
     *
     * @param csize - the size of colormap, at most 256. By default,
     * {@link cgColorMap} has default system colors: background,
     * foreground, positive/negative filling, highlight. All the rest of the
     * entries form the color ramp.
     * @param transparent - if <code>true</code>, the background color will be
     * set to <b>transparent</b>. In this case we can see through all areas
     * filled with {@link cgColorMap#getBackgroundIndex()}.
     * @param isColor - if <code>true</code>, the color scheme is
     * {@link cgColorMap#PALETTE_COLOR}. Otherwise the scheme is
     * {@link cgColorMap#PALETTE_GRAY}.
     * @param nReservedColors - the number of entries reserved after the ramp,
     * at least 5.
     */
    public cgColorMap(int csize, boolean transparent, boolean isColor, int nReservedColors) {
        // Sizes above 256 are clamped, and fewer than 5 reserved entries are raised to 5.
        int size = (csize > MAX_SIZE) ? MAX_SIZE : csize;

        if (nReservedColors < DEFAULT_SYSTEM_COLORS) {
            nReservedColors = DEFAULT_SYSTEM_COLORS;
        }

        _r = new byte[size];
        _g = new byte[size];
        _b = new byte[size];
        _a = new byte[size];
        _interpolationPoint = new boolean[size];

        // Every entry starts as opaque black (-1 is 0xFF) and is not an interpolation point.
        for (int i = 0; i < size; i++) {
            _b[i] = _g[i] = _r[i] = 0;
            _a[i] = -1;
            setInterpolationPoint(i, false);
        }
        _filename = null;

        _isBackgroundTransparent = transparent;
        _isColor = isColor;

        //set default indexes for system colors
        setRampSize(size - nReservedColors);
        // Layout with the defaults, size 37: ramp 0..31, background 32, foreground 33, positive
        // fill 34, negative fill 35, highlight 36. Reserved entries beyond five follow the
        // highlight.
        setBackgroundIndex(size - nReservedColors);
        setForegroundIndex(size - nReservedColors + 1);
        setPositiveFillIndex(size - nReservedColors + 2);
        setNegativeFillIndex(size - nReservedColors + 3);
        setHighlightIndex(size - nReservedColors + 4);

        //set deafult system colors
        setBackground(Color.white);
        setForeground(Color.black);
        setPositiveFill(Color.black);
        setNegativeFill(Color.black);
        setHighlight(Color.red);

        // Must follow setBackground: it fills the ramp, zeroes the background alpha again and
        // builds the first color model.
        populate();

        _currentReservedColors = nReservedColors;
    }

    /**
     * Idempotent and lazy: the file adapter and editor manager are built only when a map is
     * loaded, saved, or copied from one that was.
     */
    private void initializePersistence() {
        if (isPersistenceInitialized) {
            return;
        }
        if (_colorFileAdapter == null) {
            _colorFileAdapter = new ColorFileAdapter();
        }
        if (_colormapEditorManager == null) {
            _colormapEditorManager = new cgColormapEditorManager();
        }
        isPersistenceInitialized = true;
    }

    /**
     * After some transformations color array may became bigger and the system
     * colors may be overwrited. That why this procedure should be used to move
     * the system colors into the free positions.
     *
     * @param start The start index of system colors.
     *
     * @see #setBackgroundIndex(int)
     */
    protected void moveSystemColors(int start) {
        // All five colors are read before any index moves, because the new range can overlap the
        // old one. Example: moving the start from 32 to 29 makes the new negative fill index 32,
        // the old background slot.
        Color bg = getColor(_backgroundIndex);
        Color fg = getColor(_foregroundIndex);
        Color pf = getColor(_positiveFillIndex);
        Color nf = getColor(_negativeFillIndex);
        Color h = getColor(_highlightIndex);

        setBackgroundIndex(start);
        setForegroundIndex(start + 1);
        setPositiveFillIndex(start + 2);
        setNegativeFillIndex(start + 3);
        setHighlightIndex(start + 4);

        setBackground(bg);
        setForeground(fg);
        setPositiveFill(pf);
        setNegativeFill(nf);
        setHighlight(h);
    }

    /**
     * Keeps the first min(old, new) entries. Added entries are all zero, which is transparent
     * black because their alpha is 0 too. Sizes at or below 0 are ignored and sizes above 256 are
     * clamped.
     */
    protected void reallocateColorArrays(int csize) {
        if (csize <= 0) {
            return;
        }

        int size = (csize > MAX_SIZE) ? MAX_SIZE : csize;

        if (getSize() != size) {
            byte[] _tr = new byte[size];
            byte[] _tg = new byte[size];
            byte[] _tb = new byte[size];
            byte[] _ta = new byte[size];

            int len = (_r.length < size) ? _r.length : size;

            System.arraycopy(_r, 0, _tr, 0, len);
            System.arraycopy(_g, 0, _tg, 0, len);
            System.arraycopy(_b, 0, _tb, 0, len);
            System.arraycopy(_a, 0, _ta, 0, len);

            _r = _tr;
            _g = _tg;
            _b = _tb;
            _a = _ta;
        }
    }

    /**
     * Returns the maximum size of {@link cgColorMap}.
     *
     * @return The maximum size of {@link cgColorMap}.
     */
    public static final int getMaxSize() {
        return MAX_SIZE;
    }

    /**
     * Sets the type of color map, that should be equal to the
     * one of predefined types: <b>PALETTE_COLOR</b> or
     * <b>PALETTE_GRAY</b>.
     *
     * @param type <b>PALETTE_COLOR</b> or <b>PALETTE_GRAY</b>
     */
    public void setPaletteType(int type) {
        if (type == PALETTE_COLOR) {
            _isColor = true;
        } else {
            _isColor = false;
        }
        populate();
    }

    /**
     * Returns the palette type of cgColorMap. It can be one of predefined
     * palette types: <b>PALETTE_COLOR</b> or <b>PALETTE_GRAY</b>.
     *
     * @return <b>PALETTE_COLOR</b> or <b>PALETTE_GRAY</b>.
     */
    public int getPaletteType() {
        if (_isColor) {
            return PALETTE_COLOR;
        } else {
            return PALETTE_GRAY;
        }
    }

    public IndexColorModel getColorModel() {
        return _cm;
    }

    /**
     * Sets the size of colormap. There must be greater or equal to 5.
     *
     * @param csize - the size of colormap.
     */
    public void setSize(int csize) {
        // Resizing discards every color: all entries become opaque black and all interpolation
        // points clear. The color model is kept until the next setColor, populate, rotate or load
        // rebuilds it.
        int size = (csize > MAX_SIZE) ? MAX_SIZE : csize;

        _r = new byte[size];
        _g = new byte[size];
        _b = new byte[size];
        _a = new byte[size];
        _interpolationPoint = new boolean[size];
        for (int i = 0; i < size; i++) {
            _b[i] = _g[i] = _r[i] = 0;
            _a[i] = -1;
            setInterpolationPoint(i, false);
        }

        // Keep the ramp size and system color indexes within the new size
        if (size < _rampSize) {
            _rampSize = size;
        }
        // Indexes past the new end fall back to 0, so several system colors can share entry 0.
        if (_backgroundIndex >= size) {
            _backgroundIndex = 0;
        }
        if (_foregroundIndex >= size) {
            _foregroundIndex = 0;
        }
        if (_positiveFillIndex >= size) {
            _positiveFillIndex = 0;
        }
        if (_negativeFillIndex >= size) {
            _negativeFillIndex = 0;
        }
        if (_highlightIndex >= size) {
            _highlightIndex = 0;
        }
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_SIZE));
        }
    }

    /**
     * Returns the size of colormap.
     *
     * @return The size of colormap.
     */
    public int getSize() {
        return _r.length;
    }

    /**
     * Returns the number of ramps in color map. It's included in overall number
     * of ramps.
     *
     * @return The number of color ramps.
     */
    public int getRampSize() {
        return _rampSize;
    }

    /**
     * Sets the number of color ramps.
     *
     * @param rsize The number of color ramps.
     */
    public void setRampSize(int rsize) {
        // An out-of-range size resizes the whole map to rsize plus the reserved count, clamped to
        // 256, which wipes all colors. The ramp is capped to what remains. Example with 5
        // reserved: rsize 300 gives size 256 and ramp 251.
        if (rsize < 0 || rsize > getSize()) {
            setSize(rsize + _currentReservedColors);
            if (rsize > MAX_SIZE - _currentReservedColors) {
                _rampSize = MAX_SIZE - _currentReservedColors;
            } else {
                _rampSize = rsize;
            }
        } else {
            _rampSize = rsize;
        }
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, RAMP_SIZE));
        }
    }

    /**
     * Returns the index of the foreground color in array of all colors of
     * colormap.
     *
     * @return The index of the foreground color.
     */
    public byte getForegroundIndex() {
        // Narrowed to byte, so indexes 128..255 come back negative. Mask with & 0xFF or use
        // getForegroundIntIndex.
        return (byte) _foregroundIndex;
    }

    public int getForegroundIntIndex() {
        return _foregroundIndex;
    }

    /**
     * Sets the index of the foreground color.
     *
     * @param index The index of the foreground color.
     */
    public void setForegroundIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return;
        }
        _foregroundIndex = index;
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Returns the index of the background color in an array of all colors.
     *
     * @return The index of the background color.
     */
    public byte getBackgroundIndex() {
        return (byte) _backgroundIndex;
    }

    public int getBackgroundFillIntIndex() {
        return _backgroundIndex;
    }

    /**
     * Sets the index of the background color.
     *
     * @param index The background color index.
     */
    public void setBackgroundIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return;
        }
        // With a transparent background, the old background becomes opaque again and the new one
        // gets alpha 0. Only the alpha array changes; the color model is not rebuilt.
        if (_isBackgroundTransparent == true) {
            _a[_backgroundIndex] = -1;
        }
        _backgroundIndex = index;
        if (_isBackgroundTransparent == true) {
            _a[_backgroundIndex] = 0;
        }
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Returns the index of the positive filling color in an array of all
     * colors.
     *
     * @return The index of the filling color.
     */
    public byte getPositiveFillIndex() {
        return (byte) _positiveFillIndex;
    }

    public int getPositiveFillIntIndex() {
        return _positiveFillIndex;
    }

    /**
     * Sets the index of the positive filling color.
     *
     * @param index The index of positive filling color.
     */
    public void setPositiveFillIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return;
        }
        _positiveFillIndex = index;
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Returns the index of the negative filling color in an array of all
     * colors.
     *
     * @return The index of the filling color.
     */
    public byte getNegativeFillIndex() {
        return (byte) _negativeFillIndex;
    }

    public int getNegativeFillIntIndex() {
        return _negativeFillIndex;
    }

    /**
     * Sets the index of the negative filling color.
     *
     * @param index The index of the negative filling color.
     */
    public void setNegativeFillIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return;
        }
        _negativeFillIndex = index;
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Returns the index of the highlight color in an array of all
     * colors.
     *
     * @return The index of the highlight color.
     */
    public byte getHighlightIndex() {
        return (byte) _highlightIndex;
    }

    public int getHighlightIntIndex() {
        return _highlightIndex;
    }

    /**
     * Sets the index of the highlight color.
     *
     * @param index The index of the highlight color.
     */
    public void setHighlightIndex(int index) {
        if (index < 0 || index >= getSize()) {
            return;
        }
        _highlightIndex = index;
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Returns the color with the given index from array of colors of the
     * colormap.
     *
     * @param index The color index.
     * @return The color.
     */
    public Color getColor(int index) {
        // transparent support
        int a = (_a[index] << 24) & 0xff000000;
        // Bytes are signed, so each shift sign-extends and the masks keep one channel each.
        // Example: red stored as (byte) 200 is -56; -56 << 16 is 0xFFC80000, masked to 0x00C80000.
        // Alpha -1 gives 0xFF000000, fully opaque.
        int r = (_r[index] << 16) & 0xff0000;
        int g = (_g[index] << 8) & 0xff00;
        int b = (_b[index]) & 0xff;
        return new Color(a | r | g | b, /*hasAlpha*/true);
    }

    /**
     * Returns the red, green, blue and alpha components of the colormap as
     * four arrays of 256 entries. The first 128 colors are stored starting at
     * offset 128, the remaining colors starting at offset 0.
     *
     * @return The component arrays of the colormap.
     */
    public byte[][] getColors() {
        byte[][] ret = new byte[4][256];
        int size = getSize();

        // Entry i lands at (i + 128) & 0xFF, so a table read with a signed byte index b finds its
        // color at b + 128. Example for size 200: entries 0..127 fill slots 128..255 and entries
        // 128..199 fill 0..71. Unused slots stay 0.
        System.arraycopy(_r, 0, ret[0], 128, Math.min(size, 128));
        System.arraycopy(_g, 0, ret[1], 128, Math.min(size, 128));
        System.arraycopy(_b, 0, ret[2], 128, Math.min(size, 128));
        System.arraycopy(_a, 0, ret[3], 128, Math.min(size, 128));

        if (size > 128) {
            System.arraycopy(_r, 128, ret[0], 0, (size - 128));
            System.arraycopy(_g, 128, ret[1], 0, (size - 128));
            System.arraycopy(_b, 128, ret[2], 0, (size - 128));
            System.arraycopy(_a, 128, ret[3], 0, (size - 128));
        }
        return ret;
    }

    /**
     * Returns the background color.
     *
     * @return The {@link java.awt.Color} of background color.
     */
    public Color getBackground() {
        return getColor(_backgroundIndex);
    }

    /**
     * Returns the foreground color.
     *
     * @return The {@link java.awt.Color} of foreground color.
     */
    public Color getForeground() {
        return getColor(_foregroundIndex);
    }

    /**
     * Returns the negative filling color.
     *
     * @return The color for filling.
     */
    public Color getNegativeFill() {
        return getColor(_negativeFillIndex);
    }

    /**
     * Returns the positive filling color.
     *
     * @return The color for filling.
     */
    public Color getPositiveFill() {
        return getColor(_positiveFillIndex);
    }

    /**
     * Returns the highlight color.
     *
     * @return The {@link java.awt.Color} of highlight color.
     */
    public Color getHighlight() {
        return getColor(_highlightIndex);
    }

    /**
     * Sets the color with the passed index, notifying the map listeners if
     * notification is enabled.
     *
     * @param index The index of the color in color map.
     * @param color The color.
     */
    public void setColor(int index, Color color) {
        setColor(index, color, _notify);
    }

    /**
     * Sets the color with the passed index.
     *
     * @param index The index of the color in color map.
     * @param color The color.
     * @param notify If <code>true</code>, the map listeners are notified.
     */
    public void setColor(int index, Color color, boolean notify) {
        // Only the upper bound is checked here; a negative index is rejected by the arrays
        // themselves. Each call rebuilds the color model over all entries, so bulk updates pass
        // notify false and notify once at the end.
        if (index >= getSize()) {
            return;
        }

        _r[index] = (byte) color.getRed();
        _g[index] = (byte) color.getGreen();
        _b[index] = (byte) color.getBlue();
        // Alpha comes from the Color, so setting the background color overwrites its transparency
        // until populate or setBackgroundIndex zeroes it again.
        _a[index] = (byte) color.getAlpha();
        _cm = newIndexColorModel(Byte.SIZE, getSize(), _r, _g, _b, _a);
        if (notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    /**
     * Sets the background color.
     *
     * @param background The {@link java.awt.Color} of background color.
     */
    public void setBackground(Color background) {
        setColor(_backgroundIndex, background);
    }

    /**
     * Sets the foreground color.
     *
     * @param foreground The {@link java.awt.Color} of foreground color.
     */
    public void setForeground(Color foreground) {
        setColor(_foregroundIndex, foreground);
    }

    /**
     * Sets the positive filling color.
     *
     * @param positiveFill The {@link java.awt.Color} of positive fill color.
     */
    public void setPositiveFill(Color positiveFill) {
        setColor(_positiveFillIndex, positiveFill);
    }

    /**
     * Sets the negative filling color.
     *
     * @param negativeFill The {@link java.awt.Color} of negative fill color.
     */
    public void setNegativeFill(Color negativeFill) {
        setColor(_negativeFillIndex, negativeFill);
    }

    /**
     * Sets the highlight color.
     *
     * @param highlight The {@link java.awt.Color} of highlight color.
     */
    public void setHighlight(Color highlight) {
        setColor(_highlightIndex, highlight);
    }

    public Color[] getColorRamp() {
        Color[] ret = new Color[_rampSize];
        for (int i = 0; i < _rampSize; i++) {
            ret[i] = getColor(i);
        }
        return ret;
    }

    /**
     * This method fills all ramps with the gray or the color scheme, depending
     * on the palette type.
     */
    public void populate() {
        // The ramp must hold at least one entry. With a ramp size of 0, n is -1 and the gray
        // branch writes index -1.
        int n = getRampSize() - 1;
        if (_isColor) {
            InterpolationColor(n);
        } else {
            // The gray ramp runs from opaque black at 0 to opaque white at n. InterpolationGray
            // fills between them and relies on these exact endpoint bytes.
            _b[0] = _g[0] = _r[0] = 0;
            _a[0] = -1;
            _a[n] = (byte) 0xff;
            _b[n] = (byte) 0xff;
            _g[n] = (byte) 0xff;
            _r[n] = (byte) 0xff;

            InterpolationGray(0, n);
        }

        // Reapplied on every populate because setColor writes the background's alpha from its
        // Color. That includes the constructor's opaque setBackground(Color.white).
        if (_isBackgroundTransparent == true) {
            _a[_backgroundIndex] = 0;
        }
        _cm = newIndexColorModel(Byte.SIZE, getSize(), _r, _g, _b, _a);

        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    private void InterpolationGray(int start, int end) {
        float weight1, weight2;
        // Read back as signed bytes, the endpoints set by populate are 0 and -1. So
        // Math.abs(weight2 * -1) is weight2, and each gray level is 255 * weight2. Example with
        // end 31 at i 15: weight2 is 15/31, about 0.484, giving gray 123.
        int r1 = _r[start];
        int r2 = _r[end];

        for (int i = start + 1; i < end; i++) {
            weight1 = (float) (i - end) / (float) (start - end);
            weight2 = (float) (i - start) / (float) (end - start);
            _b[i] = _g[i]
                    = _r[i] = (byte) (255 * (Math.abs(weight1 * r1) + Math.abs(weight2 * r2)));
            _a[i] = (byte) 0xff;
        }
    }

    private void InterpolationColor(int end) {
        float weight1, weight2;

        // med is end / 2 rounded up. The ramp goes from red to green over 0..med, then from green
        // to blue over med+1..end. Example for end 31: med is 16, entry 0 is red, 16 is green and
        // 31 is blue. With end 0 the weights are 0/0, NaN, which casts to 0, so the single entry
        // is black.
        int med = end / 2 + end % 2;

        for (int i = 0; i <= med; i++) {
            weight1 = (float) (med - i) / (float) (med);
            weight2 = (float) (i) / (float) (med);
            // Values above 127 wrap to negative bytes; getColor masks them back to 0..255.
            _r[i] = (byte) (255 * weight1);
            _g[i] = (byte) (255 * weight2);
            _b[i] = 0;
        }
        for (int i = med + 1; i <= end; i++) {
            weight1 = (float) (i - end) / (float) (med - end);
            weight2 = (float) (i - med) / (float) (end - med);
            _r[i] = 0;
            _g[i] = (byte) (255 * weight1);
            _b[i] = (byte) (255 * weight2);
        }
        for (int i = 0; i <= end; i++) {
            _a[i] = (byte) 0xff;
        }
    }

    /**
     * Adds a new listener to this {@link cgColorMap}.
     *
     * @param cml The {@link cgColorMapListener}.
     */
    public void addColorMapListener(cgColorMapListener cml) {
        _listeners.addElement(cml);
    }

    /**
     * Removes a listener from this {@link cgColorMap}.
     *
     * @param cml The {@link cgColorMapListener}.
     */
    public void removeColorMapListener(cgColorMapListener cml) {
        _listeners.removeElement(cml);
    }

    public void removeColorMapListeners() {
        _listeners.clear();
    }

    /**
     * Listeners are called in insertion order on the calling thread, and one that throws stops the
     * rest.
     */
    private void notifyListeners(cgColorMapListener.cgColorMapEvent e) {
        for (int i = 0; i < _listeners.size(); i++) {
            _listeners.get(i).colorMapUpdated(e);
        }
    }

    public void setNotify(boolean status) {
        _notify = status;
    }

    /**
     * Only field initializers run before load; the color arrays are allocated by setSize inside
     * load.
     */
    public cgColorMap(File file) throws IOException {
        load(file);
    }

    public boolean isInterpolationPoint(int index) {
        return _interpolationPoint[index];
    }

    public void setInterpolationPoint(int index, boolean value) {
        _interpolationPoint[index] = value;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies references, so the persistence helpers are shared with the
            // original. The arrays are copied, and the listeners start empty.
            cgColorMap clone = (cgColorMap) super.clone();
            clone._listeners = new Vector<cgColorMapListener>();
            clone._r = new byte[this._r.length];
            System.arraycopy(_r, 0, clone._r, 0, _r.length);
            clone._g = new byte[this._g.length];
            System.arraycopy(_g, 0, clone._g, 0, _g.length);
            clone._b = new byte[this._b.length];
            System.arraycopy(_b, 0, clone._b, 0, _b.length);
            clone._a = new byte[this._a.length];
            System.arraycopy(_a, 0, clone._a, 0, _a.length);
            clone._interpolationPoint = new boolean[this._interpolationPoint.length];
            System.arraycopy(_interpolationPoint, 0, clone._interpolationPoint, 0, _interpolationPoint.length);
            clone._cm = newIndexColorModel(Byte.SIZE, clone.getSize(), clone._r, clone._g, clone._b, clone._a);

            return (clone);
        } catch (CloneNotSupportedException e) {
            throw (new UnsupportedOperationException(e));
        }
    }

    private void load(BufferedReader in) throws IOException {

        // Notifications are held back while the map is rebuilt and restored afterwards, so
        // listeners get one event at the end.
        boolean oldNotify = _notify;
        _notify = false;
        if (!isPersistenceInitialized) {
            this.initializePersistence();
        }

        _colorFileAdapter.load(in, _colormapEditorManager);
        Color[] colorRamp = _colorFileAdapter.getColorArray("Color Ramp");
        // A loaded map always has its ramp plus exactly five system colors, a transparent
        // background and the color palette. Example: a 32-color ramp gives size 37 and the default
        // layout. Ramps longer than 251 are clamped by setSize, and the extra entries are ignored.
        setSize(colorRamp.length + DEFAULT_SYSTEM_COLORS);
        _isBackgroundTransparent = true;
        _isColor = true;
        setRampSize(getSize() - DEFAULT_SYSTEM_COLORS);
        setBackgroundIndex(getSize() - DEFAULT_SYSTEM_COLORS);
        setForegroundIndex(getSize() - DEFAULT_SYSTEM_COLORS + 1);
        setPositiveFillIndex(getSize() - DEFAULT_SYSTEM_COLORS + 2);
        setNegativeFillIndex(getSize() - DEFAULT_SYSTEM_COLORS + 3);
        setHighlightIndex(getSize() - DEFAULT_SYSTEM_COLORS + 4);

        Color[] arr = _colorFileAdapter.getColorArray("Background");
        // Each section is read for its first element only. The background's alpha comes from the
        // file's color, because setColor overwrites the alpha zeroed by setBackgroundIndex.
        setBackground(arr[0]);
        arr = _colorFileAdapter.getColorArray("Foreground");
        setForeground(arr[0]);
        arr = _colorFileAdapter.getColorArray("Positive MF");
        setPositiveFill(arr[0]);
        arr = _colorFileAdapter.getColorArray("Negative MF");
        setNegativeFill(arr[0]);
        arr = _colorFileAdapter.getColorArray("Highlighting");
        setHighlight(arr[0]);
        for (int i = 0; i < getRampSize(); i++) {
            setColor(i, colorRamp[i], false);
            setInterpolationPoint(i, false);
        }
        _cm = newIndexColorModel(Byte.SIZE, getSize(), _r, _g, _b, _a);

        _notify = oldNotify;
        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }

    public void load(File file) throws IOException {
        // A file whose name is the text "null" is skipped without changing the map.
        if (file.getName().equals("null")) {
            return;
        }
        _filename = file.getAbsolutePath();

        BufferedReader in = new BufferedReader(new FileReader(_filename), 256);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    public void load(InputStream is) throws IOException {
        // InputStreamReader without a charset decodes with the platform default.
        load(new InputStreamReader(is));
    }

    public void load(Reader r) throws IOException {
        BufferedReader in = new BufferedReader(r);
        // The caller's reader is not closed here.
        load(in);
    }

    public void save(File file) throws IOException {
        if (file.getName().equals("null")) {
            return;
        }

        if (!isPersistenceInitialized) {
            this.initializePersistence();
        }

        _colorFileAdapter.clearAllColorArrays();

        Color[] arr = getColorRamp();
        // These section names must match the ones read by load.
        _colorFileAdapter.setColorArray("Color Ramp", arr);

        arr = new Color[1];
        arr[0] = getForeground();
        _colorFileAdapter.setColorArray("Foreground", arr);

        arr = new Color[1];
        arr[0] = getBackground();
        _colorFileAdapter.setColorArray("Background", arr);

        arr = new Color[1];
        arr[0] = getPositiveFill();
        _colorFileAdapter.setColorArray("Positive MF", arr);

        arr = new Color[1];
        arr[0] = getNegativeFill();
        _colorFileAdapter.setColorArray("Negative MF", arr);

        arr = new Color[1];
        arr[0] = getHighlight();
        _colorFileAdapter.setColorArray("Highlighting", arr);

        _filename = file.getAbsolutePath();
        PrintWriter fileWriter = new PrintWriter(new FileOutputStream(file));
        try {
            if (_colorFileAdapter == null) {
                _colorFileAdapter = new ColorFileAdapter();
            }
            _colorFileAdapter.save(fileWriter);
        } finally {
            fileWriter.close();
        }
    }

    public void rotate(int delta) {
        // delta must be non-negative and the ramp non-empty: the modulo divides by the ramp size,
        // and delta sizes the temporary arrays. Only the ramp rotates, toward higher indexes.
        // Example: ramp 32 with delta 35 becomes 3, so entries 29..31 move to 0..2 and entries
        // 0..28 move to 3..31.
        delta = delta % getRampSize();
        int max = getRampSize() - delta;
        byte[] _tempR = new byte[delta];
        byte[] _tempG = new byte[delta];
        byte[] _tempB = new byte[delta];
        byte[] _tempA = new byte[delta];
        // The last delta entries are saved first because the in-place shift below overwrites them.
        // System.arraycopy handles the overlapping ranges as if it copied through a temporary
        // array.
        for (int i = max; i < getRampSize(); i++) {
            _tempR[i - max] = _r[i];
            _tempG[i - max] = _g[i];
            _tempB[i - max] = _b[i];
            _tempA[i - max] = _a[i];
        }

        // shift colors in an array of all colors
        System.arraycopy(_r, 0, _r, delta, max);
        System.arraycopy(_g, 0, _g, delta, max);
        System.arraycopy(_b, 0, _b, delta, max);
        System.arraycopy(_a, 0, _a, delta, max);

        System.arraycopy(_tempR, 0, _r, 0, delta);
        System.arraycopy(_tempG, 0, _g, 0, delta);
        System.arraycopy(_tempB, 0, _b, 0, delta);
        System.arraycopy(_tempA, 0, _a, 0, delta);

        _cm = newIndexColorModel(Byte.SIZE, getSize(), _r, _g, _b, _a);

        if (_notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }

    }

    public void linearInterpolation(int start, int end) {
        linearInterpolation(start, end, true);
    }

    public void linearInterpolation(int start, int end, boolean notify) {
        float weight1, weight2;
        // Blends red, green and blue between the endpoints, which stay unchanged, and each inner
        // entry keeps its own alpha. Needs start < end, otherwise nothing changes. Example from
        // black at 0 to white at 10: entry 5 gets 127, as 127.5 truncates.
        Color startColor = getColor(start);
        int r1 = startColor.getRed();
        int g1 = startColor.getGreen();
        int b1 = startColor.getBlue();
        Color endColor = getColor(end);
        int r2 = endColor.getRed();
        int g2 = endColor.getGreen();
        int b2 = endColor.getBlue();

        for (int i = start + 1; i < end; i++) {
            weight1 = (float) (i - end) / (float) (start - end);
            weight2 = (float) (i - start) / (float) (end - start);
            setColor(i, new Color((int) ((weight1 * r1) + (weight2 * r2)), (int) ((weight1 * g1) + (weight2 * g2)),
                    (int) ((weight1 * b1) + (weight2 * b2)), getColor(i).getAlpha()), false);
        }
        _cm = newIndexColorModel(Byte.SIZE, getSize(), _r, _g, _b, _a);
        if (notify == true) {
            notifyListeners(new cgColorMapListener.cgColorMapEvent(this, COLORMAP_CHANGED));
        }
    }
    /**
     * Field initializers run before any constructor body, so while the four-argument constructor
     * runs, setRampSize sees 5 here. The constructor stores its own reserved count only as its
     * last step.
     */
    private int _currentReservedColors = DEFAULT_SYSTEM_COLORS;

    public void setWiggleColorCount(int count) {

        if (_countWiggleColors == count || count < 0) {
            return;
        }
        // The reserved count swaps the old wiggle count for the new one. Example with size 37, 5
        // reserved, count 0 to 3: 8 reserved, ramp 29, system colors at 29..33, wiggle colors at
        // 34..36 set to black. A count the map cannot hold changes nothing.
        int nReservedColors = _currentReservedColors - _countWiggleColors + count;
        int nRampSize = getSize() - nReservedColors;
        if (nRampSize < 0) {
            return;
        }

        _currentReservedColors = nReservedColors;
        _countWiggleColors = count;
        // Move system colors to a new positions.
        moveSystemColors(nRampSize);

        setRampSize(nRampSize);

        for (int i = 0; i < _countWiggleColors; ++i) {
            setWiggleColor(i, Color.black);
        }
    }

    public int getWiggleColorCount() {
        return _countWiggleColors;
    }

    public boolean IsWiggleColorMap() {
        return getWiggleColorCount() > 0;
    }

    public Color[] getWiggleColorRamp() {
        Color[] ret = new Color[_countWiggleColors];
        for (int i = 0; i < _countWiggleColors; i++) {
            ret[i] = getWiggleColor(i);
        }
        return ret;
    }

    public byte getWiggleColorIndex(int index) {

        // Wiggle colors are the last getWiggleColorCount entries. Example with size 37 and 3
        // wiggle colors: index 1 gives 35, while index 5 gives 39, past the end, so the foreground
        // index is used. The result is a byte, so callers mask it with & 0xFF.
        int rindex = getSize() - getWiggleColorCount() + index;
        if (rindex > getSize() - 1) {
            rindex = getForegroundIndex();
        }
        return (byte) rindex;
    }

    public Color getWiggleColor(int index) {
        return getColor(getWiggleColorIndex(index) & 0xFF);
    }

    public void setWiggleColor(int index, Color color, boolean notify) {
        setColor(getWiggleColorIndex(index) & 0xFF, color, notify);

    }

    public void setWiggleColor(int index, Color color) {
        setWiggleColor(index, color, _notify);
    }

    private IndexColorModel newIndexColorModel(int bits, int size, byte[] r, byte[] g, byte[] b, byte[] a) {
        // the alpha channel is used only if some entry is not fully opaque
        boolean useAlpha = false;
        // The model carries alpha only when some entry is not 0xFF and the transfix property is
        // off. Example: a transparent background has alpha 0 at its index, so the six-argument
        // constructor is used. With transfix on, the same map is built opaque.
        if (a != null && !enable_transfix) {
            for (int index = 0; index < size; index++) {
                if (a[index] != (byte) 0xff) {
                    useAlpha = true;
                    break;
                }
            }
        }
        IndexColorModel icm = null;
        if (useAlpha) {
            icm = new IndexColorModel(bits, size, r, g, b, a);
        } else {
            icm = new IndexColorModel(bits, size, r, g, b);
        }
        return icm;
    }
}
