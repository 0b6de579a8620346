package com.priritec.alarmlib.core.analytics.mixpanel.event;

import com.priritec.alarmlib.core.utils.AlarmLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event properties as JSON; a value that JSON refuses is logged and left out instead of thrown.
 */
public class MixPanelJsonObject extends JSONObject {

    public static MixPanelJsonObject getNew() {
        return new MixPanelJsonObject();
    }

    @Override
    public MixPanelJsonObject put(String name, boolean value) {
        // Boxing sends the call to put(String, Object) below, so a value JSON refuses (here only a
        // null name) is logged there like any other.
        return put(name, (Object) value);
    }

    @Override
    public MixPanelJsonObject put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public MixPanelJsonObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            AlarmLog.log(e);
        }
        // Returns this even when the value was dropped, so chained puts go on.
        return this;
    }
}
