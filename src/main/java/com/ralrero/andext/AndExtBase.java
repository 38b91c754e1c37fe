/*
 * Shared base for request modules. Each subclass sends a Message whose replyTo wraps an
 * IncomingHandler, and that handler passes the service's reply to the module's handleMessage
 * together with the caller's callback.
 */
package com.ralrero.andext;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

abstract class AndExtBase {
    final AndExt mAndExt;

    AndExtBase(AndExt andExt) {
        mAndExt = andExt;
    }

    /**
     *
     * @param msg
     * @param callback
     * @return true for handled failed or success reply
     */
    abstract boolean handleMessage(Message msg, ResultCallback callback);

    static class IncomingHandler extends Handler {
        /**
         * A weak reference, so a pending reply does not keep the module alive; if the module was
         * collected, the reply goes to Handler's default handling.
         */
        private final WeakReference<AndExtBase> mBase;
        private final ResultCallback callback;

        IncomingHandler(AndExtBase base, ResultCallback callback) {
            mBase = new WeakReference<>(base);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            AndExtBase module = mBase.get();
            if (module == null || !module.handleMessage(msg, callback)) {
                super.handleMessage(msg);
            }
        }
    }
}
