package com.priritec.spotify.core.service.advertisement;

/**
 * Every event carries the provider so analytics can tag it with getNetworkName().
 */
public interface AdCallback {
    /**
     * Call when ad was clicked
     */
    void logClicked(AbsAdProvider adNetwork);
    /**
     * Call when ad is displayed. Not loaded, really displayed
     */
    void logDisplayed(AbsAdProvider adNetwork);
    /**
     * Call when ad is closed (dismissed)
     */
    void logDismissed(AbsAdProvider adNetwork);
    /**
     * Call when ad impression (counted as seen by network)
     */
    void logImpression(AbsAdProvider adNetwork);
    /**
     * Call when user leave app (usually it means that clicked on ad and leaved the app)
     */
    void logUserLeftApp(AbsAdProvider adNetwork);
    /**
     * Call when ad has error message
     */
    void logError(AbsAdProvider adNetwork, String errorMessage);
    /**
     * Call when ad was loaded, and ready to display
     */
    void logLoaded(String type, AbsAdProvider adNetwork, long millisToLoad);
}
