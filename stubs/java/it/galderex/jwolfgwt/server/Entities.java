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
import java.util.regex.Pattern;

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
		Method getter = getter(c, name);
		Method found = null;
		for (Method m : c.getMethods()) {
			if (m.getName().equals(setName) && m.getParameterCount() == 1) {
				if (getter == null || m.getParameterTypes()[0].isAssignableFrom(getter.getReturnType()))
					return m;
				found = m;
			}
		}
		return found;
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

	/** Sets the property path; the value is converted to the setter's type when it is a number or text. */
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
			m.invoke(target, convert(value, m.getParameterTypes()[0]));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write " + path + " of " + bean.getClass().getName(), e);
		}
	}

	/** Value converted to type (numbers between each other, text to numbers, enums, booleans). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object convert(Object value, Class<?> type) {
		if (value == null || type.isInstance(value))
			return value;
		Class<?> t = type.isPrimitive() ? box(type) : type;
		if (t.isInstance(value))
			return value;
		String text = value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
		if (Number.class.isAssignableFrom(t) && (value instanceof Number || !text.trim().isEmpty())) {
			BigDecimal n = value instanceof Number ? new BigDecimal(text) : new BigDecimal(text.trim());
			if (t == Long.class)
				return n.longValue();
			if (t == Integer.class)
				return n.intValue();
			if (t == Short.class)
				return n.shortValue();
			if (t == Byte.class)
				return n.byteValue();
			if (t == Double.class)
				return n.doubleValue();
			if (t == Float.class)
				return n.floatValue();
			if (t == BigDecimal.class)
				return n;
			if (t == java.math.BigInteger.class)
				return n.toBigInteger();
		}
		if (t == String.class)
			return text;
		if (t == Boolean.class)
			return Boolean.valueOf(text);
		if (t.isEnum())
			return Enum.valueOf((Class<Enum>) t, text);
		if (t == Date.class && value instanceof Number)
			return new Date(((Number) value).longValue());
		return value;
	}

	private static Class<?> box(Class<?> p) {
		if (p == int.class)
			return Integer.class;
		if (p == long.class)
			return Long.class;
		if (p == boolean.class)
			return Boolean.class;
		if (p == double.class)
			return Double.class;
		if (p == float.class)
			return Float.class;
		if (p == short.class)
			return Short.class;
		if (p == byte.class)
			return Byte.class;
		return Character.class;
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
	 * dates, booleans, enums by name, text); null is less than anything. Null when incomparable.
	 */
	public static Integer compare(Object a, Object b) {
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		a = normalize(a);
		b = normalize(b);
		if (a instanceof BigDecimal || b instanceof BigDecimal) {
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

	private static Object normalize(Object v) {
		if (v instanceof Number)
			return v instanceof BigDecimal ? v : number(v);
		if (v instanceof Enum)
			return ((Enum<?>) v).name();
		if (v instanceof Character)
			return v.toString();
		if (v instanceof Date)
			return new Date(((Date) v).getTime());
		return v;
	}

	private static BigDecimal number(Object v) {
		if (v instanceof BigDecimal)
			return (BigDecimal) v;
		if (v instanceof Date)
			return BigDecimal.valueOf(((Date) v).getTime());
		try {
			if (v instanceof Double || v instanceof Float) {
				double d = ((Number) v).doubleValue();
				return Double.isNaN(d) || Double.isInfinite(d) ? null : BigDecimal.valueOf(d);
			}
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
		String s = v == null ? "" : v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
		return ignoreCase ? s.toLowerCase(Locale.ROOT) : s;
	}

	// ------------------------------------------------------------------ criteria

	/** Whether the entity satisfies the criterion (null criterion: always). */
	public static boolean matches(Object entity, ClientCriterion c) {
		if (c == null || c.getType() == null)
			return true;
		Serializable[] p = c.getParams() == null ? new Serializable[0] : c.getParams();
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
		if (p.length == 0)
			throw new IllegalArgumentException("Criterion without field: " + c);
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
		case iNotEqual:
			return !(v != null && a != null && text(v, true).equals(text(a, true)));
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
		case iNotContains:
		case startsWith:
		case iStartsWith:
		case notStartsWith:
		case iNotStartsWith:
		case endsWith:
		case iEndsWith:
		case notEndsWith:
		case iNotEndsWith:
			return textMatch(c.getType().name(), v, a);
		case regexp:
		case iregexp:
			if (a == null)
				return true;
			return Pattern.compile(a.toString(), c.getType() == ClientCriterion.Type.iregexp ? Pattern.CASE_INSENSITIVE : 0)
					.matcher(text(v, false)).find();
		case isNull:
			return v == null || "".equals(v);
		case notNull:
			return !(v == null || "".equals(v));
		case inSet:
		case notInSet: {
			boolean in = false;
			for (int i = 1; i < p.length && !in; i++)
				in = eq(v, p[i]);
			return in == (c.getType() == ClientCriterion.Type.inSet);
		}
		case between:
			return cmp(v, a, 1, false) && cmp(v, b, -1, false);
		case betweenInclusive:
			return cmp(v, a, 1, true) && cmp(v, b, -1, true);
		default:
			break;
		}
		// ...Field: the value is the other field's name
		Object o = a == null ? null : get(entity, a.toString());
		switch (c.getType()) {
		case equalsField:
			return eq(v, o);
		case notEqualField:
			return !eq(v, o);
		case greaterThanField:
			return cmp(v, o, 1, false);
		case lessThanField:
			return cmp(v, o, -1, false);
		case greaterOrEqualField:
			return cmp(v, o, 1, true);
		case lessOrEqualField:
			return cmp(v, o, -1, true);
		case containsField:
			return textMatch("contains", v, o);
		case startsWithField:
			return textMatch("startsWith", v, o);
		case endsWithField:
			return textMatch("endsWith", v, o);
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

	/** Sorts by the property paths ("-name" descending); text ignoring case first. */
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
					Object a = get(x, path), b = get(y, path);
					int r;
					if (a instanceof String && b instanceof String) {
						r = ((String) a).compareToIgnoreCase((String) b);
						if (r == 0)
							r = ((String) a).compareTo((String) b);
					} else {
						Integer i = Entities.compare(a, b);
						r = i == null ? String.valueOf(a).compareTo(String.valueOf(b)) : i;
					}
					return desc ? -r : r;
				}
			};
			comparator = comparator == null ? c : comparator.thenComparing(c);
		}
		if (comparator != null)
			Collections.sort(entities, comparator);
	}
}
