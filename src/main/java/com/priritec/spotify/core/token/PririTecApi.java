/*
 * Builds one Retrofit client for the gateway and exposes its PririTecService proxy through
 * getService. Each instance runs its network calls on its own single background thread and
 * delivers callbacks on the Android main thread. Every outgoing request first passes through
 * RequestLogger, which writes it to AlarmLog. Retrofit's own logging is set to NONE, so that
 * interceptor line is the only request trace.
 */
package com.priritec.spotify.core.token;

import com.priritec.alarmlib.core.utils.AlarmLog;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.android.MainThreadExecutor;

public class PririTecApi {

    private static final String ENDPOINT = "https://api-gateway.example/prod";

    private final PririTecService service;

    public PririTecApi() {
        // A new single-thread executor per instance means that requests from one PririTecApi run
        // one at a time, in the order they were queued.
        service = init(Executors.newSingleThreadExecutor(), new MainThreadExecutor());
    }

    private PririTecService init(Executor httpExecutor, Executor callbackExecutor) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("Music alarms retrofit"))
                .setExecutors(httpExecutor, callbackExecutor)
                // the system property "gateway.endpoint" points the app at another gateway
                .setEndpoint(System.getProperty("gateway.endpoint", ENDPOINT))
                .setRequestInterceptor(new RequestLogger())
                .build();

        // The proxy implements each annotated method of PririTecService as an asynchronous HTTP
        // call against the chosen endpoint.
        return restAdapter.create(PririTecService.class);
    }

    /**
     * This interceptor adds no headers or credentials; it only logs each
     * outgoing request.
     */
    private class RequestLogger implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade facade) {
            AlarmLog.log("Sending request through retrofit: " + facade);
        }
    }

    public PririTecService getService() {
        return service;
    }
}
