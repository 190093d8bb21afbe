// Stand-in for the maker's non-public jwolf library: enum helpers (GWT-translatable).
package it.galderex.jwolf.utils;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class EnumUtils {

	/** The constant of values whose name() is name, or null (also for a null name). */
	public static <T extends Enum<?>> T readEnum(String name, T[] values) {
		if (name == null || values == null)
			return null;
		for (T value : values) {
			if (value != null && value.name().equals(name))
				return value;
		}
		return null;
	}

	/** Value map for a select item: name() of each constant to its toString(), in order. */
	public static <T extends Enum<?>> LinkedHashMap<Serializable, String> enumToValueMap(T[] values) {
		LinkedHashMap<Serializable, String> ret = new LinkedHashMap<Serializable, String>();
		if (values != null) {
			for (T value : values) {
				ret.put(value.name(), value.toString());
			}
		}
		return ret;
	}
}
