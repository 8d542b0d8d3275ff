/*
 * Lazily creates a single Google Analytics Tracker, caches it under APP_TRACKER, and sends screen
 * views and events through it. setTrackingId must be called before the first trackScreen or
 * trackEvent, because the tracker is built with whatever id is set at that moment and is never
 * rebuilt.
 */
package com.ralrozo.an.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashMap;

/**
 * For analytics on android.
 */
public class AnalyticsTracker
{
    private static String trackingId;

    private static HashMap trackers = new HashMap();

    public static void setTrackingId(String tId)
    {
        trackingId = tId;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker and install the
     * exception handler only once.
     */
    private static synchronized Tracker getTracker(Context context)
    {
        if (!trackers.containsKey(TrackerType.APP_TRACKER))
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            Tracker t = analytics.newTracker(trackingId);
            // Sets the session timeout to 1 second.
            t.setSessionTimeout(1L);

            // Wraps the existing default handler, so uncaught exceptions are reported and then
            // passed on to it.
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(t, Thread.getDefaultUncaughtExceptionHandler(), context));
            trackers.put(TrackerType.APP_TRACKER, t);
        }
        return (Tracker) trackers.get(TrackerType.APP_TRACKER);
    }

    public static void trackScreen(Context context, String name)
    {
        Tracker t = getTracker(context);
        t.setScreenName(name);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Clears the screen name after sending, so later hits such as events are not tagged with
        // it.
        t.setScreenName(null);
    }

    public static void trackEvent(Context context, String category, String action, String label, long value)
    {
        Tracker t = getTracker(context);
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }
}
