/*
 * Holds the token payload that Gson fills from a refresh-token JSON response. SerializedName maps
 * each snake_case key onto a package-private field, and the getters only read those fields.
 */
package com.priritec.spotify.core.token;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefreshTokenResponse {

    @SerializedName("access_token")
    @Expose
    String accessToken;
    @SerializedName("token_type")
    @Expose
    String tokenType;
    @SerializedName("expires_in")
    @Expose
    String expiresin;
    @SerializedName("refresh_token")
    @Expose
    String refreshToken;
    @SerializedName("scope")
    @Expose
    String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getExpiresin() {
        return expiresin;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // Every field is printed verbatim, both token values included, with null fields shown as
        // the text null.
        return "RefreshTokenResponse{" +
                "accessToken='" + accessToken + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", expiresin='" + expiresin + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
