/*
 * Runs in an IntentService on its worker thread and rebuilds the stored RunningServiceInfo rows.
 * It does so when the stored flag is unset, when no rows are returned, or when the count differs
 * from RunningServiceInfo.NUM_SERVICE. Errors are logged and reported to Crashlytics, not
 * rethrown.
 */
package com.alterio.ws;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.alterio.app.AppPreferences;
import com.alterio.models.ddbb.ServicesDDBB;
import com.alterio.models.services.RunningServiceInfo;
import com.alterio.utils.LogUtils;

import java.util.List;

public class UpdateStaticInfoService extends IntentService {
	public final static String TAG = "UpdateStaticInfoService";

	public static void startAction(Context context) {
		Intent intent = new Intent(context, UpdateStaticInfoService.class);
		context.startService(intent);
	}

	public UpdateStaticInfoService() {
		super("BackgroundUpdateIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		initServices();
	}

	private void initServices() {
		try {
			List<RunningServiceInfo> services = RunningServiceInfo.getAll();
			if (!AppPreferences.isServicesStored() || services == null || services.size() != RunningServiceInfo.NUM_SERVICE) {
				// Deleting first keeps the rebuild from adding to old rows, and the flag is set
				// only after the insert returns.
				RunningServiceInfo.deleteAll();
				ServicesDDBB.addServicesIntoDDBB();
				AppPreferences.setServicesStored();
			}
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "Init services in DDBB ", e);
			Crashlytics.logException(e);
		}
	}
}
