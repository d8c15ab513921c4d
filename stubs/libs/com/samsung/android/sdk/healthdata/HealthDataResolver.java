// Stand-in for the Samsung Health Data SDK (not served): reads health data; this build holds none, so every read gives an empty cursor.
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;

import java.util.Arrays;
import java.util.List;

public class HealthDataResolver {
    private final HealthDataStore store;
    private final Handler handler;

    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
        this.handler = handler;
    }

    public HealthResultHolder<ReadResult> read(ReadRequest request) {
        if (store == null) {
            throw new IllegalStateException("Health data service is not connected");
        }
        store.checkConnected();
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        return new HealthResultHolder<>(new ReadResult(request), handler);
    }

    public enum SortOrder {
        ASC,
        DESC
    }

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

    public static class ReadResult extends HealthResultHolder.BaseResult {
        private final ReadRequest request;

        ReadResult(ReadRequest request) {
            this.request = request;
        }

        /** No rows: this build has no health data. The columns are the properties asked for. */
        public Cursor getResultCursor() {
            return new MatrixCursor(request.properties != null ? request.properties : new String[0]);
        }
    }
}
