package com.garlelio.freemobilerecharge;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
	
	private RequestQueue queue = null;

	private Context context = null;
	
	public static final String logTag = RequestManager.class.getSimpleName();
	
	public RequestManager(Context ctx) {
		context = ctx;
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
	}
	
	/**
	 * Pending requests with the same key are cancelled first, so only the newest request per key
	 * stays queued.
	 */
	public <T> void addToQueue(Request<T> newRequest, String keyId) {
		cancelRequests(keyId);

		newRequest.setTag(TextUtils.isEmpty(keyId) ? logTag : keyId);
		newRequest.setRetryPolicy(createRetryPolicy());
		
		queue.add(newRequest);
	}
	
	public void cancelRequests(Object reqTag) {
		if (queue != null) {
			queue.cancelAll(reqTag);
		}
	}
	
	private DefaultRetryPolicy createRetryPolicy() {
		// Volley grows the timeout by timeout times the multiplier on each retry: 5 s, then 10, 20
		// and 40 s across the 3 retries.
		DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1f);
		return policy;
	}

}
