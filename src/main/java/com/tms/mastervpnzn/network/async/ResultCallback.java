/*
 * Outcome callback for the async tasks: reports one success or failure.
 */
package com.tms.mastervpnzn.network.async;

public interface ResultCallback {
    void onSucceed();
    void onFailed(Throwable t);
}
