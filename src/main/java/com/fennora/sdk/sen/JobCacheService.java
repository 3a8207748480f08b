/*
 * Rebuilds offers from the cached offers response when the job scheduler runs this job. onStartJob
 * moves the work to a new thread, which reads the "triggerJob" preference. Only while that flag is
 * false does it parse the cached response, store the parsed offers through DataBaseStorage, and
 * dispatch the subset picked by OfferDispatcher.getInitOffers under the "INIT" key. Afterwards it
 * clears the flag and finishes the job.
 */
package com.fennora.sdk.sen;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.fennora.sdk.offer.Offer;
import com.fennora.sdk.offer.OfferItem;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.utils.SenLogger;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class JobCacheService extends JobService {

    private final String tag = "JobCacheService";

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // When the flag is true, this run skips the rebuild but still clears the flag
                // below, so the next run rebuilds.
                final boolean flag = PreferenceHelper.getBoolean(JobCacheService.this, "triggerJob", false);
                SenLogger.d(tag, "onStartJob：" + flag);
                if (!flag) {
                    String responsestr = PreferenceHelper.getCachedOffersResponse(JobCacheService.this);
                    ArrayList<OfferItem> cacherespons = (ArrayList<OfferItem>) OfferFetcher.parseOffers(JobCacheService.this, responsestr, null);
                    if (cacherespons != null && cacherespons.size() > 0) {
                        SenLogger.d(tag, "pull InitOffers resouce result = " + cacherespons.size());
                        ArrayList<Offer> offers = new ArrayList<>();
                        for (OfferItem item : cacherespons) offers.add(item.getOffer());
                        DataBaseStorage.getInstance(JobCacheService.this).initOffers(offers, null);
                        ConcurrentHashMap<String, ArrayList<OfferItem>> all = new ConcurrentHashMap<>();
                        ArrayList<OfferItem> showinit = (ArrayList<OfferItem>) OfferDispatcher.getInitOffers(JobCacheService.this, cacherespons);
                        if (showinit != null) {
                            all.put("INIT", showinit);
                            OfferDispatcher.dispatchOffers(JobCacheService.this, all, null);
                        }
                    }
                }
                // Runs whether or not offers were rebuilt, so an empty or missing cache still
                // reaches jobFinished without requesting a reschedule.
                PreferenceHelper.putBoolean(JobCacheService.this, "triggerJob", false);
                jobFinished(jobParameters, false);
            }
        };
        thread.start();
        // Returning true tells the scheduler the work goes on in the thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule the job if it is stopped before
        // jobFinished.
        return true;
    }
}
