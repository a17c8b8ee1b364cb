/*
 * Checks the downloaded-file tab. With an empty download folder under external storage only the
 * empty view shows. After a 2048-byte file is written, a fresh activity lists it by name, hides
 * the empty view and opens it with an ACTION_VIEW intent whose data path is the file.
 */
package com.mirodor.google6.fileham;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileListTest
{
	// The files kept in the download folder are listed with name and size; a tap opens one with the system viewer.
	@Test
	public void ListsAndOpensFiles() throws Exception
	{
		ListActivity empty = Robolectric.setupActivity(TabActivityFileList.class);
		assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());

		File folder = new File(Environment.getExternalStorageDirectory(), "fileham/Download");
		folder.mkdirs();
		new FileOutputStream(new File(folder, "movie.avi")).write(new byte[2048]);
		// A second activity is built after writing so that the folder is read again with the file
		// present.
		ListActivity list = Robolectric.setupActivity(TabActivityFileList.class);
		assertEquals(1, list.getListAdapter().getCount());
		// Adapter rows are maps, and the file name sits under the key name.
		assertEquals("movie.avi", ((java.util.Map<?, ?>)list.getListAdapter().getItem(0)).get("name"));
		assertEquals(View.GONE, list.findViewById(android.R.id.empty).getVisibility());
		list.getListView().performItemClick(null, 0, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(new File(folder, "movie.avi").getPath(), intent.getData().getPath());
	}
}
