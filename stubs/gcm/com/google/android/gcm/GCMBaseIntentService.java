// Stand-in for the push-message client library's base service, which can't be had here.
// The push system is the host: it (or a test, or the start) hands this service the intents
// that it would send, and the service passes each one to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	protected GCMBaseIntentService(String strName) {
		super(strName);
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if(ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
		else if(ACTION_REGISTRATION.equals(intent.getAction())) {
			if(intent.getStringExtra("error") != null)
				onError(context, intent.getStringExtra("error"));
			else if(intent.getStringExtra("unregistered") != null)
				onUnregistered(context, intent.getStringExtra("unregistered"));
			else
				onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}
}
