/*
 * Covers two entry points that need no login. ActivityManualPopup has a WebView that loads the
 * manual page and talks back through a bridge named android. GCMIntentService turns push messages
 * into vibration, notifications and a popup. Push builds a message intent from name and value
 * pairs and runs the service once; since the work finishes in the background, the tests poll with
 * WaitFor. The stub server runs around each test and supplies the downloaded file, images and
 * event pages.
 */
package com.mirodor.google6.fileham;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.android.gcm.GCMBaseIntentService;
import com.mirodor.host.HostShadows;
import com.mirodor.interfase.ScriptManual;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ManualPushTest
{
	/**
	 * Both fields read the same application, which Robolectric creates anew for each test.
	 */
	private final Context m_Context = RuntimeEnvironment.getApplication();
	private final ShadowApplication m_App = shadowOf(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception { HostShadows.StartServer(); }

	@After
	public void tearDown() { HostShadows.StopServer(); }

	private WebView Manual(Activity activity)
	{
		// Checks that the WebView loaded the manual address before a test uses its bridge.
		WebView web = activity.findViewById(R.id.web_manaual);
		assertEquals(activity.getString(R.string.HTTP_MANUAL), shadowOf(web).getLastLoadedUrl());
		return web;
	}

	// The page's finish closes the manual; its install downloads the app file and hands it to the installer.
	@Test
	public void ManualFinishAndInstall()
	{
		Activity activity = Robolectric.setupActivity(ActivityManualPopup.class);
		ScriptManual script = (ScriptManual)shadowOf(Manual(activity)).getJavascriptInterface("android");
		// Back alone does not close the manual; only the page's finish or an install does.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// install downloads the url into fileham/Data/Fileham.apk and starts the package installer
		// view; the file must be the full 65536 bytes, and the manual then finishes.
		script.sendMessage("{\"type\":\"install\",\"url\":\"http://localhost:8765/App.apk\"}");
		HostShadows.WaitFor(() -> m_App.peekNextStartedActivity() != null);
		Intent intent = m_App.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "fileham/Data/Fileham.apk"), new File(intent.getData().getPath()));
		assertEquals(65536, new File(intent.getData().getPath()).length());
		assertTrue(activity.isFinishing());

		activity = Robolectric.setupActivity(ActivityManualPopup.class);
		((ScriptManual)shadowOf(Manual(activity)).getJavascriptInterface("android")).sendMessage("{\"type\":\"finish\"}");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ManualErrorLinksAndDialogs()
	{
		Activity activity = Robolectric.setupActivity(ActivityManualPopup.class);
		WebView web = Manual(activity);
		((ScriptManual)shadowOf(web).getJavascriptInterface("android")).sendMessage("{\"type\":\"install\",\"url\":\"http://localhost:8765/none.apk\"}");
		// A missing file shows an error dialog; ProgressDialog is excluded because the download's
		// progress dialog is also an AlertDialog and the wait must skip it.
		HostShadows.WaitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("에러", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.isFinishing());

		// tel: links open the dialer, intent: links for an app that is not installed go to its
		// market page, and finish: closes the activity.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:0101234");
		assertEquals(Intent.ACTION_DIAL, m_App.getNextStartedActivity().getAction());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://x#Intent;package=com.none.app;end");
		assertEquals("market://details?id=com.none.app", m_App.getNextStartedActivity().getDataString());
		Manual(activity);
		// JavaScript alerts are shown as native dialogs that carry the page's message.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "알림 내용", new JsResult(result -> {}));
		assertEquals("알림 내용", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "finish:");
		assertTrue(activity.isFinishing());
	}

	private void Push(String... extras)
	{
		Intent intent = new Intent(GCMBaseIntentService.ACTION_MESSAGE);
		// Extras are read as name and value pairs, so callers pass an even count.
		for(int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	private Notification Posted(int nId)
	{
		// Finds the posted notification whose id is nId by matching getNotification's result
		// against all posted ones; null when none matches.
		for(Notification noti : shadowOf((NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if(shadowOf((NotificationManager)m_Context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(nId) == noti)
				return noti;
		return null;
	}

	// Code 100 vibrates, opens the popup with msg as HTML and posts notification 100.
	@Test
	public void PushCode100()
	{
		Push("code", "100", "title", "공지", "msg", "<b>점검</b>");
		// Code 100 uses notification id 100, and the popup gets type html with msg passed through
		// unchanged.
		HostShadows.WaitFor(() -> Posted(100) != null);
		assertTrue(shadowOf((Vibrator)m_Context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		Intent popup = m_App.getNextStartedActivity();
		assertEquals(ActivityGCMPopup2.class.getName(), popup.getComponent().getClassName());
		assertEquals("html", popup.getStringExtra("type"));
		assertEquals("<b>점검</b>", popup.getStringExtra("msg"));
	}

	// Code 101 posts notification 111 with the image as a big picture, and opens the popup with the url.
	@Test
	public void PushCode101()
	{
		// Code 101 posts under id 111 with a reachable image as EXTRA_PICTURE; a second push
		// replaces the same id, and an image that fails to load drops the picture but still posts.
		Push("code", "101", "title", "이벤트", "msg", "참여하세요", "url", "http://localhost:8765/Event?no=1", "image", "http://localhost:8765/Thumb?idx=101");
		HostShadows.WaitFor(() -> Posted(111) != null);
		assertEquals("이벤트", Posted(111).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(Posted(111).extras.containsKey(Notification.EXTRA_PICTURE));
		Intent popup = m_App.getNextStartedActivity();
		assertEquals("url", popup.getStringExtra("type"));
		assertEquals("http://localhost:8765/Event?no=1", popup.getStringExtra("url"));

		Push("code", "101", "title", "그림 없음", "msg", "m", "url", "u", "image", "http://localhost:8765/none.png");
		HostShadows.WaitFor(() -> "그림 없음".equals(Posted(111).extras.getString(Notification.EXTRA_TITLE)));
		assertFalse(Posted(111).extras.containsKey(Notification.EXTRA_PICTURE));
	}

	@Test
	public void PushOffAndRegistration()
	{
		// Turning Noti off in the Fileham preferences stops the push from posting or starting
		// anything, while registration and unregistration still run and each log one line under
		// the GCMBaseIntentService tag.
		m_Context.getSharedPreferences("Fileham", Context.MODE_PRIVATE).edit().putBoolean("Noti", false).commit();
		Push("code", "100", "title", "t", "msg", "m");
		Robolectric.buildService(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-1")).create().startCommand(0, 2);
		HostShadows.WaitFor(() -> ShadowLog.getLogsForTag("GCMBaseIntentService").size() == 1);
		Robolectric.buildService(GCMIntentService.class, new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("unregistered", "reg-1")).create().startCommand(0, 3);
		HostShadows.WaitFor(() -> ShadowLog.getLogsForTag("GCMBaseIntentService").size() == 2);
		// Settle lets the blocked push finish, so the null checks below do not pass just by
		// running too early.
		HostShadows.Settle();
		assertNull(Posted(100));
		assertNull(m_App.getNextStartedActivity());
		assertEquals("Device registered: regId = reg-1", ShadowLog.getLogsForTag("GCMBaseIntentService").get(0).msg);
		assertEquals("unregistered = reg-1", ShadowLog.getLogsForTag("GCMBaseIntentService").get(1).msg);
	}
}
