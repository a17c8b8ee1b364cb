/*
 * Shows a login screen that collects an ID and password, restores saved credentials and signs in
 * through a background task. onCreate records an optional "idx" query value from the launching
 * link and restores the site choice and auto-login flag from the application object. It then reads
 * the saved credentials and starts a login at once when auto-login is on and both values are
 * present. LoginThread sends the encrypted credentials, copies the returned user fields into the
 * application object, runs several follow-up server checks and then opens either an event popup or
 * the main tab screen. Saved credentials move between the edit fields, m_strID/m_strPW and the
 * application object through readUserData and saveUserData.
 */
package com.mirodor.google6.fileham;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.mirodor.data.CategoryResult;
import com.mirodor.data.FilehamApplication;
import com.mirodor.data.FilehamData;
import com.mirodor.data.LoginResult;
import com.mirodor.util.DESManager;
import com.mirodor.util.FilehamCipher;
import com.mirodor.util.HttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks and site radio changes, and keeps in myApp all state that must
 * outlive this screen.
 */
public class ActivityLogin extends Activity implements OnClickListener, OnCheckedChangeListener {
	private EditText m_EditID = null;
	private EditText m_EditPW = null;
	private Button m_BtnLogin = null;
	private CheckBox m_CheckBoxAutoLogin = null;
	private Button m_BtnMember = null;
	private Button m_btnIDPWFind = null;
	private Button m_btnFileContent = null;
	
	private RadioGroup m_radioSite = null;
	
	private FilehamData m_FilehamData = null;
	private FilehamApplication myApp = null;
	
	/**
	 * Working copies of the credentials: readUserData fills them before they go into the edit
	 * fields, and saveUserData and the login button overwrite them from the fields.
	 */
	private String m_strID = "";
	private String m_strPW = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		myApp = (FilehamApplication)getApplication();
				
		// Parser for the server JSON; LoginThread calls it on its background thread.
		m_FilehamData = new FilehamData();

		// intent 받기
		if(getIntent() != null)
		{
			Uri uri = getIntent().getData();
			if(uri != null)
			{
				// Only a non-null "idx" is stored, so a link without it leaves any earlier value
				// in myApp unchanged.
				String strBBSIdx = uri.getQueryParameter("idx");
				
				Log.i("123", "bbsIdx : " + strBBSIdx);
				
				if(strBBSIdx != null)
				{
					myApp.SetWebBBSIdx(strBBSIdx);
				}
				
			}
		}
		
		m_EditID = (EditText)findViewById(R.id.edtID);
		m_EditPW = (EditText)findViewById(R.id.edtPW);
		m_BtnLogin = (Button)findViewById(R.id.btnLogin);
		m_CheckBoxAutoLogin = (CheckBox)findViewById(R.id.checkBoxAutoLogin);
		m_BtnMember = (Button)findViewById(R.id.btnMember);
		m_btnIDPWFind = (Button)findViewById(R.id.btnIDPWFind);
		m_btnFileContent = (Button)findViewById(R.id.btnFileContent);
		
		m_radioSite = (RadioGroup)findViewById(R.id.radioSite);
				
		m_BtnLogin.setOnClickListener(this);
		m_CheckBoxAutoLogin.setOnClickListener(this);
		m_BtnMember.setOnClickListener(this);
		m_btnIDPWFind.setOnClickListener(this);
		m_btnFileContent.setOnClickListener(this);
		
		m_radioSite.setOnCheckedChangeListener(this);
		
		// Read Auto Login Info
		boolean bCheckAutoLogin = myApp.GetAutoLogin();
		
		// Read Site Code
		int nSiteCode = myApp.GetSiteCode();
		// check() fires onCheckedChanged, which writes the same code back to myApp; any code other
		// than 1 or 2 checks no button here.
		if(nSiteCode == 1)
		{
			m_radioSite.check(R.id.radioSiteFileham);			
		}
		else if(nSiteCode == 2)
		{
			m_radioSite.check(R.id.radioSiteFilelot);
		}
		
		// Must run before readUserData, which reads the saved password only when this box is
		// checked.
		m_CheckBoxAutoLogin.setChecked(bCheckAutoLogin);
		
		readUserData();
		
		m_EditID.setText(m_strID);
		m_EditPW.setText(m_strPW);
		
