package com.ralrozo.swipedfruits;

/**
 * Runnable that calls {@link GameActivity#fetchScores} with the stored arguments.
 */
final class FetchScoresRunnable implements Runnable {
    /**
     * Passed to fetchScores as its first argument.
     */
    final String requestUrl;
    final boolean skipResponse;

    FetchScoresRunnable(String requestUrl, boolean skipResponse) {
        this.requestUrl = requestUrl;
        this.skipResponse = skipResponse;
    }
    /**
     * Reads only the two final fields, so it can run later on any thread that the caller posts it
     * to.
     */
    public void run(){
        GameActivity.fetchScores(this.requestUrl, this.skipResponse);
    }
}
