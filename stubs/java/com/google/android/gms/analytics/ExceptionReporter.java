// Stand-in for the Google Analytics SDK class ExceptionReporter: sends an exception hit through
// the Tracker stand-in, then hands the crash on to the handler it wraps. Not the real library.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler original;

	public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler original, Context context) {
		this.tracker = tracker;
		this.original = original;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Map<String, String> hit = new HashMap<>();
		hit.put("&t", "exception");
		hit.put("&exd", throwable + " {" + thread.getName() + "}");
		hit.put("&exf", "1");
		tracker.send(hit);
		if (original != null)
			original.uncaughtException(thread, throwable);
	}
}
