package me.galnetra.android.powerstatus;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Scheduled when the service leaves the foreground on older releases: it starts the service again.
 */
public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ServiceCore.startService(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
