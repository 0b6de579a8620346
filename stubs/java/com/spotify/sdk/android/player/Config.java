// Stand-in for the Spotify Android player SDK's Config (a streaming service, not served): keeps what it is given.
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {
    final Context context;
    final String accessToken;
    final String clientId;

    public Config(Context context, String accessToken, String clientId) {
        this.context = context;
        this.accessToken = accessToken;
        this.clientId = clientId;
    }
}
