package com.mirodor.google6.fileham;

import static com.mirodor.host.HostShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import com.mirodor.data.*;
import com.mirodor.interfase.AndroidThinkCall;
import com.mirodor.util.HttpManager;
import java.io.File;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
	FilehamApplication app = (FilehamApplication)RuntimeEnvironment.getApplication();
	TabActivityMain main;
	TabActivityContentList l;

	@Before public void up() throws Exception { StartServer(); }
	@After public void down() { StopServer(); }

	void open(String id) {
		app.SetUserID(id); app.SetUserPW("test1234"); app.setAdult(true); app.SetAuthentic(id.equals("thinker")); app.SetThinkCall(id.equals("tester"));
		app.setCategoryResult(new FilehamData().getCategoryResult(HttpManager.GetJSonFromUrl(app.getString(R.string.HTTP_Category) + "&UserID=" + id + "&Adult=1")));
		main = Robolectric.buildActivity(TabActivityMain.class, new Intent().putExtra("SendCode", 0)).setup().get();
		l = (TabActivityContentList)main.getLocalActivityManager().getCurrentActivity();
		Settle();
	}
	View v(int id) { return l.findViewById(id); }
	int go(View b) { b.performClick(); Settle(); return app.arrItem.size(); }
	int cat(String code) { return go(v(R.id.layoutmCategory).findViewWithTag(code)); }
	ItemContentList item(int i) { return (ItemContentList)l.getListAdapter().getItem(i); }
	int count() { return l.getListAdapter().getCount(); }
	String toast() { return ShadowToast.getTextOfLatestToast(); }
	<T extends Activity> T start(Class<T> c, Intent i) {
		if(i == null) i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}
	Intent click() { l.getListView().performItemClick(null, 1, 0); return shadowOf(app).getNextStartedActivity(); }
	ActivitySearch search(String word) { return start(ActivitySearch.class, new Intent(app, ActivitySearch.class).putExtra("search", word)); }
	ActivitySearch find(String word, int key) {
		ActivitySearch s = search(word);
		((Spinner)s.findViewById(R.id.spinSearchSort)).setSelection(key);
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.btnContentSearch).performClick();
		return s;
	}

	// Job 1: first 10 of page 1, 10 more per end, page 2 when 40 remain
	@Test public void List() {
		open("tester");
		assertEquals(10, count());
		assertEquals(50, app.arrItem.size());
		l.EndlessScrollListener();
		assertEquals(20, count());
		WaitFor(() -> app.arrItem.size() == 74);
	}

	// Job 1: no hits, past the last page
	@Test public void ListErrors() {
		open("tester");
		shadowOf(l).callOnActivityResult(300, 202, shadowOf(find("zzz", 0)).getResultIntent());
		Settle();
		assertEquals("검색된 자료가 없습니다.", toast());
		assertEquals(12, cat("03"));
		l.EndlessScrollListener();
		assertEquals(12, count());
		l.EndlessScrollListener();
		WaitFor(() -> app.bContentEnd);
		assertEquals("마지막 게시물입니다.", toast());
	}

	// Job 2: category reload, drawer rows, top100
	@Test public void Categories() {
		open("tester");
		assertEquals(34, cat("01"));
		ViewGroup sub = (ViewGroup)v(R.id.layoutSubCategory);
		assertEquals(2, sub.getChildCount());
		assertEquals("0103", ((ViewGroup)sub.getChildAt(1)).getChildAt(0).getTag());
		assertEquals(34, go(sub.findViewWithTag("top100")));
		assertTrue(app.bContentEnd);
		assertEquals("119", item(0).GetBBSIdx());
	}

	// Job 3: copyright and 19 toggles, home back to all
	@Test public void Filters() {
		open("tester");
		View copy = v(R.id.btnContentListCopy), adult = v(R.id.btnContentListAdult);
		assertEquals(11, go(copy));
		assertEquals("ON", copy.getTag());
		assertTrue(app.GetCopyRight());
		assertEquals("ON", adult.getTag());
		assertEquals(9, go(adult));
		assertEquals("OFF", adult.getTag());
		assertEquals(1, cat("03"));
		assertEquals(9, go(v(R.id.imgContentHome)));
		assertEquals(50, go(copy));
		assertFalse(app.GetCopyRight());
	}

	// Job 4: search button, keyword by nickname, filtered reload
	@Test public void Search() {
		open("tester");
		v(R.id.btnListSearch).performClick();
		start(ActivitySearch.class, null);
		ActivitySearch s = find("파일왕", 1);
		assertEquals(202, shadowOf(s).getResultCode());
		shadowOf(l).callOnActivityResult(300, 202, shadowOf(s).getResultIntent());
		Settle();
		assertEquals(11, app.arrItem.size());
		assertEquals("파일왕", item(9).GetNickname());
	}

	// Job 4: history saved, loaded, moved up, deleted, picked; clear; empty keyword
	@Test public void SearchHistory() {
		find("158", 2);
		find("파일왕", 1);
		find("158", 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "fileham/Data/Search.dat").exists());
		ActivitySearch s = find(" ", 0);
		assertEquals(201, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
		ListAdapter a = s.getListAdapter();
		assertEquals(2, a.getCount());
		assertEquals("158", ((ItemSearch)a.getItem(0)).strSearchVal);
		a.getView(0, null, s.getListView()).findViewById(R.id.btnSearchDelete).performClick();
		s = search("x");
		assertEquals(1, s.getListAdapter().getCount());
		s.findViewById(R.id.btnContentSearchDel).performClick();
		assertEquals("", ((EditText)s.findViewById(R.id.editContentSearch)).getText().toString());
		s.getListView().performItemClick(null, 0, 0);
		assertEquals(202, shadowOf(s).getResultCode());
		ItemSearch it = shadowOf(s).getResultIntent().getParcelableExtra("Search");
		assertEquals("nickname", it.strSearchKey);
	}

	// Job 5: item -> ActivityContentInfo -> tab 2; unknown bbsIdx
	@Test public void Items() {
		open("tester");
		ActivityContentInfo c = start(ActivityContentInfo.class, click());
		WaitFor(c::isFinishing);
		assertEquals(202, shadowOf(c).getResultCode());
		shadowOf(l).callOnActivityResult(200, 202, shadowOf(c).getResultIntent());
		assertEquals(2, main.getTabHost().getCurrentTab());
		assertEquals(item(0).GetTitle(), ((TextView)main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.txtInfoTitle)).getText().toString());
		c = start(ActivityContentInfo.class, new Intent(app, ActivityContentInfo.class).putExtra("bbsIdx", "999"));
		WaitFor(c::isFinishing);
		assertEquals("존재하지 않는 자료입니다.", toast());
		assertNotEquals(202, shadowOf(c).getResultCode());
	}

	// Job 5: adult item, ActivityAdult bridge, result 400
	@Test public void Adult() {
		open("tester");
		cat("09");
		Intent i = click();
		assertTrue(i.getStringExtra("LoadURL").startsWith(app.getString(R.string.HTTP_AutoLogin)));
		ActivityAdult a = start(ActivityAdult.class, i);
		WebView w = ReflectionHelpers.getField(a, "m_WebView");
		assertEquals(i.getStringExtra("LoadURL"), shadowOf(w).getLastLoadedUrl());
		AndroidThinkCall b = (AndroidThinkCall)shadowOf(w).getJavascriptInterface("android");
		b.setMessage("no");
		assertEquals("no", toast());
		b.setMessage("ok");
		assertEquals(202, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		shadowOf(l).callOnActivityResult(400, 202, null);
		assertTrue(app.GetAuthentic());
		start(ActivityContentInfo.class, click());
	}

	// Job 5: adult item while ThinkCall is owed
	@Test public void ThinkCall() {
		open("thinker");
		cat("09");
		ActivityThinkCall t = start(ActivityThinkCall.class, click());
		((AndroidThinkCall)shadowOf((WebView)ReflectionHelpers.getField(t, "m_WebView")).getJavascriptInterface("android")).setMessage("ok");
		assertTrue(app.GetThinkCall());
		assertTrue(t.isFinishing());
		start(ActivityContentInfo.class, click());
	}

	// Job 6: exit dialog
	@Test public void Back() {
		open("tester");
		assertTrue(l.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.mirodor.google.fileham.StopServiceReciver", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(l.isFinishing());
	}

	// Job 7: header and sub bar follow the scroll
	@Test public void Header() {
		open("tester");
		View h = v(R.id.layoutHeader), s = v(R.id.RelativeContentSub);
		for(int i = 0; i < 16; i++) {
			l.getListView().scrollListBy(i < 6 ? 30 : -30);
			shadowOf(Looper.getMainLooper()).idle();
			if(i == 2 || i == 15)
				assertEquals(0, h.getTranslationY(), 0);
			if(i == 5)
				assertTrue(h.getTranslationY() < 0);
			assertEquals(h.getTranslationY(), s.getTranslationY(), 0);
		}
	}
}
