/*
 * Blocking GET helpers that return a parsed JSONObject, the raw body text or a decoded Bitmap.
 * Android forbids network calls on the main thread, so callers run these from background tasks.
 * Every failure, including a non-200 status or a timeout, comes back as null.
 */
package com.mirodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpManager {
	/**
	 * In milliseconds, and applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 10000;
	
	private static HttpURLConnection Open(String strUrl) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(strUrl).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// getResponseCode sends the request. A connection without an OK status is dropped here, so
		// callers only get usable ones.
		if(conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn;
	}
	
	public static JSONObject GetJSonFromUrl(String strUrl) {
		String strBody = GetXmlFromUrl(strUrl);
		if(strBody == null)
			return null;
		
		try {
			return new JSONObject(strBody);
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String GetXmlFromUrl(String strUrl) {
		HttpURLConnection conn = null;
		InputStreamReader reader = null;
		try {
			conn = Open(strUrl);
			if(conn == null)
				return null;
			
			// The body is decoded as UTF-8 whatever the response headers say.
			reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder strBuilder = new StringBuilder();
			char[] buffer = new char[1024];
			int nRead;
			while((nRead = reader.read(buffer)) > 0) {
				strBuilder.append(buffer, 0, nRead);
			}
			return strBuilder.toString();
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			try { if(reader != null) reader.close(); } catch(Exception e) {}
			if(conn != null) conn.disconnect();
		}
	}
	
	public static Bitmap GetImageFromURL(String strUrl) {
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			conn = Open(strUrl);
			if(conn == null)
				return null;
			
			input = conn.getInputStream();
			// Returns null when the bytes are not a decodable image.
			return BitmapFactory.decodeStream(input);
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			try { if(input != null) input.close(); } catch(Exception e) {}
			if(conn != null) conn.disconnect();
		}
	}
}
