package com.quavilio.util.i18n;

import java.util.ResourceBundle;

/**
 * Gives the display strings of the package, read from the resource bundle
 * <code>com.quavilio.util.i18n.messages</code> of the default locale.
 */
public class ResourceLoader {

   private static final String BUNDLE_NAME = "com.quavilio.util.i18n.messages";

   /**
    * Returns the display string stored under the given key; an unknown key throws
    * java.util.MissingResourceException.
    */
   public static String getString(String key) {
      return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
   } // getString()

}  // ResourceLoader
