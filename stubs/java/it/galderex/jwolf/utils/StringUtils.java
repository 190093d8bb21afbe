// Stand-in for the maker's non-public jwolf library: string helpers (GWT-translatable).
package it.galderex.jwolf.utils;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True for null, or when the value's text is empty or only whitespace. */
	public static boolean isBlank(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(Object value) {
		return !isBlank(value);
	}
}
