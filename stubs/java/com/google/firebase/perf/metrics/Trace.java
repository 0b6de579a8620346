// Stand-in for Firebase Performance's Trace (not served here): a plain stand-in that keeps its metrics.
package com.google.firebase.perf.metrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Trace {
    public final String name;
    public volatile boolean started, stopped;
    public final Map<String, Long> metrics = Collections.synchronizedMap(new HashMap<String, Long>());

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        stopped = true;
    }

    public synchronized void putMetric(String metricName, long value) {
        metrics.put(metricName, value);
    }

    public synchronized void incrementMetric(String metricName, long by) {
        Long old = metrics.get(metricName);
        metrics.put(metricName, (old == null ? 0 : old) + by);
    }
}
