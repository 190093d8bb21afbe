/*
 * Builds SmartGWT filter criteria on the client and searches trees of ClientCriterion objects.
 * Single-field comparisons all go through operation, which creates an AdvancedCriteria holding the
 * operator and a typed "value" attribute. and/or pass their members to advancedOperation, which
 * skips null members and returns null when none remain. in builds set-membership criteria, and
 * findCriterion walks criterion trees depth-first. All methods are static and share no state.
 */
package it.galderex.jwolfsmartgwt.client.utils.criteria;

import com.smartgwt.client.data.AdvancedCriteria;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.util.JSOHelper;

import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Utility class with methods building SmartGWT criteria.
 */
public class SmartGwtCriteriaUtils {

    /**
     * Both bounds are strict, so values equal to primo or secondo are excluded. gt and lt never
     * return null, so both members always survive the and, and a null property throws before
     * anything is combined.
     */
    public static Criteria between(String property, Object primo, Object secondo) {
        return and(gt(property, primo), lt(property, secondo));
    }

    /**
     * Same as between but inclusive, so a value equal to either bound matches.
     */
    public static Criteria betweenInclusive(String property, Object primo, Object secondo) {
        return and(ge(property, primo), le(property, secondo));
    }

    /**
     * The property is checked before values, so a null property throws even when values is null.
     */
    public static Criteria in(String property, Object[] values) {
        if (property == null) {
            throw new NullPointerException(SmartGWTClientHelper.T.errorCriteria());
        }
        // String and Integer arrays use dedicated AdvancedCriteria constructors. Any other array
        // is converted to a JavaScript array and stored directly as "value".
        if (values instanceof String[]) {
            return new AdvancedCriteria(property, OperatorId.IN_SET, (String[]) values);
        } else if (values instanceof Integer[]) {
            return new AdvancedCriteria(property, OperatorId.IN_SET, (Integer[]) values);
        } else if (values != null) {
            AdvancedCriteria ret = new AdvancedCriteria(property, OperatorId.IN_SET);
            ret.setAttribute("value", JSOHelper.convertToJavaScriptArray(values));
            return ret;
        } else {
            // A null array yields null, which and/or then drop instead of failing.
            return null;
        }
    }

    public static Criteria and(Criteria... crit) {
        return advancedOperation(OperatorId.AND, crit);
    }

    public static Criteria or(Criteria... crit) {
        return advancedOperation(OperatorId.OR, crit);
    }

    /**
     * Builds a plain Criteria marked as AdvancedCriteria through "_constructor", with the operator
     * and the non-null members under "criteria". For example, and(a, null, b) keeps indexes 0 and
     * 2 and groups [a, b]. A single non-null member is still wrapped in a one-element group.
     */
    private static Criteria advancedOperation(OperatorId operator, Criteria... crit) {
        Criteria ret = null;
        LinkedList<Integer> validIndexes = new LinkedList<Integer>();
        for (int i = 0; i < crit.length; i++) {
            if (crit[i] != null) {
                validIndexes.add(i);
            }
        }
        // With no arguments, or only null ones, ret stays null.
        if (validIndexes.size() > 0) {
            ret = new Criteria();
            ret.setAttribute("operator", operator.getValue());
            ret.setAttribute("_constructor", "AdvancedCriteria");
            Criteria[] reducedCrit = new Criteria[validIndexes.size()];
            int i = 0;
            for (Integer validIndex : validIndexes) {
                reducedCrit[i++] = crit[validIndex];
            }
            ret.setAttribute("criteria", reducedCrit);
        }
        return ret;
    }

    @Deprecated
    public static Criteria not(String property, Object value) {
        return operation(OperatorId.NOT, property, value);
    }

    public static Criteria lt(String property, Object value) {
        return operation(OperatorId.LESS_THAN, property, value);
    }

    public static Criteria le(String property, Object value) {
        return operation(OperatorId.LESS_OR_EQUAL, property, value);
    }

    public static Criteria gt(String property, Object value) {
        return operation(OperatorId.GREATER_THAN, property, value);
    }

    public static Criteria ge(String property, Object value) {
        return operation(OperatorId.GREATER_OR_EQUAL, property, value);
    }

    public static Criteria eq(String property, Object value) {
        return operation(OperatorId.EQUALS, property, value);
    }

