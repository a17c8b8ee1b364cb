/*
 * Defines the one-way Binder callback a service uses to report download errors and download-list
 * changes to a client, possibly in another process. Stub is the receiving side: onTransact checks
 * the interface token, unparcels the arguments and calls its own abstract methods. Proxy is the
 * sending side: each call writes the token and arguments into a Parcel and sends it with
 * FLAG_ONEWAY, so no reply comes back. Both sides share DESCRIPTOR and the transaction constants,
 * and each Proxy method must write fields in the exact order the matching onTransact case reads
 * them.
 */
package com.mirodor.interfase;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mirodor.data.ItemDownload;

public interface IWebhardServiceCallback extends IInterface
{
	abstract class Stub extends Binder implements IWebhardServiceCallback
	{
		/**
		 * Written as the interface token by every Proxy method and checked by enforceInterface in
		 * onTransact, which throws if the two differ, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.mirodor.interfase.IWebhardServiceCallback";

		/**
		 * Stub and Proxy both read these constants, so a code only has to be unique; its place
		 * relative to the order of the interface methods does not matter.
		 */
		static final int TRANSACTION_onCallbackDownloadError = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_onCallbackListAdd = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_onCallbackListRemove = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onCallbackListInsert = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onCallbackListClear = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_onCallbackListUpDate = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_onCallbackListReset = IBinder.FIRST_CALL_TRANSACTION + 6;
		
		public Stub()
		{
	        // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
	        // finds it when the binder lives in the same process.
	        attachInterface(this, DESCRIPTOR);
		}
		
