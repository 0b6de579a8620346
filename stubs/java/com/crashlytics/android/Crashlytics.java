// Stand-in for Fabric Crashlytics (not served here): a plain stand-in that keeps what it is given.
package com.crashlytics.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<Throwable>());
    public static volatile String userEmail;
    public static volatile String userIdentifier;

    public static void logException(Throwable throwable) {
        // Kept only; Crashlytics would report it.
        exceptions.add(throwable);
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }
}
