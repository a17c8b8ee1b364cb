/*
 * Shows saved search terms, one row per ItemSearch. Each row has a delete button that reports its
 * row position to an IContentSearchDelete listener, and the owner of the list does the actual
 * removal.
 */
package com.mirodor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirodor.google6.fileham.R;

public class AdapterSearch extends ArrayAdapter<ItemSearch> {
	
	private IContentSearchDelete m_IContentSearchDelete = null;
	
	public interface IContentSearchDelete {
		void DeleteListener(int position);
	}
	
	public AdapterSearch(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}
	
	public void SetOnDeleteListener(IContentSearchDelete listener) {
		m_IContentSearchDelete = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_search, parent, false);
		
		((TextView)convertView.findViewById(R.id.txtSearchVal)).setText(getItem(position).strSearchVal);
		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was first built for. With no listener set, clicks do nothing.
		convertView.findViewById(R.id.btnSearchDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_IContentSearchDelete != null)
					m_IContentSearchDelete.DeleteListener(position);
			}
		});
		
		return convertView;
	}
}
