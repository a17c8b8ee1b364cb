package com.mirodor.util;

import android.os.Environment;

public class SDCardManager {
	
	public static String getSDCardPath(boolean bCheck) {
		String strPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(strPath.endsWith("/"))
			strPath = strPath.substring(0, strPath.length() - 1);
		return strPath;
	}
}
