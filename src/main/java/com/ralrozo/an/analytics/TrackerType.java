/*
 * Keys for the tracker map; AnalyticsTracker uses only APP_TRACKER.
 */
package com.ralrozo.an.analytics;

enum TrackerType
{
	APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}
