/*
 * Wraps one Volley request queue per instance. Every queued request is tagged, so a new request
 * cancels any still-pending request with the same tag, and each gets a fixed retry policy.
 * synchronousRequest builds on addToQueue to block until a JSON result arrives.
 */
package com.garlelio.freemobilerecharge;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class RequestManager {
	
	private RequestQueue queue = null;

	private Context context = null;
	
	public static final String logTag = RequestManager.class.getSimpleName();
	
	public RequestManager(Context ctx) {
		context = ctx;
		// In a constructor this check always passes, so each RequestManager creates its own queue.
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
	}
	
	public <T> void addToQueue(Request<T> newRequest, String keyId) {
		// A null or empty keyId falls back to the class-name tag, so all untagged requests share
		// one tag and cancel one another.
		String tag = TextUtils.isEmpty(keyId) ? logTag : keyId;
		cancelRequests(tag);

		newRequest.setTag(tag);
		newRequest.setRetryPolicy(createRetryPolicy());
		
		queue.add(newRequest);
	}
	
	/**
	 * A blocking GET of a JSON object, for background threads; throws on an error or after the
	 * retry policy's timeouts.
	 */
	public JSONObject synchronousRequest(String url, String keyId) throws Exception {
		RequestFuture<JSONObject> future = RequestFuture.newFuture();
		addToQueue(new JsonObjectRequest(Request.Method.GET, url, null, future, future), keyId);
		return future.get(30, TimeUnit.SECONDS);
	}

	public void cancelRequests(Object reqTag) {
		if (queue != null) {
			queue.cancelAll(reqTag);
		}
	}
	
	private DefaultRetryPolicy createRetryPolicy() {
		// The initial timeout is 5000 ms, with 3 retries. A backoff multiplier of 1 keeps each
		// attempt at 5000 ms, giving up to four attempts including the first.
		return new DefaultRetryPolicy(5000, 3, 1f);
	}

}
