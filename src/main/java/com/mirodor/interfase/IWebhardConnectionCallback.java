/*
 * Listener for service connect and disconnect plus download-list events: an error with code and
 * index, insert, add, removal by file index string, update, clear and reset.
 */
package com.mirodor.interfase;

import com.mirodor.data.ItemDownload;

public interface IWebhardConnectionCallback 
{
	void onServiceConnected();
	void onServiceDisconnected();
	void onCallbackDownloadError(String strMsg, int nErrorCode, int nIndex);
	void onCallbackListInsert(int nIndex, ItemDownload item);
	void onCallbackListAdd(ItemDownload item);
	void onCallbackListRemove(String strFileIdx);
	void onCallbackListUpDate(ItemDownload item);
	void onCallbackListClear();
	void onCallbackListReset();
}
