/*
 * Runs a started service whose timer sends any pending stats through the Stats model every 30
 * seconds. Each start command rebuilds the timer and destroying the service cancels it. The task
 * runs on the timer's own background thread.
 */
package com.alterio.app.jobs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alterio.models.Stats;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceCheckNewStats extends Service {

    private Timer timer;
    private TimerTask timerTask;
    private final int TIME_TO_CHECK_STATS = 30000;

    public ServiceCheckNewStats(Context context) {
        super();
    }

    public ServiceCheckNewStats() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startTimer();
        // START_STICKY lets the system recreate the killed service, which calls this again and
        // restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stoptimertask();
    }

    /**
     * Schedules the stats check every TIME_TO_CHECK_STATS milliseconds
     */
    public void startTimer() {
        // Cancelling any earlier timer first means repeated start commands replace the schedule
        // instead of stacking another repeating task.
        stoptimertask();
        timer = new Timer();
        initializeTimerTask();
        // The first run comes 30000 ms after scheduling, then again every 30000 ms.
        timer.schedule(timerTask, TIME_TO_CHECK_STATS, TIME_TO_CHECK_STATS);
    }

    /**
     * Creates the task that sends the pending stats, if any
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {

            public void run() {

                if (Stats.haveStats()) {
                    Stats.sendStats();
                }
            }
        };
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
