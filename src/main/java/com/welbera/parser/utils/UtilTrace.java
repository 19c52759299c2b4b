package com.welbera.parser.utils;

import java.util.logging.Logger;

/**
 * Writes the parser's trace through java.util.logging, under the logger of the class name given.
 */
public class UtilTrace
{
    public static void info(String strClassName, String strMessage)
    {
        // The logger is looked up on every call, so the level and handlers are whatever is set for
        // that name.
        Logger.getLogger(strClassName).info(strMessage);
    }

    public static void severe(String strClassName, String strMessage)
    {
        Logger.getLogger(strClassName).severe(strMessage);
    }
}
