package com.quatetix.mscope.common.util;

/**
 * Lenient number parsing.
 */
public final class ParseUtils
{
    private ParseUtils()
    {
    }

    /**
     * @return the integer the trimmed text holds, or the default when it holds none
     */
    public static int parseIntOrDefault(String text, int defaultValue)
    {
        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }
}
