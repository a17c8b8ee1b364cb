/*
 * One saved search, passed as a Parcelable. AdapterSearch shows only strSearchVal. The Parcel
 * constructor must read the two strings in the order writeToParcel writes them: value first, then
 * key.
 */
package com.mirodor.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemSearch implements Parcelable {
	public String strSearchVal = "";
	public String strSearchKey = "";
	
	public ItemSearch() {
	}
	
	private ItemSearch(Parcel in) {
		strSearchVal = in.readString();
		strSearchKey = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(strSearchVal);
		dest.writeString(strSearchKey);
	}
	
	public static final Parcelable.Creator<ItemSearch> CREATOR = new Parcelable.Creator<ItemSearch>() {
		@Override
		public ItemSearch createFromParcel(Parcel in) {
			return new ItemSearch(in);
		}
		
		@Override
		public ItemSearch[] newArray(int size) {
			return new ItemSearch[size];
		}
	};
}