		// 자동 로그인 처리
		if(bCheckAutoLogin && m_strID.length() > 0 && m_strPW.length() > 0)
		{
			// With site code 2 the MoreSite string is appended to the ID that is sent, while
			// m_strID and the saved ID stay without it.
			new LoginThread().execute(m_strID + (myApp.GetSiteCode() == 2 ? getString(R.string.MoreSite) : ""), m_strPW);
		}
	}
	
	/**
	 * Runs the login and follow-up server calls off the UI thread; the popup flags and strings set
	 * in doInBackground are read in onPostExecute to choose the next screen.
	 */
	class LoginThread extends AsyncTask<String, String, Boolean> {
		ProgressDialog progDialog = new ProgressDialog(ActivityLogin.this);
		
		boolean bEventPopup = false;
		String strEventUrl = "";
		String strEventMessage = "";
		
		boolean bNewEventPopup = false;
		String strNewEventUrl = "";
		String strNewEventMessage = "";

		@Override
		protected void onPreExecute() {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setMessage("로그인중입니다");
			progDialog.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean bResult = false;
			
			// Both values are encrypted before going into the query string, and params[0] already
			// carries any site suffix.
			String strUserID = FilehamCipher.encrypt(params[0]);
			String strUserPW = FilehamCipher.encrypt(params[1]);
			
			String strUrl = String.format("%s&UserID=%s&UserPW=%s", getString(R.string.HTTP_Login), strUserID, strUserPW);
			
			JSONObject json = HttpManager.GetJSonFromUrl(strUrl);
			
			// A null response shows a toast and falls through to return false, as does a null
			// parsed user result below.
			if(json == null)
			{
				publishProgress("인터넷 연결 상태를 체크해주세요.");
			}
			else
			{				
				// Only a true "error" flag aborts with the server message; if the key is missing,
				// the exception is printed and parsing goes on.
				try {
					boolean error = json.getBoolean("error");
					
					if(error)
					{
						publishProgress(json.getString("error_msg"));
						return false;
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
				LoginResult logResult = null;
				
				try
				{
					logResult = m_FilehamData.GetLoginResult(json.getJSONObject("user"));
				}
				catch(JSONException ex)
				{
					ex.printStackTrace();
				}
				
				if(logResult == null)
				{
					publishProgress("로그인을 실패하였습니다.");
				}
				else
				{
					// The ID comes from the server result, but the password stored is the one
					// typed, trimmed; authentic is true only for the string "1".
					myApp.SetUserIDX(logResult.GetUserIDX());
					myApp.SetUserID(logResult.GetUserID());
					myApp.SetUserPW(params[1].trim());
					myApp.SetUserEncodedPW(logResult.GetUserEncodedPW());
					myApp.SetNickname(logResult.GetNickname());
					myApp.SetEmail(logResult.GetEmail());
					myApp.SetAuthentic(logResult.GetAuthentic().equals("1"));
					myApp.setAdult(logResult.GetAdult());
					
					// 카테고리 정보 가져오기
					String strCategoryUrl = String.format("%s&UserID=%s&Adult=%d", getString(R.string.HTTP_Category), myApp.GetUserID(), myApp.getAdult() ? 1 : 0);
					// The category request uses the adult flag just set, sent as 1 or 0; a null or
					// unparsable result is replaced by a CategoryResult built with false, so myApp
					// never receives null here.
					JSONObject objCategory = HttpManager.GetJSonFromUrl(strCategoryUrl);
					CategoryResult cate = null;
					
					try {
						cate = m_FilehamData.getCategoryResult(objCategory);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					if(cate == null) {
						myApp.setCategoryResult(new CategoryResult(false));
					}
					else {
						myApp.setCategoryResult(cate);
					}
					
					// Think 사용 가능 여부
					String strThink = String.format("%s&UserID=%s", getString(R.string.HTTP_ThinkCallCheck), myApp.GetUserID());
					JSONObject objThink = HttpManager.GetJSonFromUrl(strThink);
					
					// A null response makes this call throw, which is caught below and leaves the
					// think-call flag unchanged; it is set true only when the server reports adult
					// as false.
					try {
						if(!objThink.getBoolean("adult")) {
							myApp.SetThinkCall(true);
						}
					} catch(JSONException ex) {
						ex.printStackTrace();
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					
					// The device ID is filled once from the Wi-Fi MAC address and is then sent by
					// the event checks that follow.
					if(myApp.GetDeviceID() == null) {
						WifiManager wif = (WifiManager)getSystemService(Context.WIFI_SERVICE);
						String strMacAddress = wif.getConnectionInfo().getMacAddress();
						
						myApp.SetDeviceID(strMacAddress);
					}
					
					// 이벤트 체크
					String strEventCheckUrl = String.format("%s&ID=%s&DeviceID=%s&app_type=%s", getString(R.string.HTTP_EventCheck), myApp.GetUserID(), myApp.GetDeviceID(), getString(R.string.APP_Type));
					String strEventJSON = HttpManager.GetXmlFromUrl(strEventCheckUrl);
					
					bEventPopup = false;
					
					// This check reads raw text: the literal "ok" means no event, and anything
					// else is parsed for a "success" object holding url and message, with any
					// parse failure clearing the popup flag.
					if(strEventJSON != null && !strEventJSON.equals("ok")) {
						try {
							JSONObject objEventCheck = new JSONObject(strEventJSON);
							
							objEventCheck = objEventCheck.getJSONObject("success");
							if(objEventCheck != null) {
								bEventPopup = true;
								strEventUrl = objEventCheck.getString("url");
								strEventMessage = objEventCheck.getString("message");
							}
							else {
								bEventPopup = false;
							}
						}
						catch(Exception ex) {
							ex.printStackTrace();
							bEventPopup = false;
						}
					}
					
					// 새로운 이벤트 체크
					String strNewEventCheckUrl = String.format("%s&UserID=%s&DeviceID=%s", getString(R.string.HTTP_NewEventCheck), myApp.GetUserID(), myApp.GetDeviceID());
					JSONObject objNewEventCheck = HttpManager.GetJSonFromUrl(strNewEventCheckUrl);
					
					// bNewEventPopup becomes true only when "result" is true; a null response or a
					// missing key is caught and leaves it false.
					try {
						if(objNewEventCheck.getBoolean("result"))
						{
							bNewEventPopup = true;
							strNewEventUrl = objNewEventCheck.getString("url");
							strNewEventMessage = objNewEventCheck.getString("msg");
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					// Entogether reset check
					String strEntogetherReset = String.format("%s&CurTime=%d", getString(R.string.HTTP_EntogetherReset), myApp.GetEntogetherTime());
					// Sends the stored Entogether time, and a true result clears the Entogether
					// flag.
					JSONObject objEntogetherReset = HttpManager.GetJSonFromUrl(strEntogetherReset);
					
					try {
						if(objEntogetherReset.getBoolean("result")) {
							myApp.SetEntogether(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Reset on every login and set again only when GetGooglePlay is false and the
					// install-event check answers result false.
					myApp.SetGooglePlayCheck(false);
					
					if(!myApp.GetGooglePlay()) {
						String strAppInstallEvent = String.format("%s&mode=check&UserID=%s&DeviceID=%s", getString(R.string.HTTP_AppInstallEvent), myApp.GetUserID(), myApp.GetDeviceID());
						JSONObject objAppInstallEvent = HttpManager.GetJSonFromUrl(strAppInstallEvent);
						
						try {
							if(!objAppInstallEvent.getBoolean("result")) {
								myApp.SetGooglePlayCheck(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Reached once the user data is stored, whatever the follow-up checks
					// returned, so their failures never fail the login.
					bResult = true;
				}
			}
						
			return bResult;
		}
		
		@Override
		protected void onProgressUpdate(String... msg)
		{
			// Runs on the UI thread for each publishProgress call and shows only the first
			// message.
			Toast.makeText(ActivityLogin.this, msg[0], Toast.LENGTH_LONG).show();
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog is dismissed on both outcomes; after a failure nothing else happens and
			// the screen stays open for another try.
			if(progDialog != null && progDialog.isShowing()) {
				progDialog.dismiss();
				progDialog = null;
			}
			
			if(result) {
				// Saves from the edit fields, which during auto-login hold the restored
				// credentials.
				saveUserData();
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(m_EditID.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(m_EditPW.getWindowToken(), 0);
				
				// The new-event popup wins over the older event popup; both use request code 100,
				// so onActivityResult moves on to the main screen when either closes.
				if(bNewEventPopup)
				{
					Intent PIntent = new Intent(ActivityLogin.this, ActivityEventPopup.class);				
					PIntent.putExtra("url", strNewEventUrl);
					startActivityForResult(PIntent, 100);
				}
				else if(bEventPopup) {
					Intent PIntent = new Intent(ActivityLogin.this, ActivityGCMPopup2.class);
					PIntent.putExtra("url", strEventUrl);
					PIntent.putExtra("msg", strEventMessage);
					PIntent.putExtra("type", "url");
					PIntent.putExtra("Activity", false);
					startActivityForResult(PIntent, 100);
				}
				else {
					Intent intent = new Intent(ActivityLogin.this, TabActivityMain.class);
					intent.putExtra("SendCode", 0);
					
					startActivity(intent);
					finish();
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Toggling the box saves at once, so unchecking it clears the stored password right away.
		if(v.getId() == R.id.checkBoxAutoLogin) {
			myApp.SetAutoLogin(m_CheckBoxAutoLogin.isChecked());
			
			saveUserData();
		}
		else if(v.getId() == R.id.btnLogin) {
			m_strID = m_EditID.getText().toString();
			m_strPW = m_EditPW.getText().toString();
			
			// Empty fields only show a toast; nothing is trimmed, so a single space counts as
			// input.
			if(m_strID.length() == 0)
				Toast.makeText(this, "아이디를 입력해주세요.", Toast.LENGTH_LONG).show();
			else if(m_strPW.length() == 0)
				Toast.makeText(this, "비밀번호를 입력해주세요.", Toast.LENGTH_LONG).show();
			else {
				// Check id & pw
				new LoginThread().execute(m_strID + (myApp.GetSiteCode() == 2 ? getString(R.string.MoreSite) : ""), m_strPW);
			}
		}
		else if(v.getId() == R.id.btnMember) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.HTTP_MemberJoin)));
				startActivity(intent);
			} catch(Exception ex) { ex.printStackTrace(); }
		}
		else if(v.getId() == R.id.btnIDPWFind) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.HTTP_ID_PW_Find)));
				startActivity(intent);
			} catch(Exception ex) { ex.printStackTrace(); }
		}
		else if(v.getId() == R.id.btnFileContent) {
			// Opens the file list without a login, marked by Login false.
			Intent intent = new Intent(ActivityLogin.this, TabActivityFileList.class);
			intent.putExtra("Login", false);
			startActivity(intent);
		}
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two site buttons to the codes 1 and 2 that onCreate reads back; the code is
        // stored at once and is used by the next login.
        if(checkedId == R.id.radioSiteFileham)
        {
        	myApp.SetSiteCode(1);
        }
        else if(checkedId == R.id.radioSiteFilelot)
        {
        	myApp.SetSiteCode(2);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code from request 100, including a cancel, leads to the main screen and
		// closes this one.
		if(requestCode == 100)
		{
			Intent intent = new Intent(ActivityLogin.this, TabActivityMain.class);
			intent.putExtra("SendCode", 0);
			
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Reverses saveUserData: URL-decode, DES-decrypt, then URL-decode again; if decryption throws,
	 * the password is left empty, which stops auto-login in onCreate.
	 */
	void readUserData() {
		m_strID = URLDecoder.decode(myApp.GetSaveID());
		
		if(m_CheckBoxAutoLogin.isChecked()) {
			m_strPW = URLDecoder.decode(myApp.GetSavePW());
			try {
				m_strPW = URLDecoder.decode(DESManager.decrypt(m_strPW));
			} catch (Exception e) {
				e.printStackTrace();
				m_strPW = "";
			}
		}
	}
	
	/**
	 * The ID is saved only when non-empty, so clearing the field keeps the previous saved ID; the
	 * password is URL-encoded, DES-encrypted and URL-encoded again, and is erased whenever
	 * auto-login is off or the field is empty. If encryption throws, an empty value is stored.
	 */
	void saveUserData() {
		m_strID = m_EditID.getText().toString();
		m_strPW = m_EditPW.getText().toString();

		if(m_strID.length() > 0) {
			myApp.SetSaveID(URLEncoder.encode(m_strID));
		}
		
		if(m_CheckBoxAutoLogin.isChecked() && m_strPW.length() > 0) {
			String strSavePW = URLEncoder.encode(m_strPW);
			try {
				strSavePW = DESManager.encrypt(strSavePW);
			} catch (Exception e) {
				e.printStackTrace();
				strSavePW = "";
			} 
			
			myApp.SetSavePW(URLEncoder.encode(strSavePW));
		}
		else {
			myApp.SetSavePW("");
		}
	}
	
	/**
	 * Keeps a first-run timestamp file on external storage: the first call writes the current time
	 * in milliseconds, and later calls set the adult flag once at least 24*60*60*1000 = 86,400,000
	 * ms, one day, have passed.
	 */
	public void SetupTime() {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fileham/Data/";
		String strFilepath = strPath + "Fileham.dat";
		
		File file = new File(strPath);
		file.mkdirs();
		File rwFile = new File(strFilepath);
		if(rwFile.exists()) {
			StringBuffer strBuffer = new StringBuffer();
			
			try {
				FileInputStream input = new FileInputStream(rwFile);
				
				while(true) {
					byte[] byRead = new byte[1024];
					
					if(input.read(byRead) <= 0)
						break;
					
					// Each 1024-byte chunk is appended whole, unfilled zero bytes included; trim()
					// strips those trailing zeros before parseLong, and a parse failure is caught
					// below.
					strBuffer.append(new String(byRead));
				}
				input.close();
				
				String strData = strBuffer.toString().trim();
				
				if((System.currentTimeMillis() - Long.parseLong(strData)) >= (24 * 60 * 60 * 1000)) {
					myApp.setAdult(true);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		} 
		else {
			String strData = "" + System.currentTimeMillis();
	
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(rwFile);
				fos.write(strData.getBytes());
				fos.close();				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Saves the current fields before leaving, so a password typed without logging in is still
		// stored when auto-login is checked.
		saveUserData();
		
		super.onBackPressed();
	}
	
}
