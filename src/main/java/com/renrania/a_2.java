package com.renrania;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sponsor id this install was referred with, and marks it used once the user has
 * registered.
 */
public class a_2 {

	private static final String PREFS = "renrania";
	private static final String KEY_REFER_ID = "refer_id";

	private SharedPreferences prefs = null;

	private RenraniaUtils utils = null;

	public a_2(Context ctx){
		prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		utils = new RenraniaUtils(ctx);
	}

	/**
	 * The referred sponsor id, or null when there is none.
	 */
	public String b(){
		return prefs.getString(KEY_REFER_ID, null);
	}

	/**
	 * Called after a fresh registration: the referral is used up.
	 */
	public void a(){
		RenraniaUtils.logMessage("a_2", "registered " + utils.getAppName() + ", " + utils.getAndroidVersion());
		prefs.edit().remove(KEY_REFER_ID).apply();
	}
}
