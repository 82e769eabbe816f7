package com.quatetix.mscope.common.util;

/**
 * Null-safe equality and default-value helpers.
 */
public final class EqualityUtils
{
    private EqualityUtils()
    {
    }

    /**
     * @return true when both are null or the first equals the second
     */
    public static boolean areEqual(Object a, Object b)
    {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * @return the value, or the default when the value is null
     */
    public static <T> T orDefault(T value, T defaultValue)
    {
        return value != null ? value : defaultValue;
    }
}
