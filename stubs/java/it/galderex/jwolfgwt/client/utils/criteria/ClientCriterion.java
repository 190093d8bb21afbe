// Stand-in for the maker's non-public jwolfgwt library: a filter criterion sent to the server.
package it.galderex.jwolfgwt.client.utils.criteria;

import java.io.Serializable;

/**
 * For and / or / not, params are the nested ClientCriterion objects. For the other types, params[0]
 * is the field name and the rest are the values (one for comparisons, the set for inSet, start and
 * end for between, none for isNull / notNull, the other field's name for the ...Field types).
 */
public class ClientCriterion implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The operators of SmartGWT's OperatorId that SmartGwtCriteriaUtils, the grids' filter editors
	 * and the datasource's criteria conversion produce; each constant's name is the OperatorId value.
	 */
	public enum Type {
		and, or, not,
		equals, notEqual, iEquals, greaterThan, lessThan, greaterOrEqual, lessOrEqual,
		contains, startsWith, endsWith, iContains, iStartsWith,
		notContains, notStartsWith, notEndsWith,
		isNull, notNull, inSet,
		equalsField, notEqualField,
		between, betweenInclusive
	}

	private Type type;
	private Serializable[] params;

	public ClientCriterion() {
	}

	public ClientCriterion(Type type, Serializable... params) {
		this.type = type;
		this.params = params;
	}

	public Type getType() {
		return type;
	}

	public Serializable[] getParams() {
		return params;
	}

	public static ClientCriterion and(ClientCriterion... criteria) {
		return new ClientCriterion(Type.and, (Serializable[]) criteria);
	}

	public static ClientCriterion or(ClientCriterion... criteria) {
		return new ClientCriterion(Type.or, (Serializable[]) criteria);
	}

	public static ClientCriterion not(ClientCriterion... criteria) {
		return new ClientCriterion(Type.not, (Serializable[]) criteria);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder().append(type).append('(');
		if (params != null) {
			for (int i = 0; i < params.length; i++)
				sb.append(i > 0 ? ", " : "").append(params[i]);
		}
		return sb.append(')').toString();
	}
}
