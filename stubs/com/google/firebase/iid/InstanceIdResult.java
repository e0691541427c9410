// Stand-in for Firebase Instance ID's result (com.google.firebase.iid.InstanceIdResult), which is
// not served by any registry: it carries the token of this app instance.
package com.google.firebase.iid;

public final class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
