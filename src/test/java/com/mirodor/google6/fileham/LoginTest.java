/*
 * Drives ActivityLogin against the local stub server started before each test. Login types the ID
 * and password, clicks, waits with Settle for the background request and returns the next started
 * intent, or null when nothing started. AssertMain checks that an intent targets TabActivityMain
 * with SendCode 0. Each step leaves its result on the application object, such as user ID, saved
 * ID, site code and categories, and the tests read it there.
 */
package com.mirodor.google6.fileham;

import static com.mirodor.host.HostShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mirodor.data.CategoryResult;
import com.mirodor.data.FilehamApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	FilehamApplication app;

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

	private ActivityLogin Start(Intent i)
	{
		return Robolectric.buildActivity(ActivityLogin.class, i).setup().get();
	}

	private Intent Next()
	{
		return shadowOf(app).getNextStartedActivity();
	}

	private String Text(Activity a, int id)
	{
		return ((EditText)a.findViewById(id)).getText().toString();
	}

	private Intent Login(ActivityLogin a, String id, String pw)
	{
		((EditText)a.findViewById(R.id.edtID)).setText(id);
		((EditText)a.findViewById(R.id.edtPW)).setText(pw);
		a.findViewById(R.id.btnLogin).performClick();
		Settle();
		return Next();
	}

	private void AssertMain(Intent i)
	{
		assertEquals(TabActivityMain.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("SendCode", -1));
	}

	// Login
	@Test
	public void Login()
	{
		ActivityLogin a = Start(null);
		// A successful login stores the ID both as the current user and as the saved ID, and loads
		// the categories with the all entry first.
		AssertMain(Login(a, "tester", "test1234"));
		assertTrue(a.isFinishing());
		assertEquals("tester", app.GetUserID());
		assertEquals("tester", app.GetSaveID());
		CategoryResult c = app.getCategoryResult();
		String s = "";
		for(int k = 0; k < c.getCategorySize(); k++)
			s += c.getCategoryIndex(k).strTitle + " ";
		assertEquals("전체 영화 드라마 음악 성인 ", s);
	}

	// Login: empty fields and a wrong password start nothing
	@Test
	public void LoginErrors()
	{
		ActivityLogin a = Start(null);
		// Each failure toasts and starts nothing, so Next() gives null and the screen stays open.
		assertNull(Login(a, "", "test1234"));
		assertEquals("아이디를 입력해주세요.", getTextOfLatestToast());
		assertNull(Login(a, "tester", ""));
		assertEquals("비밀번호를 입력해주세요.", getTextOfLatestToast());
		assertNull(Login(a, "tester", "wrong"));
		assertEquals("비밀번호가 일치하지 않습니다.", getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	// AutoLogin
	@Test
	public void AutoLogin()
	{
		ActivityLogin a = Start(null);
		a.findViewById(R.id.checkBoxAutoLogin).performClick();
		assertNotNull(Login(a, "tester", "test1234"));
		// Clearing the user ID stands in for a restart; the new screen fills both fields from the
		// saved values and logs in by itself once settled.
		app.SetUserID("");
		a = Start(null);
		assertEquals("tester", Text(a, R.id.edtID));
		assertEquals("test1234", Text(a, R.id.edtPW));
		Settle();
		AssertMain(Next());
		assertEquals("tester", app.GetUserID());
	}

	// SecondSite
	@Test
	public void SecondSite()
	{
		ActivityLogin a = Start(null);
		// The site radio stores site code 2 at once, a new screen shows it checked, and login on
		// that site gives user ID tester_2.
		a.findViewById(R.id.radioSiteFilelot).performClick();
		assertEquals(2, app.GetSiteCode());
		assertEquals(R.id.radioSiteFilelot, ((RadioGroup)Start(null).findViewById(R.id.radioSite)).getCheckedRadioButtonId());
		AssertMain(Login(a, "tester", "test1234"));
		assertEquals("tester_2", app.GetUserID());
	}

	// MemberJoin and ID/PW find
	@Test
	public void MemberJoinAndFind()
	{
		ActivityLogin a = Start(null);
		a.findViewById(R.id.btnMember).performClick();
		Intent i = Next();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.getString(R.string.HTTP_MemberJoin), i.getDataString());
		a.findViewById(R.id.btnIDPWFind).performClick();
		i = Next();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(a.getString(R.string.HTTP_ID_PW_Find), i.getDataString());
	}

	// FileContent
	@Test
	public void FileContent()
	{
		Start(null).findViewById(R.id.btnFileContent).performClick();
		Intent i = Next();
		assertEquals(TabActivityFileList.class.getName(), i.getComponent().getClassName());
		// When opened from the login screen, the file list gets Login set to false.
		assertFalse(i.getBooleanExtra("Login", true));
	}

	// ContentLink: a link's idx opens that content after login
	@Test
	public void ContentLink()
	{
		// The idx from the opened link is kept on the application as WebBBSIdx; after login,
		// TabActivityMain starts ActivityContentInfo with that bbsIdx.
		ActivityLogin a = Start(new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8765/Content?idx=105")));
		assertEquals("105", app.GetWebBBSIdx());
		Robolectric.buildActivity(TabActivityMain.class, Login(a, "tester", "test1234")).setup();
		Intent i = Next();
		assertEquals(ActivityContentInfo.class.getName(), i.getComponent().getClassName());
		assertEquals("105", i.getStringExtra("bbsIdx"));
	}

	// Events
	@Test
	public void Events()
	{
		// newser gets ActivityEventPopup with an event page. eventer gets ActivityGCMPopup2 with
		// url, msg and Activity false, and login then waits: only request 100's result goes on to
		// main and finishes the screen.
		Intent i = Login(Start(null), "newser", "test1234");
		assertEquals(ActivityEventPopup.class.getName(), i.getComponent().getClassName());
		assertEquals("http://localhost:8765/Event?no=2", i.getStringExtra("url"));
		ActivityLogin a = Start(null);
		i = Login(a, "eventer", "test1234");
		assertEquals(ActivityGCMPopup2.class.getName(), i.getComponent().getClassName());
		assertEquals("url", i.getStringExtra("type"));
		assertEquals("http://localhost:8765/Event?no=1", i.getStringExtra("url"));
		assertEquals("가입 축하 이벤트! 지금 참여하면 포인트를 드립니다.", i.getStringExtra("msg"));
		assertFalse(i.getBooleanExtra("Activity", true));
		assertFalse(a.isFinishing());
		shadowOf(a).callOnActivityResult(100, Activity.RESULT_OK, null);
		AssertMain(Next());
		assertTrue(a.isFinishing());
	}

	// SetupTime
	@Test
	public void SetupTime() throws Exception
	{
		ActivityLogin a = Start(null);
		File f = new File(Environment.getExternalStorageDirectory(), "fileham/Data/Fileham.dat");
		long t = System.currentTimeMillis();
		// The first call writes the current time to Fileham.dat; a fresh stamp leaves adult off,
		// while a stamp 90,000,000 ms (25 hours) old turns adult on.
		a.SetupTime();
		assertTrue(Math.abs(Long.parseLong(new String(Files.readAllBytes(f.toPath()))) - t) < 5000);
		a.SetupTime();
		assertFalse(app.getAdult());
		Files.write(f.toPath(), ("" + (t - 90000000L)).getBytes());
		a.SetupTime();
		assertTrue(app.getAdult());
	}
}
