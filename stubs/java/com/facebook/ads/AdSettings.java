// Stand-in for Facebook Audience Network's AdSettings (not served here): a plain stand-in that keeps the mode it is given.
package com.facebook.ads;

public class AdSettings {
    public static volatile IntegrationErrorMode integrationErrorMode;

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CRASH_DEBUG_MODE
    }
}
