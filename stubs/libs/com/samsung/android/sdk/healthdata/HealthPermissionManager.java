// Stand-in for the Samsung Health Data SDK (not served): data permissions; none is held until requestPermissions grants it.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Grants live in one static set shared by every instance, so isPermissionAcquired reports a key as
 * held once any requestPermissions call has named it. requestPermissions ignores its activity
 * argument, which in the Samsung Health SDK hosts the permission screen the user answers.
 */
public class HealthPermissionManager {
    /** Permissions granted in this process, as Samsung Health would remember them. */
    private static final Set<PermissionKey> granted = new HashSet<>();

    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        store.checkConnected();
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (granted) {
            for (PermissionKey key : keys) {
                result.put(key, granted.contains(key));
            }
        }
        return result;
    }

    /** No permission screen exists in this build: every requested key is granted. */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        store.checkConnected();
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (granted) {
            granted.addAll(keys);
            for (PermissionKey key : keys) {
                result.put(key, Boolean.TRUE);
            }
        }
        return new HealthResultHolder<>(new PermissionResult(result), null);
    }

    public enum PermissionType {
        READ,
        WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PermissionKey)) return false;
            PermissionKey other = (PermissionKey) o;
            return dataType.equals(other.dataType) && permissionType == other.permissionType;
        }

        @Override
        public int hashCode() {
            return 31 * dataType.hashCode() + permissionType.hashCode();
        }
    }

    public static class PermissionResult extends HealthResultHolder.BaseResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
