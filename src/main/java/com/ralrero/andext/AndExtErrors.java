package com.ralrero.andext;

/**
 * Result codes carried in a reply's arg1; SUCCESS is zero and any other value is passed to
 * ResultCallback.onError.
 */
public interface AndExtErrors {
    final int SUCCESS = 0;
    /**module is not available*/
    final int MODULE_NOT_AVAILABLE = 1;
    /**message is not supported*/
    final int REQUEST_NOT_SUPPORTED = 2;
    /**underlying component is busy*/
    final int BUSY = 3;
    /**the parameter in this invocation*/
    final int INVALID_PARAMETER = 4;
    /**the service in this device is crashed or not working*/
    final int SERVICE_NOT_CONNECTED = 5;
    /**something internal error happens*/
    final int INTERNAL_FAILURE = 6;
}
