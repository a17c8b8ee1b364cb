/*
 * Main screen with three tabs, each hosting its own activity: the content list, the
 * downloaded-file list and the content info view.
 */
package com.mirodor.google6.fileham;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class TabActivityMain extends TabActivity {
	
	private TabHost m_TabHost = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_main);
		
		m_TabHost = getTabHost();
		
		// 0: 목록, 1: 파일함, 2: 정보
		m_TabHost.addTab(m_TabHost.newTabSpec("list").setIndicator("목록").setContent(new Intent(this, TabActivityContentList.class)));
		m_TabHost.addTab(m_TabHost.newTabSpec("file").setIndicator("파일함").setContent(new Intent(this, TabActivityFileList.class)));
		m_TabHost.addTab(m_TabHost.newTabSpec("info").setIndicator("정보").setContent(new Intent(this, ActivityContentInfo.class)));
		
		// The SendCode extra picks the opening tab by the order of the addTab calls above. Without
		// the extra, the first tab opens.
		m_TabHost.setCurrentTab(getIntent().getIntExtra("SendCode", 0));
	}
}
