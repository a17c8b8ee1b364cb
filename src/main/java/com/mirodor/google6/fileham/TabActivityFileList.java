/*
 * Lists the regular files in the download folder on external storage and reloads them on every
 * resume, so files finished in the meantime show up. Tapping a row opens the file with ACTION_VIEW
 * using the MIME type from its extension, and shows a toast if no app can handle it.
 */
package com.mirodor.google6.fileham;

import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.mirodor.util.SDCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TabActivityFileList extends ListActivity {
	
	/**
	 * Runs parallel to the adapter's rows: index i here is the file shown at row i, and
	 * onListItemClick depends on that.
	 */
	private ArrayList<File> m_arrFile = new ArrayList<File>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_filelist);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LoadFileList();
	}
	
	//다운로드 폴더 파일 목록
	public void LoadFileList() {
		m_arrFile.clear();
		ArrayList<HashMap<String, String>> arrData = new ArrayList<HashMap<String, String>>();
		
		File[] files = new File(SDCardManager.getSDCardPath(false) + getString(R.string.PATH_Down)).listFiles();
		// listFiles returns null when the folder is missing or unreadable, and the list then shows
		// empty.
		if(files != null) {
			// Sorts by path name; directories are skipped below.
			Arrays.sort(files);
			for(File file : files) {
				if(!file.isFile())
					continue;
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", file.getName());
				map.put("size", Formatter.formatFileSize(this, file.length()));
				arrData.add(map);
				m_arrFile.add(file);
			}
		}
		
		setListAdapter(new SimpleAdapter(this, arrData, android.R.layout.simple_list_item_2,
				new String[] {"name", "size"}, new int[] {android.R.id.text1, android.R.id.text2}));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = m_arrFile.get(position);
		
		String strMimeType = null;
		String strName = file.getName();
		int nDot = strName.lastIndexOf('.');
		if(nDot >= 0)
			strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strName.substring(nDot + 1).toLowerCase());
		if(strMimeType == null)
			strMimeType = "*/*";
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), strMimeType);
		try {
			startActivity(intent);
		} catch(ActivityNotFoundException e) {
			Toast.makeText(this, "파일을 열 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}
}
