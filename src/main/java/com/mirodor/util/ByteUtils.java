/*
 * Converts little-endian between byte arrays and int or long values. Callers must leave 4 or 8
 * bytes after the offset.
 */
package com.mirodor.util;

public class ByteUtils {
	
	public static int byteArrayToInt(byte[] data, int nOffset) {
		int nValue = 0;
		for(int i = 3; i >= 0; i--) {
			// Reads from the top byte down, and & 0xFF stops sign extension. For example, bytes 01
			// 02 00 00 give 0x0201 = 513.
			nValue = (nValue << 8) | (data[nOffset + i] & 0xFF);
		}
		return nValue;
	}
	
	public static long byteArrayToLong(byte[] data, int nOffset) {
		long nValue = 0;
		for(int i = 7; i >= 0; i--) {
			nValue = (nValue << 8) | (data[nOffset + i] & 0xFF);
		}
		return nValue;
	}
	
	public static void intToByteArray(byte[] data, int nOffset, int nValue) {
		for(int i = 0; i < 4; i++) {
			data[nOffset + i] = (byte)(nValue >>> (8 * i));
		}
	}
	
	public static void longToByteArray(byte[] data, int nOffset, long nValue) {
		for(int i = 0; i < 8; i++) {
			data[nOffset + i] = (byte)(nValue >>> (8 * i));
		}
	}
	
	public static byte[] intToByteArray(int nValue) {
		byte[] data = new byte[4];
		intToByteArray(data, 0, nValue);
		return data;
	}
}
