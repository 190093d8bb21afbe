// Stand-in for the server of the maker's non-public jwolfgwt library: property access by reflection
// (dotted paths through nested objects), ClientCriterion filtering and sorting of entities.
package it.galderex.jwolfgwt.server;

import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Entities {

	private Entities() {
	}

	// ------------------------------------------------------------------ properties

	private static Method getter(Class<?> c, String name) {
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method m = c.getMethod(prefix + cap);
				if (m.getParameterCount() == 0 && m.getReturnType() != void.class)
					return m;
			} catch (NoSuchMethodException e) {
				// next
			}
		}
		return null;
	}

	private static Method setter(Class<?> c, String name) {
		String setName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : c.getMethods())
			if (m.getName().equals(setName) && m.getParameterCount() == 1)
				return m;
		return null;
	}

	/** The value of the property path ("customer.name"); null when a step is null or unknown. */
	public static Object get(Object bean, String path) {
		Object value = bean;
		for (String name : path.split("\\.")) {
			if (value == null || name.isEmpty())
				return null;
			Method m = getter(value.getClass(), name);
			if (m == null)
				return null;
			try {
				value = m.invoke(value);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read " + path + " of " + bean.getClass().getName(), e);
			}
		}
		return value;
	}

	/** Sets the property path (the value has the property's type). */
	public static void set(Object bean, String path, Object value) {
		int dot = path.lastIndexOf('.');
		Object target = dot < 0 ? bean : get(bean, path.substring(0, dot));
		String name = path.substring(dot + 1);
		if (target == null)
			return;
		Method m = setter(target.getClass(), name);
		if (m == null)
			return;
		try {
			m.invoke(target, value);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + path + " of " + bean.getClass().getName(), e);
		}
	}

	/** The entity's id (getId()). */
	public static Serializable getId(Object entity) {
		return (Serializable) get(entity, "id");
	}

	/** Id equality across numeric types and text ("3", 3, 3L). */
	public static boolean sameId(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		Integer c = compare(a, b);
		return c != null ? c == 0 : a.equals(b);
	}

	/** Whether an id counts as unset: null, 0 or empty text. */
	public static boolean unsetId(Object id) {
		return id == null || "".equals(id) || (id instanceof Number && ((Number) id).doubleValue() == 0);
	}

	// ------------------------------------------------------------------ comparison

	/**
	 * Compares two values of possibly different types (numbers of any class, numbers and their text,
	 * dates, booleans, text); null is less than anything. Null when incomparable.
	 */
	public static Integer compare(Object a, Object b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		if (a instanceof Number || b instanceof Number) {
			BigDecimal x = number(a), y = number(b);
			if (x != null && y != null)
				return x.compareTo(y);
		}
		if (a instanceof Date && b instanceof Date) {
			Date x = (Date) a, y = (Date) b;
			// A date without time of day is a logical date: compare days only.
			if (isMidnight(y) && !isMidnight(x))
				x = day(x);
			else if (isMidnight(x) && !isMidnight(y))
				y = day(y);
			return x.compareTo(y);
		}
		if (a instanceof Boolean || b instanceof Boolean)
			return Boolean.valueOf(String.valueOf(a)).compareTo(Boolean.valueOf(String.valueOf(b)));
		if (a instanceof Date || b instanceof Date)
			return null;
		return a.toString().compareTo(b.toString());
	}

	private static BigDecimal number(Object v) {
		try {
			return new BigDecimal(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean isMidnight(Date d) {
		return day(d).getTime() == d.getTime();
	}

	private static Date day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private static boolean eq(Object a, Object b) {
		if (a == null || b == null)
			return a == b;
		Integer c = compare(a, b);
		return c != null && c == 0;
	}

	/** compare(a, b) satisfies test; false when either is null or they are incomparable. */
	private static boolean cmp(Object a, Object b, int sign, boolean orEqual) {
		if (a == null || b == null)
			return false;
		Integer c = compare(a, b);
		return c != null && (c == 0 ? orEqual : Integer.signum(c) == sign);
	}

	private static String text(Object v, boolean ignoreCase) {
		String s = v == null ? "" : v.toString();
		return ignoreCase ? s.toLowerCase(Locale.ROOT) : s;
	}

	// ------------------------------------------------------------------ criteria

	/** Whether the entity satisfies the criterion (null criterion: always). */
	public static boolean matches(Object entity, ClientCriterion c) {
		if (c == null)
			return true;
		Serializable[] p = c.getParams();
		switch (c.getType()) {
		case and:
			for (Serializable s : p)
				if (!matches(entity, (ClientCriterion) s))
					return false;
			return true;
		case or:
			for (Serializable s : p)
				if (matches(entity, (ClientCriterion) s))
					return true;
			return p.length == 0;
		case not:
			for (Serializable s : p)
				if (!matches(entity, (ClientCriterion) s))
					return true;
			return false;
		default:
			break;
		}
		Object v = get(entity, (String) p[0]);
		Object a = p.length > 1 ? p[1] : null;
		Object b = p.length > 2 ? p[2] : null;
		switch (c.getType()) {
		case equals:
			return eq(v, a);
		case notEqual:
			return !eq(v, a);
		case iEquals:
			return v != null && a != null && text(v, true).equals(text(a, true));
		case greaterThan:
			return cmp(v, a, 1, false);
		case lessThan:
			return cmp(v, a, -1, false);
		case greaterOrEqual:
			return cmp(v, a, 1, true);
		case lessOrEqual:
			return cmp(v, a, -1, true);
		case contains:
		case iContains:
		case notContains:
		case startsWith:
		case iStartsWith:
		case notStartsWith:
		case endsWith:
		case notEndsWith:
			return textMatch(c.getType().name(), v, a);
		case isNull:
			return v == null || "".equals(v);
		case notNull:
			return !(v == null || "".equals(v));
		case inSet:
			for (int i = 1; i < p.length; i++)
				if (eq(v, p[i]))
					return true;
			return false;
		case between:
			return cmp(v, a, 1, false) && cmp(v, b, -1, false);
		case betweenInclusive:
			return cmp(v, a, 1, true) && cmp(v, b, -1, true);
		case equalsField:
			return eq(v, get(entity, a.toString()));
		case notEqualField:
			return !eq(v, get(entity, a.toString()));
		default:
			throw new IllegalArgumentException("Unsupported criterion: " + c);
		}
	}

	/** contains / startsWith / endsWith, with the "i" (ignore case) and "not" variants by name. */
	private static boolean textMatch(String op, Object v, Object a) {
		boolean ignoreCase = op.startsWith("i");
		String base = ignoreCase ? op.substring(1) : op;
		boolean negate = base.startsWith("not");
		base = (negate ? base.substring(3) : base).toLowerCase(Locale.ROOT);
		String s = text(v, ignoreCase), t = text(a, ignoreCase);
		boolean r = base.equals("contains") ? s.contains(t) : base.equals("startswith") ? s.startsWith(t) : s.endsWith(t);
		return r != negate;
	}

	/** The entities matching the criterion. */
	public static <T> List<T> filter(List<T> entities, ClientCriterion criterion) {
		List<T> ret = new ArrayList<T>();
		for (T e : entities)
			if (matches(e, criterion))
				ret.add(e);
		return ret;
	}

	/** Sorts by the property paths ("-name" descending). */
	public static <T> void sort(List<T> entities, String[] sorting) {
		if (sorting == null || sorting.length == 0)
			return;
		Comparator<T> comparator = null;
		for (String s : sorting) {
			if (s == null || s.isEmpty() || s.equals("-"))
				continue;
			final boolean desc = s.startsWith("-");
			final String path = desc ? s.substring(1) : s;
			Comparator<T> c = new Comparator<T>() {
				@Override
				public int compare(T x, T y) {
					int r = Entities.compare(get(x, path), get(y, path));
					return desc ? -r : r;
				}
			};
			comparator = comparator == null ? c : comparator.thenComparing(c);
		}
		if (comparator != null)
			Collections.sort(entities, comparator);
	}
}
