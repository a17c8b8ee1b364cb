/*
 * Holds an end-of-download packet in a 44-byte buffer: a type int at offset 0, then longs at 4,
 * 12, 20, 28 and 36 for purchase, board, file index and the begin and end sizes. Unlike the other
 * packet classes, the receiving constructor keeps the given array without removing a header, so
 * the getters count offsets from its first byte.
 */
package com.mirodor.paket;

import com.mirodor.util.ByteUtils;

public class PaketEndDownLoad 
{
	public byte[] data = null;
	
	public PaketEndDownLoad()
	{
		data = new byte[44];
	}
	
	public PaketEndDownLoad(byte[] source) 
	{
		// Shares the caller's array, so later setters write into that same array.
		data = source;
	}
	
	public long getBoardIndex()
	{
		return ByteUtils.byteArrayToLong(data, 12);
	}
	
	public long getPurchaseIdx()
	{
		return ByteUtils.byteArrayToLong(data, 4);
	}
	
	public long getFileIdx()
	{
		return ByteUtils.byteArrayToLong(data, 20);
	}
	
	public int getFileType()
	{
		return ByteUtils.byteArrayToInt(data, 0);
	}

	public long getSizeBegin()
	{
		return ByteUtils.byteArrayToLong(data, 28);
	}

	public long getSizeEnd()
	{
		return ByteUtils.byteArrayToLong(data, 36);
		
	}
	
	public void setBoardIndex(long board_id)
	{
		ByteUtils.longToByteArray(data, 12, board_id);
	}
	
	public void setPurchaseIdx(long purchase_id)
	{			
		ByteUtils.longToByteArray(data, 4, purchase_id);
	}
	
	public void setFileIdx(long file_id)
	{
		ByteUtils.longToByteArray(data, 20, file_id);
	}
	
	public void setFileType(int file_type)
	{
		ByteUtils.intToByteArray(data, 0, file_type);
	}
	
	/**
	 * Stored as a long at offset 28.
	 */
	public void setSizeBegin(long size_begin)
	{
		ByteUtils.longToByteArray(data, 28, size_begin);
	}
	
	public void setSizeEnd(long size_end)
	{
		ByteUtils.longToByteArray(data, 36, size_end);
	}
}
