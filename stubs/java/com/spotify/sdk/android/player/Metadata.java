// Stand-in for the Spotify Android player SDK's Metadata (a streaming service, not served): what is playing.
package com.spotify.sdk.android.player;

public class Metadata {
    public String contextName;
    public String contextUri;
    public String currentTrack;
    public String prevTrack;
    public String nextTrack;

    Metadata(String contextUri) {
        this.contextUri = contextUri;
    }

    @Override
    public String toString() {
        return "Metadata{contextName=" + contextName + ", contextUri=" + contextUri + ", currentTrack="
                + currentTrack + ", prevTrack=" + prevTrack + ", nextTrack=" + nextTrack + "}";
    }
}
