/*
 * Immutable result of a successful login, built only inside this package by
 * FilehamData.GetLoginResult from the user JSON object. The encoded password is the server's pw
 * field as received. Authentication is kept as the raw string, while the adult flag is already a
 * boolean.
 */
package com.mirodor.data;

public class LoginResult {
	private String m_strUserIDX;
	private String m_strUserID;
	private String m_strUserEncodedPW;
	private String m_strNickname;
	private String m_strEmail;
	private String m_strAuthentic;
	private boolean m_bAdult;
	
	LoginResult(String strUserIDX, String strUserID, String strUserEncodedPW, String strNickname, String strEmail, String strAuthentic, boolean bAdult) {
		m_strUserIDX = strUserIDX;
		m_strUserID = strUserID;
		m_strUserEncodedPW = strUserEncodedPW;
		m_strNickname = strNickname;
		m_strEmail = strEmail;
		m_strAuthentic = strAuthentic;
		m_bAdult = bAdult;
	}
	
	public String GetUserIDX() { return m_strUserIDX; }
	public String GetUserID() { return m_strUserID; }
	public String GetUserEncodedPW() { return m_strUserEncodedPW; }
	public String GetNickname() { return m_strNickname; }
	public String GetEmail() { return m_strEmail; }
	public String GetAuthentic() { return m_strAuthentic; }
	public boolean GetAdult() { return m_bAdult; }
}
