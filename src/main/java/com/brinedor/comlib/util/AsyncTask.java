package com.brinedor.comlib.util;

/**
 * The common library's background task: the platform's AsyncTask (work off the main thread,
 * result handed back on it) under the library's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
