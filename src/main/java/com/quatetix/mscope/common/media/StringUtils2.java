package com.quatetix.mscope.common.media;

import java.util.Objects;

/**
 * Null-safe string helpers used across the viewer, the tools and the imaging code.
 */
public final class StringUtils2 {

	private StringUtils2() {
	}

	/** Whether the text is null or has no characters. */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** Whether the text is null or holds only whitespace. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** The text trimmed, or null for null. */
	public static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** Whether both are null or equal. */
	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** Whether both are null or equal ignoring case. */
	public static boolean matchesIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** A description of the object for messages and logs: its toString, or "null". */
	public static String describe(Object o) {
		return String.valueOf(o);
	}
}
