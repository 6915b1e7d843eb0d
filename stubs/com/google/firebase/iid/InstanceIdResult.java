// Stand-in for Firebase Cloud Messaging: push messages come from a server that this app cannot reach here; no message is ever received.
package com.google.firebase.iid;

/** The app instance's token. */
public interface InstanceIdResult {
    String getToken();
}
