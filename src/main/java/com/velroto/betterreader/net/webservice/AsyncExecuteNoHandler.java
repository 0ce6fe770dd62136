/*
 * Sends the same request as AsyncExecute on a background thread and discards the returned string,
 * error text included.
 */
package com.velroto.betterreader.net.webservice;

import android.os.AsyncTask;

/**
 * 同AsyncExecute，但不关心结果
 */
public class AsyncExecuteNoHandler extends AsyncTask<String, Integer, String> {

	@Override
	protected String doInBackground(String... params) {
		return AsyncExecute.request(params[0], params[1]);
	}
}
