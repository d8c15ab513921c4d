// Stand-in for the Samsung Health Data SDK (not served): reads and inserts health data, kept in memory for the running app (none until inserted).
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Keeps inserted records only in memory, per application context, so they vanish with the process
 * and no other app sees them, unlike Samsung Health, which stores data on the device and shares it
 * with permitted apps.
 */
public class HealthDataResolver {
    private final HealthDataStore store;
    private final Handler handler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    /** The records of each running app (its application context), as Samsung Health keeps them on the device. */
    private static final Map<Context, List<Map<String, Object>>> DATA = new WeakHashMap<>();

    private static List<Map<String, Object>> records(HealthDataStore store) {
        Context app = store.context.getApplicationContext();
        synchronized (DATA) {
            List<Map<String, Object>> list = DATA.get(app);
            if (list == null) {
                list = new ArrayList<>();
                DATA.put(app, list);
            }
            return list;
        }
    }

    /**
     * Checks no read permission, unlike the SDK, which refuses a data type whose permission the
     * user has not granted.
     */
    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (store == null) {
            throw new IllegalStateException("Health data service is not connected");
        }
        store.checkConnected();
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Map<String, Object>> all = records(store);
        synchronized (all) {
            for (Map<String, Object> row : all) {
                if (request.dataType.equals(row.get(TYPE)) && (request.filter == null || request.filter.matches(row))) {
                    rows.add(row);
                }
            }
        }
        if (request.sortProperty != null) {
            final String property = request.sortProperty;
            final int sign = request.sortOrder == SortOrder.DESC ? -1 : 1;
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return sign * Filter.compare(a.get(property), b.get(property));
                }
            });
        }
        int from = Math.min(request.offset, rows.size());
        int to = request.count > 0 ? Math.min(from + request.count, rows.size()) : rows.size();
        return new HealthResultHolder<>(new ReadResult(request, rows.subList(from, to)), handler);
    }

    /** Stores the records; each gets a datauuid and, from its source device, a deviceuuid. */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        // No write permission is checked either, unlike the SDK.
        if (store == null) {
            throw new IllegalStateException("Health data service is not connected");
        }
        store.checkConnected();
        List<Map<String, Object>> all = records(store);
        synchronized (all) {
            for (HealthData data : request.data) {
                Map<String, Object> row = new LinkedHashMap<>(data.values);
                row.put(TYPE, request.dataType);
                if (!row.containsKey("datauuid")) {
                    row.put("datauuid", UUID.randomUUID().toString());
                }
                if (data.sourceDevice != null) {
                    row.put("deviceuuid", data.sourceDevice);
                }
                all.add(row);
            }
        }
        return new HealthResultHolder<>(new HealthResultHolder.BaseResult(), handler);
    }

    private static final String TYPE = "#dataType";

    public enum SortOrder {
        ASC,
        DESC
    }

    /**
     * Supports only and, eq, greaterThan and lessThanEquals; the SDK Filter also offers or, not,
     * lessThan, greaterThanEquals and more.
     */
    public static class Filter {
        private final String operator;
        private final String property;
        private final Object value;
        private final List<Filter> filters;

        private Filter(String operator, String property, Object value, List<Filter> filters) {
            this.operator = operator;
            this.property = property;
            this.value = value;
            this.filters = filters;
        }

        boolean matches(Map<String, Object> row) {
            if ("and".equals(operator)) {
                for (Filter filter : filters) {
                    if (!filter.matches(row)) {
                        return false;
                    }
                }
                return true;
            }
            Object actual = row.get(property);
            if (actual == null) {
                return false;
            }
            int comparison = compare(actual, value);
            if ("eq".equals(operator)) {
                return comparison == 0;
            }
            if ("gt".equals(operator)) {
                return comparison > 0;
            }
            return comparison <= 0;
        }

        /** Numbers by value, anything else by its text. */
        static int compare(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return String.valueOf(a).compareTo(String.valueOf(b));
        }

        public static Filter and(Filter filter, Filter... filters) {
            Filter[] all = new Filter[filters.length + 1];
            all[0] = filter;
            System.arraycopy(filters, 0, all, 1, filters.length);
            return new Filter("and", null, null, Arrays.asList(all));
        }

        public static <T> Filter eq(String property, T value) {
            return new Filter("eq", property, value, null);
        }

        public static <T> Filter greaterThan(String property, T value) {
            return new Filter("gt", property, value, null);
        }

        public static <T> Filter lessThanEquals(String property, T value) {
            return new Filter("le", property, value, null);
        }
    }

    public static class ReadRequest {
        final String dataType;
        final String[] properties;
        final Filter filter;
        final String sortProperty;
        final SortOrder sortOrder;
        final int offset;
        final int count;

        private ReadRequest(Builder builder) {
            this.dataType = builder.dataType;
            this.properties = builder.properties;
            this.filter = builder.filter;
            this.sortProperty = builder.sortProperty;
            this.sortOrder = builder.sortOrder;
            this.offset = builder.offset;
            this.count = builder.count;
        }

        public static class Builder {
            private String dataType;
            private String[] properties;
            private Filter filter;
            private String sortProperty;
            private SortOrder sortOrder;
            private int offset;
            private int count;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public Builder setProperties(String[] properties) {
                this.properties = properties;
                return this;
            }

            public Builder setFilter(Filter filter) {
                this.filter = filter;
                return this;
            }

            public Builder setSort(String property, SortOrder sortOrder) {
                this.sortProperty = property;
                this.sortOrder = sortOrder;
                return this;
            }

            public Builder setResultCount(int offset, int count) {
                this.offset = offset;
                this.count = count;
                return this;
            }

            public ReadRequest build() {
                if (dataType == null) {
                    throw new IllegalStateException("No data type");
                }
                return new ReadRequest(this);
            }
        }
    }

    public static class InsertRequest {
        final String dataType;
        final List<HealthData> data = new ArrayList<>();

        private InsertRequest(String dataType) {
            this.dataType = dataType;
        }

        public void addHealthData(HealthData healthData) {
            data.add(healthData);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                if (dataType == null) {
                    throw new IllegalStateException("No data type");
                }
                return new InsertRequest(dataType);
            }
        }
    }

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final ReadRequest request;
        private final List<Map<String, Object>> rows;

        ReadResult(ReadRequest request, List<Map<String, Object>> rows) {
            this.request = request;
            this.rows = rows;
        }

        /** The records read; the columns are the properties asked for (a record without one gives null). */
        public Cursor getResultCursor() {
            String[] columns = request.properties != null ? request.properties : new String[0];
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }
}
