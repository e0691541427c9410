// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId), which is not
// served by any registry. There is no Firebase backend here, so the token is made on this device:
// random, created once and kept for the life of the process.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (null == instance) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (null == token) {
            // New each process; the SDK keeps it across restarts.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
