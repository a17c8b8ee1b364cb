/*
 * Shows a full-screen, title-less web manual in a WebView and routes the page's navigation and
 * script calls into Android actions. The WebViewClient intercepts every link: store, intent, dial
 * and "finish:" links become activities or close the screen, and other URLs load back into the
 * same view. The chrome client turns page alerts and confirms into native dialogs and drives the
 * progress bar. The page also talks to the activity through a ScriptManual bridge registered as
 * "android". sendMessage reacts to that bridge, either closing the screen or starting
 * AppDownloadFileTask, which saves an APK to external storage and then opens the package installer
 * for it.
 */
package com.mirodor.google6.fileham;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mirodor.interfase.ScriptManual;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManualPopup extends Activity implements ScriptManual.IScriptManual  {
	
	
	private WebView m_WebView = null;
	private ProgressBar m_ProgressWebBar = null;
	/**
	 * Bridge object exposed to page scripts; its listener is this activity, so script messages
	 * arrive in sendMessage.
	 */
	private ScriptManual m_ScriptManual = null;
	
	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.activity_manual_popup);
		
		// setFinishOnTouchOutside exists only from Honeycomb on, so the call is guarded; with it
		// set to false, tapping outside the popup does not close it.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
		{
			setFinishOnTouchOutside( false );
		}
		
		m_WebView = (WebView)findViewById(R.id.web_manaual);
		m_ProgressWebBar = (ProgressBar)findViewById(R.id.prog_manual_webbar);
		
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.getSettings().setPluginsEnabled(true);		

		m_WebView.getSettings().setLoadsImagesAutomatically(true);
		m_WebView.getSettings().setAppCacheEnabled(true);
		m_WebView.getSettings().setBuiltInZoomControls(true);
		m_WebView.getSettings().setDomStorageEnabled(true);
		
		
		
		// Both clients must be set before loadUrl so the first page already gets link
		// interception, progress updates and native dialogs.
		m_WebView.setWebViewClient(new HelloWebViewClient());
		m_WebView.setWebChromeClient(new HelloWebChromeClient());
		
		
		m_ScriptManual = new ScriptManual();
		m_ScriptManual.setOnListener(this);
		// Registered under the name "android", so page scripts reach the bridge as window.android.
		m_WebView.addJavascriptInterface(m_ScriptManual, "android");

		
		
		m_WebView.loadUrl(getString(R.string.HTTP_MANUAL));
	}
	
	/**
	 * Not calling super keeps the activity open; the screen closes only through a "finish:" link,
	 * a "finish" message or a completed install download.
	 */
	@Override
	public void onBackPressed() {
		// Back key is ignored while the manual is shown
	}
	
	private class HelloWebChromeClient extends WebChromeClient
	{
		/**
		 * Serves window.open requests by creating a child WebView inside m_WebView and handing it
		 * back through the transport; the page only starts loading into it after sendToTarget
		 * delivers the message.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) 
		{
				WebView newWebView = new WebView(ActivityManualPopup.this);
		        newWebView.getSettings().setJavaScriptEnabled(true);

		        m_WebView.addView(newWebView);

		        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		        transport.setWebView(newWebView);
		        resultMsg.sendToTarget();

				return true;	
		}
		

	
		/**
		 * Returning true means the page stays blocked until the dialog resolves the JsResult; the
		 * dialog is not cancelable, so OK is the only way out and confirm is always called.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManualPopup.this);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					result.confirm();
				}
			});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			

			return true;
		}	
		
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
		{
			// When the activity is finishing, no dialog can be shown, so the confirm is answered
			// as OK right away and the page does not hang.
			if(ActivityManualPopup.this != null && ActivityManualPopup.this.isFinishing())
			{
				result.confirm();
			
			}
			else{
				
				try
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManualPopup.this); 

					builder.setMessage(message);
					builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
					{
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                	result.confirm();
		                }
		            });
			        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() 
			        {
		                public void onClick(DialogInterface dialog, int which) 
		                {
		                	result.cancel();
		                }
		            });
					builder.setCancelable(false);
					builder.create();
					builder.show();
				
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					result.confirm();
				}
			}
			return true;
	    }
		
		@Override
		public void onCloseWindow(WebView window) 
		{
			m_WebView.clearView();
		}
		
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) 
		{
			m_ProgressWebBar.setProgress(newProgress);
		}
	}	
	
	private class HelloWebViewClient extends WebViewClient 
	{
		/**
		 * Always returns true, so the WebView never navigates on its own; ordinary URLs are
		 * reloaded explicitly through view.loadUrl at the end.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("market:")){
				
				
				try {
					
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					
					if (intent != null) {
						// Clearing component and selector leaves only the parsed action, data and
						// browsable category to choose the target app.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					    
					}
					
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
			else if(url.startsWith("intent:")){
				try {
					
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					
					// A null launch intent means the package named in the intent link is not
					// installed, so a store details page for that package is opened instead; a
					// link with no package lands in the catch block.
					Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());
				    if (existPackage == null) {
				    	
				    	Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				        marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
				        startActivity(marketIntent);
				    } else {
				    	startActivity(intent);
				    }
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
			else if(url.startsWith("tel:")){
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			}
			else if(url.startsWith("finish:")){
				finish();
			}
			else {
				view.loadUrl(url);
			}
			return true;
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
			
			m_ProgressWebBar.setVisibility(View.VISIBLE);
		}
		

		public void onPageFinished(WebView view, String url) 
		{
			super.onPageFinished(view, url);
			m_ProgressWebBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives JSON from the page bridge, e.g. {"type":"finish"} or
	 * {"type":"install","url":"..."}; malformed JSON or a missing "type" is caught and ignored,
	 * and unknown types do nothing.
	 */
	@Override
	public void sendMessage(String msg) {
		
		try {
			Log.i("123", "msg : " + msg);
			JSONObject object = new JSONObject(msg);
			String sType = object.getString("type");
			
			if(sType.equals("finish")){
				finish();
			}
			else if(sType.equals("install")){
				String sUrl = object.getString("url");
				Uri manual = Uri.parse(getString(R.string.HTTP_MANUAL));
				if(!sUrl.startsWith(manual.getScheme() + "://" + manual.getEncodedAuthority() + "/"))
					return;
				AppDownloadFileTask task = new AppDownloadFileTask() ;
				task.execute(sUrl) ;
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs one APK download: onPreExecute prepares the folder and dialog on the UI thread,
	 * doInBackground writes the file, then either onPostExecute launches the installer or, after
	 * cancel, onCancelled shows an error.
	 */
	private class AppDownloadFileTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Set in onPreExecute and read in doInBackground, so it must be filled before execute's
		 * background step runs, which AsyncTask guarantees.
		 */
		private String path = "";
		private ProgressDialog progressDialog ;
		@Override
		protected void onPreExecute()
		{
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + ActivityManualPopup.this.getString(R.string.PATH_Data);
			
			Log.i("123", "path : " + path);
			
			File file = new File(path);
			
			if(!file.isDirectory())
			{
				file.mkdirs();
			}
			
			path = file.getAbsolutePath();
			
			File oldApp = new File(path, ActivityManualPopup.this.getString(R.string.app_name_en) + ".apk");
			
			
			// Any earlier APK with the same name is removed first so the installer never opens an
			// old file.
			if(oldApp.isFile())
			{
				oldApp.delete();
			}
			
			progressDialog = new ProgressDialog(ActivityManualPopup.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL) ;
			progressDialog.setMessage(getString(R.string.app_name_en) + "을 다운로드 중입니다");
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.show();	

		}
		
		
		@Override
		protected String doInBackground(String... params)
		{
			// nDownSize counts bytes still expected; it starts at the reported content length and
			// drops with every chunk.
			int nFileSize = 1;
			int nDownSize = 1;

			URL url;
			
			boolean bError = false;


			File downApp = new File(path, ActivityManualPopup.this.getString(R.string.app_name_en) + ".apk");
			
			BufferedInputStream mReadStream = null;
			OutputStream mWriteStream = null;
			
			try
			{
				url = new URL(params[0]);

				URLConnection connection = url.openConnection(); 
				connection.connect();

				nFileSize = connection.getContentLength();
				nDownSize = nFileSize;

				mReadStream = new BufferedInputStream(url.openStream());
				mWriteStream = new FileOutputStream(downApp);
				int nReadSize;

				byte []data = new byte[4096];


				if(mWriteStream != null)
				{
					while( (nReadSize = mReadStream.read(data)) > 0)
					{
						nDownSize -= nReadSize;
						mWriteStream.write(data, 0, nReadSize);
						publishProgress(nFileSize, nDownSize);

						// The early stop applies only when the server reported a size; with an
						// unknown length (-1) the loop runs until the stream ends.
						if(nFileSize > 0 && nDownSize <= 0)
						{
							break;
						}
					}

					mWriteStream.flush();
				}
			}
			catch (MalformedURLException e) 
			{
				e.printStackTrace();
				bError = true;
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				bError = true;
			}
			catch(Exception e)
			{
				bError = true;
			}
			finally
			{
				try 
				{
					if(mReadStream != null)
					{
						mReadStream.close();
					}
					if(mWriteStream != null)
					{
						mWriteStream.close();
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			progressDialog.dismiss();

			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a failed
			// download shows the error dialog rather than starting the installer.
			if(bError)
			{
				cancel(true);
			}	
			
			return downApp.getAbsolutePath();
		}
		
		
		
		@Override
		protected void onProgressUpdate(Integer ... progress)
		{
			float nDownRate = 0.0f;
			int nMax = 0;

			// Receives (total, remaining); the percentage is the downloaded share, e.g. total 1000
			// and remaining 750 give rate 0.75 and progress 100 - 75 = 25. Zero in either value
			// leaves the bar at 0.
			if((progress[0] != 0) && (progress[1] != 0))
			{
				nDownRate = (float)progress[1]/(float)progress[0];
				nMax = 100 - (int)(100.0f * nDownRate);
			}

			progressDialog.setProgress(nMax);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Opens the saved file with the APK MIME type so the system package installer handles
			// it, then closes the manual.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
			startActivity(intent); 
			
			
			finish();
		}

		@Override
		protected void onCancelled()
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityManualPopup.this);
			builder.setTitle("에러");
			builder.setMessage("네트워크 연결이 불안정하여 서버 접속에 실패 하였습니다. 잠시후 다시 이용 바랍니다.");
			builder.setPositiveButton(android.R.string.ok, null);
			builder.setCancelable(true);
			builder.create();
			builder.show();
			
			
		}
	}
	
}