    public static Criteria ne(String property, Object value) {
        return operation(OperatorId.NOT_EQUAL, property, value);
    }

    public static Criteria contains(String property, String value) {
        return operation(OperatorId.CONTAINS, property, value);
    }

    public static Criteria iContains(String property, String value) {
        return operation(OperatorId.ICONTAINS, property, value);
    }

    public static Criteria iStarts(String property, String value) {
        return operation(OperatorId.ISTARTS_WITH, property, value);
    }

    public static Criteria starts(String property, String value) {
        return operation(OperatorId.STARTS_WITH, property, value);
    }

    public static Criteria ends(String property, String value) {
        return operation(OperatorId.ENDS_WITH, property, value);
    }

    public static Criteria notContains(String property, String value) {
        return operation(OperatorId.NOT_CONTAINS, property, value);
    }

    public static Criteria notStarts(String property, String value) {
        return operation(OperatorId.NOT_STARTS_WITH, property, value);
    }

    public static Criteria notEnds(String property, String value) {
        return operation(OperatorId.NOT_ENDS_WITH, property, value);
    }

    public static Criteria isNull(String property) {
        return operation(OperatorId.IS_NULL, property, null);
    }

    public static Criteria isNotNull(String property) {
        return operation(OperatorId.NOT_NULL, property, null);
    }

    /**
     * With EQUALS_FIELD, value names another field to compare against rather than a literal.
     */
    public static Criteria equalsField(String property, String value) {
        return operation(OperatorId.EQUALS_FIELD, property, value);
    }

    public static Criteria notEqualField(String property, String value) {
        return operation(OperatorId.NOT_EQUAL_FIELD, property, value);
    }

    /**
     * Throws NullPointerException when property is null, so every builder above that delegates
     * here requires a non-null property.
     */
    public static Criteria operation(OperatorId operator, String property, Object value) {
        if (property == null) {
            throw new NullPointerException(SmartGWTClientHelper.T.errorCriteria());
        }
        AdvancedCriteria ret = new AdvancedCriteria(property, operator);

        // The value's runtime type picks the matching setAttribute overload so strings, integers,
        // dates, booleans and floats keep their type. Any other type is stored as its toString
        // text, for example a Long 5 becomes "5".
        if (value instanceof String) {
            ret.setAttribute("value", (String) value);
        } else if (value instanceof Integer) {
            ret.setAttribute("value", (Integer) value);
        } else if (value instanceof Date) {
            ret.setAttribute("value", (Date) value);
        } else if (value instanceof Boolean) {
            ret.setAttribute("value", (Boolean) value);
        } else if (value instanceof Float) {
            ret.setAttribute("value", (Float) value);
        } else if (value != null) {
            ret.setAttribute("value", value.toString());
        } else {
            // The String cast picks an overload for a null value, which is what isNull and
            // isNotNull rely on.
            ret.setAttribute("value", (String) null);
        }
        return ret;
    }

    /**
     * Searches each tree in list order and returns the first match. A null list or no match gives
     * null.
     */
    public static ClientCriterion findCriterion(List<ClientCriterion> criterions, String fieldName) {
        if (criterions != null) {
            for (ClientCriterion criterion : criterions) {
                ClientCriterion ret = findCriterion(criterion, fieldName);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null criterion or one with no params. fieldName must be non-null once a
     * leaf node is reached.
     */
    public static ClientCriterion findCriterion(ClientCriterion criterion, String fieldName) {
        if (criterion != null && criterion.getParams() != null && criterion.getParams().length > 0) {
            switch (criterion.getType()) {
                // For and/or/not nodes every param is cast to ClientCriterion and searched
                // depth-first. The first matching child wins.
                case and:
                case or:
                case not:
                    for (Serializable crit : criterion.getParams()) {
                        ClientCriterion ret = findCriterion((ClientCriterion) crit, fieldName);
                        if (ret != null) {
                            return ret;
                        }
                    }
                    // No child matched, so control falls to the final return null.
                    break;
                default:
                    // Leaf nodes are expected to hold the field name as their first param.
                    if (fieldName.equals(criterion.getParams()[0])) {
                        return criterion;
                    }
            }
        }
        return null;
    }
}