		/**
		 * Returns null for a null binder, the local Stub itself when the binder is in this process
		 * (calls then run directly without parceling), and otherwise a Proxy that sends
		 * transactions to the remote binder.
		 */
		public static IWebhardServiceCallback	asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface		iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IWebhardServiceCallback))
			{
				return ((IWebhardServiceCallback) iin);
			}
	                return (new Proxy(obj));
		}

	         
		@Override
		public IBinder asBinder() 
		{
			return (this);
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			// No case writes a reply, matching the one-way calls Proxy makes, and each returns
			// true to mark the code as handled.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					// Answers the standard descriptor query that Binder clients use to identify
					// the interface.
					reply.writeString(DESCRIPTOR);
					return (true);
				}
				
		        case TRANSACTION_onCallbackDownloadError:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            // Reading string, int, int mirrors the write order in
		            // Proxy.onCallbackDownloadError; swapping any step would misread the fields.
		            String strMsg	= data.readString();
		            int nErrorCode	= data.readInt();
		            int nIndex		= data.readInt();
		            this.onCallbackDownloadError(strMsg, nErrorCode, nIndex);
		            return (true);
		        }
		        case TRANSACTION_onCallbackListAdd:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            ItemDownload item = null;
		            // A leading int flags presence: 0 means the proxy sent a null item and no item
		            // data follows, any other value means ItemDownload.CREATOR must consume the
		            // following bytes.
		            if (0 != data.readInt())
		            {
		                item = ItemDownload.CREATOR.createFromParcel(data);
		            }
		            this.onCallbackListAdd(item);
		            return (true);
		        }
		        case TRANSACTION_onCallbackListRemove:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            String strFileIdx	= data.readString();
		            this.onCallbackListRemove(strFileIdx);
		            return (true);
		        }
		        case TRANSACTION_onCallbackListInsert:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            // The index comes before the presence flag here because
		            // Proxy.onCallbackListInsert writes it first.
		            int nIndex = data.readInt();
		            ItemDownload item = null;
		            if (0 != data.readInt())
		            {
		                item = ItemDownload.CREATOR.createFromParcel(data);
		            }
		            this.onCallbackListInsert(nIndex, item);
		            return (true);
		        }
		        case TRANSACTION_onCallbackListClear:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            this.onCallbackListClear();
		            return (true);
		        }
		        case TRANSACTION_onCallbackListUpDate:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            ItemDownload item = null;
		            if (0 != data.readInt())
		            {
		                item = ItemDownload.CREATOR.createFromParcel(data);
		            }
		            this.onCallbackListUpDate(item);
		            return (true);
		        }
		        case TRANSACTION_onCallbackListReset:
		        {
		            data.enforceInterface(DESCRIPTOR);
		            this.onCallbackListReset();
		            return (true);
		        }
			}
			// Codes not listed above fall back to Binder's default handling.
			return (super.onTransact(code, data, reply, flags));
		}

		/**
		 * Sending side wrapped around a remote binder; every method obtains a pooled Parcel, fills
		 * it and recycles it in finally, so the parcel is returned even when transact throws
		 * RemoteException.
		 */
		private static class Proxy implements IWebhardServiceCallback
		{
			private IBinder mRemote;	

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				// Returns the wrapped remote binder, not this object, so asInterface on the result
				// yields a new Proxy again.
				return (mRemote);
			}

			public String getInterfaceDescriptor()
			{
				return (DESCRIPTOR);
			}

			@Override
			public void onCallbackDownloadError(String strMsg, int nErrorCode, int nIndex) throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        _data.writeString(strMsg);
			        _data.writeInt(nErrorCode);
			        _data.writeInt(nIndex);
			        // One-way, so transact returns without waiting, which is why the reply parcel is
			        // null.
			        mRemote.transact(TRANSACTION_onCallbackDownloadError, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
			}

			@Override
			public void onCallbackListAdd(ItemDownload item) throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        if (null != item)
			        {
			            // Writes 1 followed by the item's own parcel form, or only 0 for null,
			            // matching the flag check in onTransact.
			            _data.writeInt(1);
			            item.writeToParcel(_data, 0);
			        }
			        else
			        {
			            _data.writeInt(0);
			        }
			        mRemote.transact(TRANSACTION_onCallbackListAdd, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
				
			}

			@Override
			public void onCallbackListRemove(String strFileIdx) throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        _data.writeString(strFileIdx);
			        mRemote.transact(TRANSACTION_onCallbackListRemove, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
			}

			@Override
			public void onCallbackListInsert(int nIndex, ItemDownload item) throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        // The index goes before the item flag; onTransact reads them in this same
			        // order.
			        _data.writeInt(nIndex);
			        if (null != item)
			        {
			            _data.writeInt(1);
			            item.writeToParcel(_data, 0);
			        }
			        else
			        {
			            _data.writeInt(0);
			        }
			        mRemote.transact(TRANSACTION_onCallbackListInsert, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
				
			}

			@Override
			public void onCallbackListClear() throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        // Carries only the interface token; the transaction code alone selects the
			        // action.
			        mRemote.transact(TRANSACTION_onCallbackListClear, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
			}

			@Override
			public void onCallbackListUpDate(ItemDownload item) throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        if (null != item)
			        {
			            _data.writeInt(1);
			            item.writeToParcel(_data, 0);
			        }
			        else
			        {
			            _data.writeInt(0);
			        }
			        mRemote.transact(TRANSACTION_onCallbackListUpDate, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
			}

			@Override
			public void onCallbackListReset() throws RemoteException
			{
				Parcel			_data = Parcel.obtain();
		 
		    	try
		    	{
			        _data.writeInterfaceToken(DESCRIPTOR);
			        mRemote.transact(TRANSACTION_onCallbackListReset, _data, null, IBinder.FLAG_ONEWAY);
		    	} 
		    	finally
		    	{
		    	    _data.recycle();
		    	}
			}
		}
	}
	
	/**
	 * Declared to throw RemoteException because a Proxy implementation sends each call across
	 * Binder.
	 */
	void onCallbackDownloadError(String strMsg, int nErrorCode, int nIndex) throws RemoteException;
	void onCallbackListAdd(ItemDownload item)								throws RemoteException;
	void onCallbackListInsert(int nIndex, ItemDownload item)				throws RemoteException;
	void onCallbackListRemove(String strFileIdx) 							throws RemoteException;
	void onCallbackListUpDate(ItemDownload item) 							throws RemoteException;
	void onCallbackListClear() 												throws RemoteException;
	void onCallbackListReset() 												throws RemoteException;
}
