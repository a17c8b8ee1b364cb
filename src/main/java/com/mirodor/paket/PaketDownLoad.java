/*
 * Wraps a fixed-layout byte buffer for a download packet: the no-argument constructor makes a
 * blank 94-byte buffer that the setters fill at fixed offsets, while the receiving constructor
 * keeps only the bytes after a 12-byte header, so getResult and getServerInfo read from its start.
 */
package com.mirodor.paket;

import com.mirodor.util.ByteUtils;

public class PaketDownLoad 
{
	public byte[] data = null;
	
	public PaketDownLoad()  //패킷 보내기
	{
		data = new byte[94];
	}
	
	public PaketDownLoad(byte[] source, int len)  //패킷 수신시
	{
		// A len under 12 makes the array size negative and throws NegativeArraySizeException.
		data = new byte[len - 12];
		System.arraycopy(source, 12, data, 0, len - 12);
	}
	
	public int getResult()
	{
		return ByteUtils.byteArrayToInt(data, 0);
	}
	
	public void setFileType(int filetype){
		ByteUtils.intToByteArray(data, 2, filetype);
	}
	
	public void setBoardIndex_(long board_id)
	{
		ByteUtils.longToByteArray(data, 10, board_id);
	}
	
	public void setBoardIndex(long board_id)
	{
		ByteUtils.longToByteArray(data, 18, board_id);	
	}
	
	public void setFileIdx(long file_id)
	{
		ByteUtils.longToByteArray(data, 26, file_id);
	}
	
	public void setDownStartPoint(long downstartPoint)
	{
		ByteUtils.longToByteArray(data, 36, downstartPoint);
	}
	
	public String getServerInfo(){
		byte[] temp = new byte[50];
		System.arraycopy(data, 44, temp, 0, temp.length);
		// Decodes all 50 bytes with the default charset; the unused zero bytes at the end are trimmed.
		return new String(temp).trim();
	}	
}
