/*
 * Immutable detail record for one posting, built by FilehamData from the server's info object and
 * passed between activities as a Parcelable under the BBSItem extra. writeToParcel and the Parcel
 * constructor must handle the seven fields in the same order, or values land in the wrong fields.
 */
package com.mirodor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataContentInfo implements Parcelable {
	private String m_strBBSIdx;
	private String m_strTitle;
	private String m_strNickname;
	private String m_strSize;
	private String m_strPoint;
	private String m_strText;
	private String m_strAdult;
	
	DataContentInfo(String strBBSIdx, String strTitle, String strNickname, String strSize, String strPoint, String strText, String strAdult) {
		m_strBBSIdx = strBBSIdx;
		m_strTitle = strTitle;
		m_strNickname = strNickname;
		m_strSize = strSize;
		m_strPoint = strPoint;
		m_strText = strText;
		m_strAdult = strAdult;
	}
	
	private DataContentInfo(Parcel in) {
		// Java evaluates arguments left to right, so the reads follow the constructor's parameter
		// order: idx, title, nickname, size, point, text, adult. Adding a field means changing
		// this line and writeToParcel together.
		this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
	}
	
	public String GetBBSIdx() { return m_strBBSIdx; }
	public String GetTitle() { return m_strTitle; }
	public String GetNickname() { return m_strNickname; }
	public String GetSize() { return m_strSize; }
	public String GetPoint() { return m_strPoint; }
	public String GetText() { return m_strText; }
	public String GetAdult() { return m_strAdult; }
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(m_strBBSIdx);
		dest.writeString(m_strTitle);
		dest.writeString(m_strNickname);
		dest.writeString(m_strSize);
		dest.writeString(m_strPoint);
		dest.writeString(m_strText);
		dest.writeString(m_strAdult);
	}
	
	public static final Parcelable.Creator<DataContentInfo> CREATOR = new Parcelable.Creator<DataContentInfo>() {
		@Override
		public DataContentInfo createFromParcel(Parcel in) {
			return new DataContentInfo(in);
		}
		
		@Override
		public DataContentInfo[] newArray(int size) {
			return new DataContentInfo[size];
		}
	};
}
