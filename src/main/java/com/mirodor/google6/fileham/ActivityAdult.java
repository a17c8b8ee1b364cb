/*
 * Runs a verification web page with JavaScript on and exposes an AndroidThinkCall bridge to the
 * page under the name android. The page reports back through setMessage. "ok" calls OnVerified,
 * which by default returns result code 202 and closes, and any other text is shown as a toast.
 * Subclasses supply their own URL and success action.
 */
package com.mirodor.google6.fileham;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mirodor.interfase.AndroidThinkCall;

public class ActivityAdult extends Activity implements AndroidThinkCall.IAndroidThinkCall {
	
	private WebView m_WebView = null;
	private AndroidThinkCall m_AndroidThinkCall = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_WebView = new WebView(this);
		setContentView(m_WebView);
		
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setWebViewClient(new WebViewClient());
		
		m_AndroidThinkCall = new AndroidThinkCall();
		m_AndroidThinkCall.setOnThinkCall(this);
		m_WebView.addJavascriptInterface(m_AndroidThinkCall, "android");
		
		m_WebView.loadUrl(GetLoadURL());
	}
	
	protected String GetLoadURL() {
		return getIntent().getStringExtra("LoadURL");
	}
	
	// 인증 완료
	protected void OnVerified() {
		setResult(202);
		finish();
	}
	
	// 스크립트 스레드에서 호출된다
	@Override
	public void setMessage(final String ret_message) {
		// Toast and finish must run on the UI thread, so the work is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if("ok".equals(ret_message)) {
					OnVerified();
				}
				else {
					Toast.makeText(ActivityAdult.this, ret_message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
