/*
 * Stand-in for the Firebase instance id (a push service that can't be reached here): getInstanceId gives a
 * Task, made with the served play-services-tasks, that fails and says so.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException("The push service can't be reached here"));
    }
}
