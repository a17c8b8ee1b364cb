/*
 * Builds an 86-byte login packet: uid at 0, user ID and password each cut to 35 bytes at 8 and 43,
 * login mode at 78, process value at 84; a received packet drops its 12-byte header first.
 */
package com.mirodor.paket;

import com.mirodor.util.ByteUtils;

public class PaketInfoAuth 
{
	public byte[] data = null;
	
	public PaketInfoAuth()  //패킷 보내기
	{
		data = new byte[86];
	}
	
	public PaketInfoAuth(byte[] source, int len)  //패킷 수신시
	{
		data = new byte[len - 12];
		System.arraycopy(source, 12, data, 0, len - 12);
	}
	
	public void setUID(long uid)
	{
		ByteUtils.longToByteArray(data, 0, uid);
	}
	
	public void setUserID(String id){
		
		byte[] temp = id.getBytes();
		System.arraycopy(temp, 0, data, 8, Math.min(temp.length, 35));
	}
	
	public void setUserPW(String pw){
		
		byte[] temp = pw.getBytes();
		System.arraycopy(temp, 0, data, 8+35, Math.min(temp.length, 35));
	}
	
	public void setLoginMode(int aMode)
	{
		ByteUtils.intToByteArray(data, 78, aMode);
	}
	
	public int getResult()
	{
		// Little-endian unsigned 16-bit value: data[82]=0x01 and data[83]=0x02 give 0x0201 = 513;
		// the 0xFF00 mask discards sign extension from the shift.
		return (data[82] & 0x000000FF)+((data[83] << 8) & 0x0000FF00);
	}
	
	public void setProcess(int process)
	{
		byte[] temp = ByteUtils.intToByteArray(process);
		System.arraycopy(temp, 0, data, 78+6, 2);
	}
}
