/*
 * Extends ColormapEditorManager with a fixed list of seven color array names and maps each name to
 * a localized tab title.
 */
package com.quavilio.util.gui.coloreditor;

import com.quavilio.util.i18n.ResourceLoader;

public class cgColormapEditorManager extends ColormapEditorManager {
	public static final String POSITIVE_MF = "Positive MF";
	public static final String NEGATIVE_MF = "Negative MF";
	public static final String WIGGLE_COLORS = "Wiggle Colors";
	public cgColormapEditorManager() {
        super();
	}
	
	public cgColormapEditorManager(String colorMapFileName) {
        super(colorMapFileName);
	}

	/**
	 * Builds a new array on each call, so callers may change it without affecting later results.
	 */
	public String[] getSupportedColorArrayNames(){
        String[] names =  {"Color Ramp", POSITIVE_MF, NEGATIVE_MF, "Foreground", "Background", "Highlighting",WIGGLE_COLORS};
        return names;
		
	}
    public String getInternationalizedTabName(String tabNameKey) {
        // Matching ignores case, so "background" and "Background" both resolve; a name outside the
        // seven supported ones returns null.
        if (tabNameKey.equalsIgnoreCase("Color Ramp")) {
            return ResourceLoader.getString("@167.COLOR_RAMP");
        } else if (tabNameKey.equalsIgnoreCase(POSITIVE_MF)) {
            return ResourceLoader.getString("@172.POSITIVE_MF");
        } else if (tabNameKey.equalsIgnoreCase(NEGATIVE_MF)) {
            return ResourceLoader.getString("@173.NEGATIVE_MF");
        } else if (tabNameKey.equalsIgnoreCase("Foreground")) {
            return ResourceLoader.getString("@168.FOREGROUND");
        } else if (tabNameKey.equalsIgnoreCase("Background")) {
            return ResourceLoader.getString("@169.BACKGROUND");
        } else if (tabNameKey.equalsIgnoreCase("Highlighting")) {
            return ResourceLoader.getString("@170.HIGHLIGHTING");
        } else if (tabNameKey.equalsIgnoreCase(WIGGLE_COLORS)) {
            return ResourceLoader.getString("@461.WIGGLE_COLORS");
        }
        else
        	return null;
    }
}
