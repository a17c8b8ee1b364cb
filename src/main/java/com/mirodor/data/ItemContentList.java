/*
 * One row of the content list, as parsed by FilehamData. AdapterContentList uses the thumbnail
 * string both as the download URL and as the cache key. An adult value of "1" makes the adapter
 * show a placeholder until adult mode is on.
 */
package com.mirodor.data;

public class ItemContentList {
	private String m_strBBSIdx;
	private String m_strTitle;
	private String m_strNickname;
	private String m_strSize;
	private String m_strPoint;
	private String m_strThumbnail;
	private String m_strAdult;
	
	ItemContentList(String strBBSIdx, String strTitle, String strNickname, String strSize, String strPoint, String strThumbnail, String strAdult) {
		m_strBBSIdx = strBBSIdx;
		m_strTitle = strTitle;
		m_strNickname = strNickname;
		m_strSize = strSize;
		m_strPoint = strPoint;
		m_strThumbnail = strThumbnail;
		m_strAdult = strAdult;
	}
	
	public String GetBBSIdx() { return m_strBBSIdx; }
	public String GetTitle() { return m_strTitle; }
	public String GetNickname() { return m_strNickname; }
	public String GetSize() { return m_strSize; }
	public String GetPoint() { return m_strPoint; }
	public String GetThumbnail() { return m_strThumbnail; }
	public String GetAdult() { return m_strAdult; }
}
