package com.ralrero.andext;

/**
 * The abstract base class for asynchronous transaction result callbacks
 *
 */
public abstract class ResultCallback {
    /**
     * the request failed (asynchronously).
     *
     * @see @see AndExtErrors#MODULE_NOT_AVAILABLE, @see AndExtErrors#REQUEST_NOT_SUPPORTED,
     *      @see AndExtErrors#BUSY, @see AndExtErrors#INVALID_PARAMETER,
     *      @see AndExtErrors#SERVICE_NOT_CONNECTED, @see AndExtErrors#INTERNAL_FAILURE
     */
    public void onError(int errorCode) {}
}
