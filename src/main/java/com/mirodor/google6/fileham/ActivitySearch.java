/*
 * Keeps a search history and returns a chosen search to the calling activity. The launching
 * intent's "search" extra fills the text box, and the result defaults to 201 until the user
 * searches (new text) or taps a history row, either of which sets result 202 with an ItemSearch
 * under "Search". New searches move to the top of the list with duplicates of the same text
 * removed. The history is a JSON array in Search.dat under the storage data path: LoadDownloadItem
 * fills the adapter at start, and SaveDownloadItem rewrites the whole file after every insert or
 * delete. A spinner chooses which field (title, nickname or idx) the search uses.
 */
package com.mirodor.google6.fileham;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.mirodor.data.AdapterSearch;
import com.mirodor.data.ItemSearch;
import com.mirodor.util.SDCardManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearch extends ListActivity implements AdapterSearch.IContentSearchDelete, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
	private EditText m_editSearch = null;
	
	
	private Button m_btnSearchDel = null;
	private Button m_btnSearch = null;
	
	private Spinner m_spinSearchSort = null;
	
	private AdapterSearch m_AdapterSearch = null;

	/**
	 * Field the search applies to; starts as "title" and changes only through the spinner.
	 */
	private String m_strSearchKey = "title";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		if (m_AdapterSearch == null)
		{
			m_AdapterSearch = new AdapterSearch(this, android.R.id.list);	
		}

		setListAdapter(m_AdapterSearch);
		
		getListView().setOnItemClickListener(this);
		
		m_AdapterSearch.SetOnDeleteListener(this);
		
		m_editSearch = (EditText)findViewById(R.id.editContentSearch);
		
		m_btnSearch = (Button)findViewById(R.id.btnContentSearch);
		m_btnSearchDel = (Button)findViewById(R.id.btnContentSearchDel);
		
		m_spinSearchSort = (Spinner)findViewById(R.id.spinSearchSort);
		
		m_btnSearch.setOnClickListener(this);
		m_btnSearchDel.setOnClickListener(this);
		m_spinSearchSort.setOnItemSelectedListener(this);
		
		
		// Assumes the launching intent carries extras; without them getExtras returns null and the
		// next line throws.
		Bundle sessionBundle = this.getIntent().getExtras();
		
		
		
		
		m_editSearch.setText(sessionBundle.getString("search"));
		
		
		// Default result, so leaving by back or with an empty search reports 201 and no data.
		this.setResult(201);
		
		
		LoadDownloadItem();
	}
	
	/**
	 * Called by the adapter's delete action; the removal is persisted immediately so the file
	 * matches the list.
	 */
	@Override
	public void DeleteListener(int position) 
	{
		m_AdapterSearch.remove(m_AdapterSearch.getItem(position));
		m_AdapterSearch.notifyDataSetChanged();

		
		SaveDownloadItem();
		
	}

	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		if (id == R.id.btnContentSearch)
		{
				String strSearch = m_editSearch.getText().toString().trim();
				
				if (strSearch.length() > 0)
				{
					Intent intent = new Intent();
					
					ItemSearch item = new ItemSearch();
					
					 item.strSearchVal = strSearch;
					 
					 item.strSearchKey = m_strSearchKey;
					
					intent.putExtra("Search", item);
					
					this.setResult(202, intent);	
					
					
					//중복 삭제
					int nCount = m_AdapterSearch.getCount();
					// Only the first entry with the same text is removed; the check ignores the
					// key, so an old "title" entry is replaced by a new "nickname" one with the
					// same text.
					for(int i =0; i < nCount; i++)
					{
						ItemSearch itemSearch = m_AdapterSearch.getItem(i);
						
						if(itemSearch.strSearchVal.equals(strSearch))
						{
							m_AdapterSearch.remove(m_AdapterSearch.getItem(i));
							break;
						}
						
					}
					
					
					
					

					m_AdapterSearch.insert(item, 0);
					
					//해당 어뎁터 새로고침
					m_AdapterSearch.notifyDataSetChanged();
					
					SaveDownloadItem();
				}
				
				this.finish();
		}
		else if (id == R.id.btnContentSearchDel)
		{
				m_editSearch.setText("");
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Intent intent = new Intent();
		
		
		intent.putExtra("Search", m_AdapterSearch.getItem(position));
		// The stored item keeps its own key, but the key currently chosen in the spinner is also
		// sent so the caller can use either.
		intent.putExtra("SearchKey", m_strSearchKey);
		
		this.setResult(202, intent);
		
		this.finish();
	}
	

	/**
	 * Writes the whole list in adapter order; values are URL-encoded and decoded again on load. A
	 * JSON error returns before touching the file, so the old file stays.
	 */
	public void SaveDownloadItem()
	{
		
		String strData;
		try
		{
			JSONArray arrItem = new JSONArray();
			
			int nCount = m_AdapterSearch.getCount();
			
			for(int i=0; i < nCount; i++)
			{
				JSONObject object = new JSONObject();
				
				ItemSearch item = m_AdapterSearch.getItem(i);
				
				object.put("SearchVal", URLEncoder.encode(item.strSearchVal));
				object.put("SearchKey", item.strSearchKey);
				
				arrItem.put(object);				
			}
			
			strData = arrItem.toString();
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return ;
		}
		
		// The folder is created first because FileOutputStream fails when the parent directory is
		// missing.
		String strPath = SDCardManager.getSDCardPath(false) + getString(R.string.PATH_Data);
		String strFilepath =  strPath + "Search.dat"; 
		
		
		File file = new File(strPath);
		file.mkdirs();
		
		File outfile = new File(strFilepath);
		
		try 
		{
			FileOutputStream fos = new FileOutputStream(outfile);
			try {
				fos.write(strData.getBytes());
			} finally {
				fos.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return ;
	}
	
	/**
	 * A missing or unreadable file lands in the catch blocks and leaves the list empty; entries
	 * are appended in file order, so newest stays first.
	 */
	public void LoadDownloadItem()
	{
		String strPath = SDCardManager.getSDCardPath(false) + getString(R.string.PATH_Data);
		String strFilepath =  strPath + "Search.dat"; 
		
		StringBuffer strBuffer = new StringBuffer();
		try
		{			
			File inFile =new File(strFilepath);	
			FileInputStream input = new FileInputStream(inFile);

			
			byte []byRead;
			int nRead = 0;

			while(true)
			{

				byRead=new byte[1024];
				nRead = input.read(byRead);         

				if(nRead <= 0)
				{
					break;
				}
				// Each chunk is converted as a full 1024 bytes, so the last chunk carries trailing
				// zero characters; the trim below removes them before JSON parsing.
				strBuffer.append(new String(byRead));
			}
			input.close();

			
			String strData = strBuffer.toString().trim();
			
			JSONArray arrItem = new JSONArray(strData);
				
			int nCount = arrItem.length();
			
			for(int i=0; i < nCount; i++)
			{
				JSONObject object = arrItem.getJSONObject(i);
				
				
				ItemSearch item = new ItemSearch();
				
				item.strSearchVal = URLDecoder.decode(object.getString("SearchVal"));
				item.strSearchKey = object.getString("SearchKey");
				
			
				m_AdapterSearch.add(item);
			}
			
			m_AdapterSearch.notifyDataSetChanged();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
			
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
	{
		// Positions 0, 1 and 2 follow the spinner's entry order; any other position leaves the
		// current key unchanged.
		switch(position)
		{
			case 0:
				m_strSearchKey = "title";

				break;
				
			case 1:
				m_strSearchKey = "nickname";
				
				break;
				
			case 2:
				m_strSearchKey = "idx";

				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


	
}
