/*
 * Receives push messages through the GCMBaseIntentService callbacks and turns them into
 * notifications. When the application's GetNoti() returns true, onMessage logs every extra and
 * GET_GCM forwards the bundle through a short-lived thread to handler. The handler reads "code" to
 * choose a path: 100 vibrates, opens ActivityGCMPopup2 with the message and posts a plain
 * notification, while 101 hands title, message, url and image to sendNoti, which builds a richer
 * notification off the main thread. Registration and unregistration only log.
 */
package com.mirodor.google6.fileham;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mirodor.data.FilehamApplication;
import com.mirodor.util.HttpManager;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService{
	 
    public static String SEND_ID = "YOUR_GCM_SENDER_ID";
   
    
    private Context m_Context = null;
    @Override
    protected void onError(Context context, String errorId) {
    }
 
    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i("123", "onMessage");
        FilehamApplication myApp = (FilehamApplication)getApplication();

		// When GetNoti() is false the message is dropped without being logged.
		if(myApp.GetNoti()){
	        m_Context = context;
	        Bundle b = intent.getExtras();
	        for (String key : b.keySet()) 
	        {
	            String value = b.get(key).toString();
	            Log.i("123", "onMessage. " + key + " : " +  value );
	        }
	
	        GET_GCM(b);
		}
    }
    /**
     * The bundle is carried as Message data, so handleMessage runs on the Looper the handler was
     * bound to rather than on this new thread.
     */
    public void GET_GCM(final Bundle b)
    {
    	Thread thread = new Thread(new Runnable() 
        {
			@Override
			public void run() 
			{
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.setData(b);
				
				handler.sendMessage(msg);
			}
		});
    	thread.start();
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service.
     */
    private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			
			Bundle b = msg.getData();
			
			String strTitle = b.getString("title");
			String strMessage = b.getString("msg");
			String strUrl = b.getString("url");
			String strDate = b.getString("date");
			String strImage = b.getString("image");
			// A missing or non-numeric "code" makes parseInt throw, and codes other than 100 and
			// 101 fall through the switch with no effect.
			int nCode = Integer.parseInt(b.getString("code"));
			Log.i("123", "code : " + nCode);
			switch(nCode){
			case 100: // 노티만 표시
				Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// Waits 0 ms, vibrates 1000 ms, pauses 500 ms and vibrates 1000 ms again; -1 plays
				// the pattern once.
				long pattern[] = {0, 1000, 500, 1000};
				vibe.vibrate(pattern, -1);
				
				Intent popupIntent = new Intent(getApplicationContext(), ActivityGCMPopup2.class);
	    		popupIntent.putExtra("msg", strMessage);
	    		popupIntent.putExtra("Activity", true);
	    		popupIntent.putExtra("type", "html");
	    		// Request code 0 with FLAG_UPDATE_CURRENT means a later pending intent for
	    		// ActivityGCMPopup2 overwrites the extras of this one.
	    		PendingIntent PIntent = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    		try {
					// The popup opens at once, and the same PendingIntent also backs the
					// notification below.
					PIntent.send();
				} catch (PendingIntent.CanceledException e1) {
					e1.printStackTrace();
				}
	    		
				Notification noti = new Notification(R.drawable.ic_launcher, strTitle, System.currentTimeMillis());
	    		noti.setLatestEventInfo(getApplicationContext(), strTitle, strMessage, PIntent);
	    		noti.flags |= Notification.FLAG_AUTO_CANCEL;
	    		
	    		
	    		NotificationManager notiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				// Id 100 makes each new code-100 message replace the previous one, separate from
				// the id 111 used by sendNoti.
				notiManager.notify(100, noti);
				
				
				break;
			case 101: // 노티로 화면 표시
				sendNoti noti1 = new sendNoti();
				noti1.execute(strTitle, strMessage, strUrl, strImage);
				
				
				
				break;
			}
		}
    	
    };

    /**
     * Runs in the order onPreExecute, doInBackground, onPostExecute, so the builder and intent
     * fields are set before they are used.
     */
    private class sendNoti extends AsyncTask<String, Void, Void>
	{
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder	noti = null;
		Intent popupIntent = null;
		PendingIntent PIntent = null;

        @Override
        protected void onPreExecute() 
        {
            super.onPreExecute();
            
            noti = new NotificationCompat.Builder(getApplicationContext());
            popupIntent = new Intent(getApplicationContext(), ActivityGCMPopup2.class);
            
        }

        @Override
        protected Void doInBackground(String... params) 
        {
        	popupIntent.putExtra("url", params[2]);
			popupIntent.putExtra("Activity", true);
			popupIntent.putExtra("type", "url");
			
			PIntent = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			noti.setContentIntent(PIntent);
			noti.setSmallIcon(R.drawable.ic_launcher);
			noti.setTicker(params[1]);
			noti.setWhen(System.currentTimeMillis());
			// The displayed count is fixed at 10 whatever the number of messages.
			noti.setNumber(10);
			noti.setContentTitle(params[0]);
			noti.setContentText(params[1]);
			
			noti.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			noti.setAutoCancel(true);
			noti.setPriority(Notification.PRIORITY_MAX);
    		
			// Without an "image" extra, or if the download returns null, the notification keeps
			// its default style.
			if(params[3] != null)
			{
	        	Bitmap bigPicture = HttpManager.GetImageFromURL(params[3]);
	        	if(bigPicture != null)
	        	{
	        		NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle().bigPicture(bigPicture);
	        		noti.setStyle(bpStyle);
	        	}
			}
	        	
            return null;
        }

        @Override
        protected void onPostExecute(Void result) 
        {
        	
        	try 
        	{
				PIntent.send();
			} 
        	catch (PendingIntent.CanceledException e1) 
        	{
				e1.printStackTrace();
			}
			// Id 111 makes each code-101 message replace the previous one.
			nm.notify(111, noti.build());
        }
    }
    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i("GCMBaseIntentService", "Device registered: regId = " + registrationId);
    }
 
    /**
     * Method called on device unregistered
     * */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
         
         Log.i("GCMBaseIntentService" , "unregistered = " + registrationId);
    }
 
    public GCMIntentService() {
        super("GCMIntentService");
    }
}
