/*
 * Works in two modes. Started with a bbsIdx extra, it sets no layout, fetches that posting in
 * ContentInfoThread and finishes, returning result 202 with the DataContentInfo under BBSItem, or
 * only a toast on failure. Without the extra it acts as the info tab and redraws on every resume
 * from the selection stored in FilehamApplication.
 */
package com.mirodor.google6.fileham;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirodor.data.DataContentInfo;
import com.mirodor.data.FilehamApplication;
import com.mirodor.data.FilehamData;
import com.mirodor.util.HttpManager;

import org.json.JSONObject;

public class ActivityContentInfo extends Activity {
	
	private FilehamApplication myApp = null;
	private String m_strBBSIdx = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = (FilehamApplication)getApplication();
		
		m_strBBSIdx = getIntent().getStringExtra("bbsIdx");
		// The HTTP_ContentInfo string must already hold a query string, because the parameters
		// below are appended with &.
		if(m_strBBSIdx != null) {
			// 자료 정보를 받아 202로 돌려준다
			new ContentInfoThread().execute(getString(R.string.HTTP_ContentInfo) + "&bbsIdx=" + m_strBBSIdx + "&UserID=" + myApp.GetUserID());
			return;
		}
		
		setContentView(R.layout.activity_content_info);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// In fetch mode no layout was set, so the findViewById calls below would return null.
		if(m_strBBSIdx != null)
			return;
		
		// 탭으로 열린 경우 선택된 자료 표시
		DataContentInfo info = myApp.GetDataContentInfo();
		if(info == null) {
			findViewById(R.id.txtInfoEmpty).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutInfo).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.txtInfoEmpty).setVisibility(View.GONE);
			findViewById(R.id.layoutInfo).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.txtInfoTitle)).setText(info.GetTitle());
			((TextView)findViewById(R.id.txtInfoNickname)).setText(info.GetNickname());
			((TextView)findViewById(R.id.txtInfoSize)).setText(info.GetSize());
			((TextView)findViewById(R.id.txtInfoPoint)).setText(info.GetPoint());
			((TextView)findViewById(R.id.txtInfoText)).setText(info.GetText());
		}
	}
	
	class ContentInfoThread extends AsyncTask<String, Void, DataContentInfo> {
		ProgressDialog progDialog = new ProgressDialog(ActivityContentInfo.this);
		/**
		 * Default message. doInBackground replaces it with the server's error_msg when one is
		 * present.
		 */
		String strError = "자료를 불러오지 못했습니다.";
		
		@Override
		protected void onPreExecute() {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage("자료를 불러오는 중입니다.");
			progDialog.show();
		}
		
		@Override
		protected DataContentInfo doInBackground(String... params) {
			JSONObject json = HttpManager.GetJSonFromUrl(params[0]);
			if(json == null)
				return null;
			
			// Written on the background thread; AsyncTask makes the new value visible to
			// onPostExecute.
			if(json.optString("error_msg").length() > 0)
				strError = json.optString("error_msg");
			
			return new FilehamData().GetDataContentInfo(json);
		}
		
		@Override
		protected void onPostExecute(DataContentInfo info) {
			if(progDialog.isShowing())
				progDialog.dismiss();
			
			if(info == null) {
				Toast.makeText(ActivityContentInfo.this, strError, Toast.LENGTH_LONG).show();
			}
			else {
				Intent intent = new Intent();
				intent.putExtra("BBSItem", info);
				setResult(202, intent);
			}
			// Finishes either way. After a failure no result was set, so the caller receives
			// RESULT_CANCELED.
			finish();
		}
	}
}
