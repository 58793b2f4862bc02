package com.quavilio.util.internal;

/**
 * This class contains constants for the INT package.
 */
public class IntGui 
{
    private static String INT_PRODUCT = "INT GUI Utilites Package";
    private static String INT_VERSION = "";

    /**
     * CVS expands this $Name$ keyword to the tag used at checkout.
     */
    private static String _CVS_TAG_NAME = "$Name: tag_3_1_0_14 $";
}
