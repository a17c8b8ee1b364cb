/*
 * Reuses ActivityAdult's bridged page with the ThinkCall URL plus the user ID. Success sets the
 * application's ThinkCall flag and closes without a result code.
 */
package com.mirodor.google6.fileham;

import com.mirodor.data.FilehamApplication;

// ActivityAdult와 같은 웹뷰와 "android" 브리지로 ThinkCall 페이지를 보여준다
public class ActivityThinkCall extends ActivityAdult {
	
	@Override
	protected String GetLoadURL() {
		return getString(R.string.HTTP_ThinkCall) + "&UserID=" + ((FilehamApplication)getApplication()).GetUserID();
	}
	
	@Override
	protected void OnVerified() {
		((FilehamApplication)getApplication()).SetThinkCall(true);
		finish();
	}
}
