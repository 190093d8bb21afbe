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

	public static String capitalize(String s) {
		if (isEmpty(s))
			return s;
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** Replaces every occurrence of search (taken literally) with replacement. */
	public static String replace(String text, String search, String replacement) {
		if (text == null || isEmpty(search) || replacement == null)
			return text;
		return text.replace(search, replacement);
	}
}
