/*
 * Shows a pushed message in a popup without a title bar, with a WebView, an optional text line and
 * a close button. The type extra picks the path: html renders msg as a page and ignores url. Any
 * other type shows a non-empty msg as text and loads url if one is given.
 */
package com.mirodor.google6.fileham;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class ActivityGCMPopup2 extends Activity implements View.OnClickListener {
	
	private WebView m_WebView = null;
	private TextView m_txtMsg = null;
	private Button m_btnClose = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because the framework rejects window features
		// requested afterwards.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gcm_popup2);
		
		m_WebView = (WebView)findViewById(R.id.webGCM);
		m_txtMsg = (TextView)findViewById(R.id.txtGCMMsg);
		m_btnClose = (Button)findViewById(R.id.btnGCMClose);
		
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setWebViewClient(new WebViewClient());
		m_btnClose.setOnClickListener(this);
		
		String strType = getIntent().getStringExtra("type");
		String strUrl = getIntent().getStringExtra("url");
		String strMsg = getIntent().getStringExtra("msg");
		if(strMsg == null)
			strMsg = "";
		
		if("html".equals(strType)) {
			m_WebView.loadDataWithBaseURL(null, strMsg, "text/html", "utf-8", null);
		}
		else {
			if(strMsg.length() > 0) {
				m_txtMsg.setText(strMsg);
				m_txtMsg.setVisibility(View.VISIBLE);
			}
			if(strUrl != null)
				m_WebView.loadUrl(strUrl);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the close button uses this listener, so any click closes the popup.
		finish();
	}
}
