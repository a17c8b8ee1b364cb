/*
 * Gives callers the external storage root as an absolute path string.
 */
package com.mirodor.util;

import android.os.Environment;

public class SDCardManager {
	
	// 외부 저장소 경로 ("/" 없이 끝난다)
	public static String getSDCardPath(boolean bCheck) {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
