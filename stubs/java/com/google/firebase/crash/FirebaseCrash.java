// Stand-in for Firebase Crash Reporting's FirebaseCrash (not served here): a plain stand-in that keeps the reports it is given.
package com.google.firebase.crash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrash {
    public static final List<Throwable> reports = Collections.synchronizedList(new ArrayList<Throwable>());

    public static void report(Throwable throwable) {
        reports.add(throwable);
    }
}
