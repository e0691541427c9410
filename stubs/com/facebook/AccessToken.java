// Stand-in for the Facebook SDK's AccessToken (Facebook is not served): a token of a user; the
// current one is set by a login and cleared by a logout (kept in memory, no expiry).
package com.facebook;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        // Active means set; the SDK also checks expiry.
        return currentAccessToken != null;
    }
}
