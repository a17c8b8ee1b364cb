/*
 * Outgoing 100-byte request buffer with file type at offset 2, board indexes at 10 and 18 and file
 * index at 26; a received packet loses its 12-byte header before getResult reads offset 0.
 */
package com.mirodor.paket;

import com.mirodor.util.ByteUtils;

public class PaketLoadDownPre 
{
	public byte[] data = null;
	
	public PaketLoadDownPre()  //패킷 보내기
	{
		data = new byte[100];
	}
	
	public PaketLoadDownPre(byte[] source, int len)  //패킷 수신시
	{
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
}
