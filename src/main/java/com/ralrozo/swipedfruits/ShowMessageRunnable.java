package com.ralrozo.swipedfruits;

/**
 * Runnable that calls {@link GameActivity#fetchScores} with the stored arguments.
 */
final class ShowMessageRunnable implements Runnable {
    /**
     * Passed to fetchScores as its first argument.
     */
    final String message;
    final boolean keepOpen;

    ShowMessageRunnable(String message, boolean keepOpen) {
        this.message = message;
        this.keepOpen = keepOpen;
    }
    /**
     * Reads only the two final fields, so it can run later on any thread that the caller posts it
     * to.
     */
    public void run(){
        GameActivity.fetchScores(this.message, this.keepOpen);
    }
}
