package com.mirodor.google6.fileham;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class ActivityEventPopup extends Activity implements View.OnClickListener {
	
	private WebView m_WebView = null;
	private Button m_btnClose = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_popup);
		
		m_WebView = (WebView)findViewById(R.id.webEvent);
		m_btnClose = (Button)findViewById(R.id.btnEventClose);
		
		m_WebView.getSettings().setJavaScriptEnabled(true);
		m_WebView.setWebViewClient(new WebViewClient());
		m_btnClose.setOnClickListener(this);
		
		m_WebView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	@Override
	public void onClick(View v) {
		finish();
	}
}
