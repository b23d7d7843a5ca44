/*
 * Runs AsyncTask subclasses in parallel; start hands each call a fresh cached thread pool
 * executor.
 */
package com.cymelin.base.util;

import android.os.AsyncTask;

import java.util.concurrent.Executors;

public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	public final AsyncTask<Params, Progress, Result> start(Params... params) {
		return executeOnExecutor(Executors.newCachedThreadPool(), params);
	}

}
