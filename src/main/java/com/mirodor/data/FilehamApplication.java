/*
 * Holds process-wide state that the activities reach through getApplication(). Settings that must
 * outlive the process go into the private Fileham SharedPreferences, and each setter commits at
 * once. The login session, the adult and ThinkCall flags, the categories, the selected content and
 * the paging fields live only in memory and return to their initial values when the process is
 * recreated.
 */
package com.mirodor.data;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class FilehamApplication extends Application {
	private String m_strUserIDX = "";
	private String m_strUserID = "";
	private String m_strUserPW = "";
	private String m_strUserEncodedPW = "";
	private String m_strNickname = "";
	private String m_strEmail = "";
	private boolean m_bAuthentic = false;
	private boolean m_bAdult = false;
	private boolean m_bThinkCall = false;
	private boolean m_bGooglePlayCheck = false;
	private CategoryResult m_CategoryResult = null;
	private String m_strWebBBSIdx = null;
	private DataContentInfo m_DataContentInfo = null;
	
	/**
	 * Paging state for the content list: the loaded rows, the next page to request (starting at
	 * 1), and whether the server has no more pages. These are public and unsynchronized, so every
	 * user shares the same instances.
	 */
	public ArrayList<ItemContentList> arrItem = new ArrayList<ItemContentList>();
	public int nContentNextPage = 1;
	public boolean bContentEnd = false;
	
	/**
	 * The framework caches SharedPreferences per name, so opening them on every call returns the
	 * same object.
	 */
	private SharedPreferences GetPrefs() {
		return getSharedPreferences("Fileham", MODE_PRIVATE);
	}
	
	public boolean GetAutoLogin() {
		return GetPrefs().getBoolean("AutoLogin", false);
	}
	
	public void SetAutoLogin(boolean bAutoLogin) {
		// commit() writes to disk before returning, so each setter blocks the calling thread
		// briefly, and a read right afterwards sees the new value.
		GetPrefs().edit().putBoolean("AutoLogin", bAutoLogin).commit();
	}
	
	public int GetSiteCode() {
		// Returns 1 when no site code has ever been saved.
		return GetPrefs().getInt("SiteCode", 1);
	}
	
	public void SetSiteCode(int nSiteCode) {
		GetPrefs().edit().putInt("SiteCode", nSiteCode).commit();
	}
	
	public String GetSaveID() {
		return GetPrefs().getString("SaveID", "");
	}
	
	public void SetSaveID(String strID) {
		GetPrefs().edit().putString("SaveID", strID).commit();
	}
	
	public String GetSavePW() {
		return GetPrefs().getString("SavePW", "");
	}
	
	public void SetSavePW(String strPW) {
		GetPrefs().edit().putString("SavePW", strPW).commit();
	}
	
	public boolean GetCopyRight() {
		return GetPrefs().getBoolean("CopyRight", false);
	}
	
	public void SetCopyRight(boolean bCopyRight) {
		GetPrefs().edit().putBoolean("CopyRight", bCopyRight).commit();
	}
	
	public boolean GetNoti() {
		// Notifications count as on until a value is stored under Noti.
		return GetPrefs().getBoolean("Noti", true);
	}
	
	public boolean GetGooglePlay() {
		return GetPrefs().getBoolean("GooglePlay", false);
	}
	
	public void SetEntogether(boolean bEntogether) {
		// Stores the flag and the current time in one commit so the two always agree.
		// GetEntogetherTime returns 0 until this has run once.
		GetPrefs().edit().putBoolean("Entogether", bEntogether).putLong("EntogetherTime", System.currentTimeMillis()).commit();
	}
	
	public long GetEntogetherTime() {
		return GetPrefs().getLong("EntogetherTime", 0);
	}
	
	public String GetDeviceID() {
		// Null, not an empty string, means no device ID has been stored yet.
		return GetPrefs().getString("DeviceID", null);
	}
	
	public void SetDeviceID(String strDeviceID) {
		GetPrefs().edit().putString("DeviceID", strDeviceID).commit();
	}
	
	public void SetUserIDX(String strUserIDX) {
		m_strUserIDX = strUserIDX;
	}
	
	public String GetUserID() {
		return m_strUserID;
	}
	
	public void SetUserID(String strUserID) {
		m_strUserID = strUserID;
	}
	
	public String GetUserPW() {
		return m_strUserPW;
	}
	
	public void SetUserPW(String strUserPW) {
		m_strUserPW = strUserPW;
	}
	
	public void SetUserEncodedPW(String strUserEncodedPW) {
		m_strUserEncodedPW = strUserEncodedPW;
	}
	
	public void SetNickname(String strNickname) {
		m_strNickname = strNickname;
	}
	
	public void SetEmail(String strEmail) {
		m_strEmail = strEmail;
	}
	
	public boolean GetAuthentic() {
		return m_bAuthentic;
	}
	
	public void SetAuthentic(boolean bAuthentic) {
		m_bAuthentic = bAuthentic;
	}
	
	public boolean getAdult() {
		return m_bAdult;
	}
	
	public void setAdult(boolean bAdult) {
		m_bAdult = bAdult;
	}
	
	public boolean GetThinkCall() {
		return m_bThinkCall;
	}
	
	/**
	 * ActivityThinkCall sets this when its page reports success.
	 */
	public void SetThinkCall(boolean bThinkCall) {
		m_bThinkCall = bThinkCall;
	}
	
	public void SetGooglePlayCheck(boolean bGooglePlayCheck) {
		m_bGooglePlayCheck = bGooglePlayCheck;
	}
	
	public CategoryResult getCategoryResult() {
		return m_CategoryResult;
	}
	
	public void setCategoryResult(CategoryResult categoryResult) {
		m_CategoryResult = categoryResult;
	}
	
	public String GetWebBBSIdx() {
		return m_strWebBBSIdx;
	}
	
	public void SetWebBBSIdx(String strWebBBSIdx) {
		m_strWebBBSIdx = strWebBBSIdx;
	}
	
	public DataContentInfo GetDataContentInfo() {
		return m_DataContentInfo;
	}
	
	/**
	 * ActivityContentInfo's tab mode shows this selection on every resume, and null shows its
	 * empty message.
	 */
	public void SetDataContentInfo(DataContentInfo info) {
		m_DataContentInfo = info;
	}
}
