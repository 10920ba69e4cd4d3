/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the served
 * versions need a FirebaseApp that this build cannot set up. The push service is not rebuilt: the
 * token is made on the device, once per process, and given in a completed Task of the real
 * play-services-tasks.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    /**
     * The token is new for each process, unlike Firebase, which keeps it across restarts until it
     * is reset.
     */
    private final String token = UUID.randomUUID().toString().replace("-", "");

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
