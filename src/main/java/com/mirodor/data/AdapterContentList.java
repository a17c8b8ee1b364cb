/*
 * Binds content rows to a list: text comes straight from each ItemContentList, and the thumbnail
 * is either an adult placeholder, a bitmap from m_MemoryCash, or a download started in
 * ImageThread. A download finishes on the UI thread, fills the cache and draws only if the row's
 * ImageView tag still holds the same URL. Showing the last row asks the IEndlessScroll listener
 * for more data.
 */
package com.mirodor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.google6.fileham.R;
import com.mirodor.interfase.IEndlessScroll;
import com.mirodor.util.HttpManager;

import java.util.HashMap;

public class AdapterContentList extends ArrayAdapter<ItemContentList> {
	
	public float m_nStarWidth = 1.0f;
	
	private LayoutInflater m_Inflater = null;
	private boolean m_bAdult = false;//19금 인증 유무
	private IEndlessScroll m_IEndlessScroll = null;
	/**
	 * Keyed by thumbnail URL. getView reads it and onPostExecute writes it, both on the UI thread,
	 * so no locking is used. It only grows until MemoryCashClear is called.
	 */
	private HashMap<String, Bitmap> m_MemoryCash = new HashMap<String, Bitmap>();//썸네일 캐시
	
	public AdapterContentList(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		m_Inflater = LayoutInflater.from(context);
	}
	
	public void SetAdult(boolean bAdult) {
		m_bAdult = bAdult;
		// Rebinds the visible rows so gated thumbnails switch between the placeholder and the real
		// image at once.
		notifyDataSetChanged();
	}
	
	public void setOnEndlessScrollListener(IEndlessScroll listener) {
		m_IEndlessScroll = listener;
	}
	
	public void MemoryCashClear() {
		m_MemoryCash.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = m_Inflater.inflate(R.layout.row_contentlist, parent, false);
		
		ItemContentList item = getItem(position);
		
		((TextView)convertView.findViewById(R.id.txtRowTitle)).setText(item.GetTitle());
		((TextView)convertView.findViewById(R.id.txtRowNickname)).setText(item.GetNickname());
		((TextView)convertView.findViewById(R.id.txtRowSize)).setText(item.GetSize());
		((TextView)convertView.findViewById(R.id.txtRowPoint)).setText(item.GetPoint());
		
		ImageView imgThumb = (ImageView)convertView.findViewById(R.id.imgRowThumb);
		String strThumb = item.GetThumbnail();
		if("1".equals(item.GetAdult()) && !m_bAdult) {
			// A null tag makes any download still running for this recycled view fail its tag
			// check, so the placeholder stays.
			imgThumb.setTag(null);
			imgThumb.setImageResource(R.drawable.img_adult);
		}
		else if(m_MemoryCash.containsKey(strThumb)) {
			imgThumb.setTag(strThumb);
			imgThumb.setImageBitmap(m_MemoryCash.get(strThumb));
		}
		else {
			imgThumb.setTag(strThumb);
			imgThumb.setImageDrawable(null);
			// A null or malformed URL ends in a null bitmap, which onPostExecute drops without
			// caching.
			new ImageThread(imgThumb).execute(strThumb);
		}
		
		// 마지막 아이템이면 다음 목록 요청 (getView 밖에서)
		if(position == getCount() - 1 && m_IEndlessScroll != null) {
			// getView can run more than once for the last position, so the listener may be called
			// repeatedly and must tolerate that.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					m_IEndlessScroll.EndlessScrollListener();
				}
			});
		}
		
		return convertView;
	}
	
	class ImageThread extends AsyncTask<String, Void, Bitmap> {
		ImageView imgView = null;
		String strUrl = null;
		
		ImageThread(ImageView imgView) {
			this.imgView = imgView;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			strUrl = params[0];
			return HttpManager.GetImageFromURL(strUrl);
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if(bitmap == null)
				return;
			
			m_MemoryCash.put(strUrl, bitmap);
			// 재사용된 행이면 다른 이미지이므로 표시하지 않는다
			if(strUrl.equals(imgView.getTag()))
				imgView.setImageBitmap(bitmap);
		}
	}
}
