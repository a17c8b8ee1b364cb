package com.mirodor.paket;

import static org.junit.Assert.*;

import android.os.IBinder;
import android.os.Parcel;

import com.mirodor.data.ItemDownload;
import com.mirodor.interfase.AndroidStreamingCall;
import com.mirodor.interfase.IWebhardServiceCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaketTest
{
	// Requests are written at their offsets, low byte first; replies are read past the 12-byte header.
	@Test
	public void PacketsAtTheirOffsets()
	{
		PaketInfoAuth auth = new PaketInfoAuth();
		auth.setUID(0x0102030405060708L);
		auth.setUserID("tester");
		auth.setLoginMode(7);
		auth.setProcess(0x0A0B);
		assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1, 't' }, java.util.Arrays.copyOf(auth.data, 9));
		assertEquals(7, auth.data[78]);
		assertEquals(0x0B, auth.data[84]);
		assertEquals(0x0A, auth.data[85]);
		byte[] reply = new byte[98];
		reply[12 + 82] = 1;
		reply[12 + 83] = 2;
		assertEquals(513, new PaketInfoAuth(reply, 98).getResult());

		PaketDownLoad down = new PaketDownLoad();
		down.setFileType(3);
		down.setDownStartPoint(0x1122334455L);
		assertEquals(3, down.data[2]);
		assertEquals(0x55, down.data[36]);
		byte[] downReply = new byte[106];
		downReply[12] = (byte)0xFF;
		downReply[13] = 1;
		System.arraycopy("srv".getBytes(), 0, downReply, 12 + 44, 3);
		assertEquals(0x1FF, new PaketDownLoad(downReply, 106).getResult());
		assertEquals("srv", new PaketDownLoad(downReply, 106).getServerInfo());

		PaketLoadDownPre pre = new PaketLoadDownPre();
		pre.setFileIdx(-2L);
		assertEquals(-2L, com.mirodor.util.ByteUtils.byteArrayToLong(pre.data, 26));

		PaketEndDownLoad end = new PaketEndDownLoad(new byte[44]);
		end.setFileType(-1);
		end.setPurchaseIdx(Long.MAX_VALUE);
		end.setBoardIndex(12);
		end.setFileIdx(20);
		end.setSizeBegin(Integer.MAX_VALUE);
		end.setSizeEnd(1L << 40);
		assertEquals(-1, end.getFileType());
		assertEquals(Long.MAX_VALUE, end.getPurchaseIdx());
		assertEquals(12, end.getBoardIndex());
		assertEquals(20, end.getFileIdx());
		assertEquals(Integer.MAX_VALUE, end.getSizeBegin());
		assertEquals(1L << 40, end.getSizeEnd());
		assertEquals(0x7F, end.data[11]);
	}

	// A call on the Proxy for a remote binder arrives at the Stub with the same arguments.
	@Test
	public void CallbackThroughBinder() throws Exception
	{
		ArrayList<Object> calls = new ArrayList<>();
		IWebhardServiceCallback.Stub stub = new IWebhardServiceCallback.Stub()
		{
			public void onCallbackDownloadError(String strMsg, int nErrorCode, int nIndex) { calls.add(strMsg + nErrorCode + nIndex); }
			public void onCallbackListAdd(ItemDownload item) { calls.add(item); }
			public void onCallbackListInsert(int nIndex, ItemDownload item) { calls.add(nIndex + ":" + item.strFileName); }
			public void onCallbackListRemove(String strFileIdx) { calls.add(strFileIdx); }
			public void onCallbackListUpDate(ItemDownload item) { calls.add(item.nDownSize); }
			public void onCallbackListClear() { calls.add("clear"); }
			public void onCallbackListReset() { calls.add("reset"); }
		};
		IBinder remote = (IBinder)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IBinder.class }, (proxy, method, args) -> {
			if(!method.getName().equals("transact"))
				return null;
			Parcel data = (Parcel)args[1];
			data.setDataPosition(0);
			return stub.onTransact((Integer)args[0], data, (Parcel)args[2], (Integer)args[3]);
		});
		IWebhardServiceCallback callback = IWebhardServiceCallback.Stub.asInterface(remote);
		assertNotSame(stub, callback);
		ItemDownload item = new ItemDownload();
		item.strFileIdx = "77";
		item.strFileName = "a.zip";
		item.nFileSize = 1L << 33;
		item.nDownSize = 5;
		callback.onCallbackDownloadError("err", 3, 4);
		callback.onCallbackListAdd(item);
		callback.onCallbackListAdd(null);
		callback.onCallbackListInsert(2, item);
		callback.onCallbackListRemove("77");
		callback.onCallbackListUpDate(item);
		callback.onCallbackListClear();
		callback.onCallbackListReset();
		assertEquals("err34", calls.get(0));
		assertEquals(1L << 33, ((ItemDownload)calls.get(1)).nFileSize);
		assertEquals("77", ((ItemDownload)calls.get(1)).strFileIdx);
		assertNull(calls.get(2));
		assertEquals("[2:a.zip, 77, 5, clear, reset]", calls.subList(3, 8).toString());
		assertSame(stub, IWebhardServiceCallback.Stub.asInterface(stub));
	}

	@Test
	public void StreamingCallRelays()
	{
		AndroidStreamingCall call = new AndroidStreamingCall();
		call.callStreaming("dropped");
		ArrayList<String> urls = new ArrayList<>();
		call.setOnStreamingCall(urls::add);
		call.callStreaming("http://localhost/a.mp4");
		assertEquals("[http://localhost/a.mp4]", urls.toString());
	}
}
