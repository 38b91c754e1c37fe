/*
 * Receives the connection events that ServiceManager reports for the remote service.
 */
package com.ralrero.andext;

public interface ConnectionCallback {
    void onServiceConnected();
    void onServiceDisconnected();
}
