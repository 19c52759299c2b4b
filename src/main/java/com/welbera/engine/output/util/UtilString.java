package com.welbera.engine.output.util;

public class UtilString
{
    /**
     * True for null or "".
     */
    public static boolean isNull(String strValue)
    {
        // Whitespace-only text is not empty here; pass it through normalize first to treat it as
        // empty.
        return strValue == null || strValue.isEmpty();
    }

    /**
     * null becomes "", other text is trimmed.
     */
    public static String normalize(String strValue)
    {
        if (strValue == null) {
            return "";
        }
        return strValue.trim();
    }
}
