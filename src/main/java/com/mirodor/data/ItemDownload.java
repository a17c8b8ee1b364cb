/*
 * Mutable download record for a single file, carried between components as a Parcelable. The
 * fields are public and start with non-null defaults. writeToParcel and the Parcel constructor
 * must use the same order, two strings then two longs, or values are read into the wrong fields.
 */
package com.mirodor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemDownload implements Parcelable {
	public String strFileIdx = "";
	public String strFileName = "";
	public long nFileSize = 0;
	public long nDownSize = 0;
	
	public ItemDownload() {
	}
	
	private ItemDownload(Parcel in) {
		strFileIdx = in.readString();
		strFileName = in.readString();
		nFileSize = in.readLong();
		nDownSize = in.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strFileIdx);
		dest.writeString(strFileName);
		dest.writeLong(nFileSize);
		dest.writeLong(nDownSize);
	}
	
	public static final Parcelable.Creator<ItemDownload> CREATOR = new Parcelable.Creator<ItemDownload>() {
		@Override
		public ItemDownload createFromParcel(Parcel in) {
			return new ItemDownload(in);
		}
		
		@Override
		public ItemDownload[] newArray(int size) {
			return new ItemDownload[size];
		}
	};
}
