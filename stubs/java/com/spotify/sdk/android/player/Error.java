// Stand-in for the Spotify Android player SDK's Error (a streaming service, not served): the errors the stand-in reports.
package com.spotify.sdk.android.player;

public enum Error {
    kSpErrorFailed,
    kSpErrorLoginBadCredentials,
    kSpErrorNeedsPremium
}
