/*
 * Drives the content list tab end to end against the local stub server. OpenList signs a user in
 * by setting the application fields directly, loads the categories over HTTP and starts
 * TabActivityMain, whose current tab is the list. Helpers click views and call Settle so
 * background loads finish before counting app.arrItem, the fetched items, or the adapter's shown
 * rows. Search, content info, adult and ThinkCall screens are started from the intents the list
 * fires, and their results are fed back through callOnActivityResult with request codes 200, 300
 * and 400.
 */
package com.mirodor.google6.fileham;

import static com.mirodor.host.HostShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirodor.data.FilehamApplication;
import com.mirodor.data.FilehamData;
import com.mirodor.data.ItemContentList;
import com.mirodor.data.ItemSearch;
import com.mirodor.interfase.AndroidThinkCall;
import com.mirodor.util.HttpManager;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest
{
	FilehamApplication app;
	TabActivityMain main;
	TabActivityContentList contentList;

	@Before
	public void Up() throws Exception
	{
		StartServer();
		app = (FilehamApplication)RuntimeEnvironment.getApplication();
	}

	@After
	public void Down()
	{
		StopServer();
	}

	/**
	 * Only "thinker" is marked authentic and only "tester" is marked ThinkCall-done, so the adult
	 * tests take different routes by ID alone.
	 */
	private void OpenList(String id)
	{
		app.SetUserID(id);
		app.SetUserPW("test1234");
		app.setAdult(true);
		app.SetAuthentic(id.equals("thinker"));
		app.SetThinkCall(id.equals("tester"));
		app.setCategoryResult(new FilehamData().getCategoryResult(HttpManager.GetJSonFromUrl(app.getString(R.string.HTTP_Category) + "&UserID=" + id + "&Adult=1")));
		main = Robolectric.buildActivity(TabActivityMain.class, new Intent().putExtra("SendCode", 0)).setup().get();
		// SendCode 0 makes the list the current local activity of the tab host, which is what this
		// cast relies on.
		contentList = (TabActivityContentList)main.getLocalActivityManager().getCurrentActivity();
		Settle();
	}

	private View FindView(int id)
	{
		return contentList.findViewById(id);
	}

	/**
	 * Returns the fetched count, not the shown rows, after the reload started by the click has
	 * settled.
	 */
	private int ClickAndCount(View button)
	{
		button.performClick();
		Settle();
		return app.arrItem.size();
	}

	private int ClickCategory(String code)
	{
		return ClickAndCount(FindView(R.id.layoutmCategory).findViewWithTag(code));
	}

	private ItemContentList ListItem(int position)
	{
		return (ItemContentList)contentList.getListAdapter().getItem(position);
	}

	private int ListCount()
	{
		return contentList.getListAdapter().getCount();
	}

	/**
	 * With no intent given, takes the next one the app started; the class check fails the test if
	 * the list opened a different screen.
	 */
	private <T extends Activity> T Start(Class<T> activityClass, Intent i)
	{
		if(i == null)
			i = shadowOf(app).getNextStartedActivity();
		assertEquals(activityClass.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, i).setup().get();
	}

	private Intent ClickItem()
	{
		// Clicks list-view position 1, and Items expects the opened content to carry ListItem(0)'s
		// title, so list-view positions run one ahead of adapter positions.
		contentList.getListView().performItemClick(null, 1, 0);
		return shadowOf(app).getNextStartedActivity();
	}

	private ActivitySearch OpenSearch(String word)
	{
		return Start(ActivitySearch.class, new Intent(app, ActivitySearch.class).putExtra("search", word));
	}

	private ActivitySearch SearchFor(String word, int key)
	{
		ActivitySearch s = OpenSearch(word);
		((Spinner)s.findViewById(R.id.spinSearchSort)).setSelection(key);
		// Idling lets the spinner's selection reach the activity before the search button is
		// clicked; index 1 is later stored with the key nickname.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.btnContentSearch).performClick();
		return s;
	}

	// First 10 of page 1, 10 more per end, page 2 when 40 remain
	@Test
	public void List()
	{
		OpenList("tester");
		assertEquals(10, ListCount());
		assertEquals(50, app.arrItem.size());
		// Each call shows 10 more rows from arrItem: 10 shown of 50 fetched becomes 20, and with
		// 40 left at the time of the call it also starts fetching page 2.
		contentList.EndlessScrollListener();
		assertEquals(20, ListCount());
		// Page 2 adds 24 items (50 to 74) in the background, so the test polls instead of
		// asserting at once.
		WaitFor(() -> app.arrItem.size() == 74);
	}

	// No hits, past the last page
	@Test
	public void ListErrors()
	{
		OpenList("tester");
		// A search for zzz comes back as request 300 and reloads the list with no hits.
		shadowOf(contentList).callOnActivityResult(300, 202, shadowOf(SearchFor("zzz", 0)).getResultIntent());
		Settle();
		assertEquals("검색된 자료가 없습니다.", getTextOfLatestToast());
		// Category 03 has 12 items, so with 10 shown the first call shows the last 2 and the
		// second finds nothing left, fetches past the last page and sets bContentEnd.
		assertEquals(12, ClickCategory("03"));
		contentList.EndlessScrollListener();
		assertEquals(12, ListCount());
		contentList.EndlessScrollListener();
		WaitFor(() -> app.bContentEnd);
		assertEquals("마지막 게시물입니다.", getTextOfLatestToast());
	}

	// Category reload (a fetch still running for the last one is dropped), drawer rows, top100
	@Test
	public void Categories()
	{
		OpenList("tester");
		// The paused executor holds both category fetches until runAll; only category 01's 34
		// items may land, so the earlier 03 fetch must be dropped.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		FindView(R.id.layoutmCategory).findViewWithTag("03").performClick();
		FindView(R.id.layoutmCategory).findViewWithTag("01").performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		tasks.runAll();
		Settle();
		assertEquals(34, app.arrItem.size());
		ViewGroup sub = (ViewGroup)FindView(R.id.layoutSubCategory);
		// Each drawer row is a ViewGroup whose children carry sub-category codes as tags; the
		// first view of the second row is 0103.
		assertEquals(2, sub.getChildCount());
		assertEquals("0103", ((ViewGroup)sub.getChildAt(1)).getChildAt(0).getTag());
		// top100 gives the same 34 items in one load and marks the end at once, so scrolling
		// fetches no more; its first row is item 119.
		assertEquals(34, ClickAndCount(sub.findViewWithTag("top100")));
		assertTrue(app.bContentEnd);
		assertEquals("119", ListItem(0).GetBBSIdx());
	}

	// Copyright and 19 toggles, home back to all
	@Test
	public void Filters()
	{
		OpenList("tester");
		View copy = FindView(R.id.btnContentListCopy), adult = FindView(R.id.btnContentListAdult);
		assertEquals(11, ClickAndCount(copy));
		assertEquals("ON", copy.getTag());
		assertTrue(app.GetCopyRight());
		assertEquals("ON", adult.getTag());
		assertEquals(9, ClickAndCount(adult));
		assertEquals("OFF", adult.getTag());
		assertEquals(1, ClickCategory("03"));
		assertEquals(9, ClickAndCount(FindView(R.id.imgContentHome)));
		assertEquals(50, ClickAndCount(copy));
		assertFalse(app.GetCopyRight());
	}

	// Search button, keyword by nickname, filtered reload
	@Test
	public void Search()
	{
		OpenList("tester");
		// The search button must start ActivitySearch; Start checks the intent's target and builds
		// the activity.
		FindView(R.id.btnListSearch).performClick();
		Start(ActivitySearch.class, null);
		ActivitySearch s = SearchFor("파일왕", 1);
		// 202 means a search was submitted; request 300 reloads with the key and word from the
		// result intent, giving 11 items with row 9 by that nickname.
		assertEquals(202, shadowOf(s).getResultCode());
		shadowOf(contentList).callOnActivityResult(300, 202, shadowOf(s).getResultIntent());
		Settle();
		assertEquals(11, app.arrItem.size());
		assertEquals("파일왕", ListItem(9).GetNickname());
	}

	// History saved, loaded, moved up, deleted, picked; clear; empty keyword
	@Test
	public void SearchHistory()
	{
		// Runs without OpenList. Each search is saved to Search.dat under external storage, and a
		// repeated word moves to the top instead of adding a row, so three searches leave two
		// entries with 158 first.
		SearchFor("158", 2);
		SearchFor("파일왕", 1);
		SearchFor("158", 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "fileham/Data/Search.dat").exists());
		// A blank keyword ends with result 201, finishes the screen and adds no history row.
		ActivitySearch s = SearchFor(" ", 0);
		assertEquals(201, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		ListAdapter a = s.getListAdapter();
		assertEquals(2, a.getCount());
		assertEquals("158", ((ItemSearch)a.getItem(0)).strSearchVal);
		// Deleting through the row's button must persist, because a newly opened search sees one
		// entry.
		a.getView(0, null, s.getListView()).findViewById(R.id.btnSearchDelete).performClick();
		s = OpenSearch("x");
		assertEquals(1, s.getListAdapter().getCount());
		// The clear button empties the keyword box only and leaves the history alone.
		s.findViewById(R.id.btnContentSearchDel).performClick();
		assertEquals("", ((EditText)s.findViewById(R.id.editContentSearch)).getText().toString());
		s.getListView().performItemClick(null, 0, 0);
		assertEquals(202, shadowOf(s).getResultCode());
		ItemSearch it = shadowOf(s).getResultIntent().getParcelableExtra("Search");
		assertEquals("nickname", it.strSearchKey);
	}

	// Item -> ActivityContentInfo -> tab 2; unknown bbsIdx
	@Test
	public void Items()
	{
		OpenList("tester");
		// The info screen finishes by itself with 202 once loaded; feeding that back as request
		// 200 switches main to tab 2, which shows the clicked item's title.
		ActivityContentInfo c = Start(ActivityContentInfo.class, ClickItem());
		WaitFor(c::isFinishing);
		assertEquals(202, shadowOf(c).getResultCode());
		shadowOf(contentList).callOnActivityResult(200, 202, shadowOf(c).getResultIntent());
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(ListItem(0).GetTitle(), ((TextView)main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.txtInfoTitle)).getText().toString());
		// Unknown bbsIdx 999 makes the screen toast and finish without result 202.
		c = Start(ActivityContentInfo.class, new Intent(app, ActivityContentInfo.class).putExtra("bbsIdx", "999"));
		WaitFor(c::isFinishing);
		assertEquals("존재하지 않는 자료입니다.", getTextOfLatestToast());
		assertNotEquals(202, shadowOf(c).getResultCode());
	}

	// Adult item, ActivityAdult bridge, result 400
	@Test
	public void Adult()
	{
		OpenList("tester");
		// Category 09 holds adult items; tester is not authentic, so the click opens ActivityAdult
		// with LoadURL on the auto-login address.
		ClickCategory("09");
		Intent i = ClickItem();
		assertTrue(i.getStringExtra("LoadURL").startsWith(app.getString(R.string.HTTP_AutoLogin)));
		ActivityAdult a = Start(ActivityAdult.class, i);
		WebView w = ReflectionHelpers.getField(a, "m_WebView");
		assertEquals(i.getStringExtra("LoadURL"), shadowOf(w).getLastLoadedUrl());
		AndroidThinkCall b = (AndroidThinkCall)shadowOf(w).getJavascriptInterface("android");
		// The page's bridge toasts any message but ok, while ok sets 202 and finishes; request 400
		// with 202 then marks the user authentic, so a second click opens content info.
		b.setMessage("no");
		assertEquals("no", getTextOfLatestToast());
		b.setMessage("ok");
		assertEquals(202, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		shadowOf(contentList).callOnActivityResult(400, 202, null);
		assertTrue(app.GetAuthentic());
		Start(ActivityContentInfo.class, ClickItem());
	}

	// Adult item while ThinkCall is owed
	@Test
	public void ThinkCall()
	{
		// thinker is authentic but has no ThinkCall yet, so the adult click goes to
		// ActivityThinkCall, and ok from its bridge sets ThinkCall and finishes it.
		OpenList("thinker");
		ClickCategory("09");
		ActivityThinkCall t = Start(ActivityThinkCall.class, ClickItem());
		((AndroidThinkCall)shadowOf((WebView)ReflectionHelpers.getField(t, "m_WebView")).getJavascriptInterface("android")).setMessage("ok");
		assertTrue(app.GetThinkCall());
		assertTrue(t.isFinishing());
		Start(ActivityContentInfo.class, ClickItem());
	}

	// Exit dialog
	@Test
	public void Back()
	{
		OpenList("tester");
		assertTrue(contentList.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		// Confirming the exit dialog must broadcast the stop-service action and finish the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.mirodor.google.fileham.StopServiceReciver", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(contentList.isFinishing());
	}

	// Header and sub bar follow the scroll
	@Test
	public void Header()
	{
		OpenList("tester");
		View h = FindView(R.id.layoutHeader), s = FindView(R.id.RelativeContentSub);
		// Six 30-pixel scrolls down, then ten up: the header is still at 0 after three, above 0
		// after six and back at 0 at the end, and the sub bar always matches it.
		for(int i = 0; i < 16; i++)
		{
			contentList.getListView().scrollListBy(i < 6 ? 30 : -30);
			shadowOf(Looper.getMainLooper()).idle();
			if(i == 2 || i == 15)
				assertEquals(0, h.getTranslationY(), 0);
			if(i == 5)
				assertTrue(h.getTranslationY() < 0);
			assertEquals(h.getTranslationY(), s.getTranslationY(), 0);
		}
	}
}
