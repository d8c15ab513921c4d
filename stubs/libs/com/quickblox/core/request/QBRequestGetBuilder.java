// Stand-in for the QuickBlox SDK (not served): a query with field rules, sort, skip and limit.
package com.quickblox.core.request;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QBRequestGetBuilder {
    private final List<Object[]> rules = new ArrayList<>();
    private int limit = 100;
    private int skip;
    private String sortField;
    private boolean sortAscending = true;

    /** Operators: eq, ne, gt, gte, lt, lte, in, nin, all, ctn. */
    public QBRequestGetBuilder addRule(String field, String operator, Object value) {
        rules.add(new Object[]{field, operator, value});
        return this;
    }

    public QBRequestGetBuilder eq(String field, Object value) {
        return addRule(field, "eq", value);
    }

    public QBRequestGetBuilder gt(String field, Object value) {
        return addRule(field, "gt", value);
    }

    public QBRequestGetBuilder lt(String field, Object value) {
        return addRule(field, "lt", value);
    }

    public QBRequestGetBuilder setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public QBRequestGetBuilder setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public QBRequestGetBuilder sortAsc(String field) {
        sortField = field;
        sortAscending = true;
        return this;
    }

    public QBRequestGetBuilder sortDesc(String field) {
        sortField = field;
        sortAscending = false;
        return this;
    }

    /** How the stand-in's in-memory server reads a field of a stored item. */
    public interface FieldReader<T> {
        Object read(T item, String field);
    }

    /**
     * Stand-in only: what the server does with this query. Keeps the items every rule matches,
     * sorts them (by the default field when none was asked for, stably), then skips and limits.
     */
    public <T> ArrayList<T> apply(Collection<T> items, final FieldReader<T> reader, String defaultSortField,
            boolean defaultAscending) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : items) {
            boolean matches = true;
            for (Object[] rule : rules) {
                // Where the real builder only turns its rules into request parameters for the
                // server to evaluate, this stub evaluates them itself: an item is kept only when
                // every rule matches, so a query with no rules keeps every item.
                if (!matches(reader.read(item, (String) rule[0]), (String) rule[1], rule[2])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(item);
            }
        }
        final String field = sortField != null ? sortField : defaultSortField;
        final boolean ascending = sortField != null ? sortAscending : defaultAscending;
        if (field != null) {
            Collections.sort(result, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    int order = compareValues(reader.read(a, field), reader.read(b, field));
                    return ascending ? order : -order;
                }
            });
        }
        int from = Math.min(Math.max(skip, 0), result.size());
        // A limit of zero or less means no limit here, and a skip past the end gives an empty
        // page; for example, a skip of 5 over 3 matches gives from 3 and to 3.
        int to = limit > 0 ? Math.min(from + limit, result.size()) : result.size();
        return new ArrayList<>(result.subList(from, to));
    }

    private static boolean matches(Object fieldValue, String operator, Object ruleValue) {
        List<Object> fieldValues = asList(fieldValue);
        switch (operator) {
            case "eq":
                return containsValue(fieldValues, ruleValue);
            case "ne":
                return !containsValue(fieldValues, ruleValue);
            case "in":
                for (Object value : asList(ruleValue)) {
                    if (containsValue(fieldValues, value)) return true;
                }
                return false;
            case "nin":
                for (Object value : asList(ruleValue)) {
                    if (containsValue(fieldValues, value)) return false;
                }
                return true;
            case "all":
                for (Object value : asList(ruleValue)) {
                    if (!containsValue(fieldValues, value)) return false;
                }
                return true;
            case "ctn":
                return fieldValue != null && ruleValue != null && String.valueOf(fieldValue).contains(String.valueOf(ruleValue));
            case "gt":
                return fieldValue != null && compareValues(fieldValue, ruleValue) > 0;
            case "gte":
                return fieldValue != null && compareValues(fieldValue, ruleValue) >= 0;
            case "lt":
                return fieldValue != null && compareValues(fieldValue, ruleValue) < 0;
            case "lte":
                return fieldValue != null && compareValues(fieldValue, ruleValue) <= 0;
            default:
                // An unknown operator fails only when this stub evaluates the query, not when the
                // rule is added.
                throw new IllegalArgumentException("Unknown operator " + operator);
        }
    }

    private static boolean containsValue(List<Object> values, Object wanted) {
        for (Object value : values) {
            if (compareValues(value, wanted) == 0) return true;
        }
        return false;
    }

    /** A collection, an array or a comma-separated string gives its items; anything else itself. */
    private static List<Object> asList(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else if (value instanceof String && ((String) value).contains(",")) {
            for (String part : ((String) value).split(",")) {
                list.add(part.trim());
            }
        } else {
            list.add(value);
        }
        return list;
    }

    /** A number against a number or numeric text compares by value, anything else by text; null sorts first. */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number || b instanceof Number) {
            // So the number 10 against the text "9" compares as 10 > 9, but the texts "10" and "9"
            // with no Number compare as text, and "10" comes first.
            Double numberA = toNumber(a);
            Double numberB = toNumber(b);
            if (numberA != null && numberB != null) {
                return Double.compare(numberA, numberB);
            }
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Double toNumber(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
