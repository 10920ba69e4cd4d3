/*
 * Base callback whose default success and error handlers only log. Subclasses override them to act
 * on the page body or the failure.
 */
package com.tms.mastervpnzn.service;

import com.tms.mastervpnzn.helper.Logging;

/**
 * Receives the body of a third-party page, or the failure to fetch it.
 */
public abstract class ResultCallBack<T> {

    public void successFromString(String response) {
        // Logs only the length of the body, not its text.
        Logging.debug(ResultCallBack.class, "received " + response.length() + " characters");
    }

    public void error() {
        Logging.error(ResultCallBack.class, "request failed");
    }
}
