/*
 * Stand-in for the Firebase instance id (a push service that can't be reached here): getInstanceId gives a
 * Task, made with the served play-services-tasks, that fails and says so.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
