/*
 * Stand-in for Fabric's AsyncTask (io.fabric.sdk.android.services.concurrency.AsyncTask), which no
 * registry serves. It hands the work on to android.os.AsyncTask.
 */
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
