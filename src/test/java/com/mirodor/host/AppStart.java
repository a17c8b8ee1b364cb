package com.mirodor.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mirodor.google6.fileham.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: the host sends the manifest's launcher intent, prints the screen, and with
 * -Did=... -Dpw=... types them in, presses Login and prints each screen that opens. The stub web
 * server must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void Start() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Show(intent);
		if(System.getProperty("id") == null)
			return;
		((EditText)activity.findViewById(R.id.edtID)).setText(System.getProperty("id"));
		((EditText)activity.findViewById(R.id.edtPW)).setText(System.getProperty("pw", ""));
		activity.findViewById(R.id.btnLogin).performClick();
		HostShadows.WaitFor(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		if(ShadowToast.getLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		while(Shadows.shadowOf(app).peekNextStartedActivity() != null)
		{
			Show(Shadows.shadowOf(app).getNextStartedActivity());
		}
	}

	private Activity Show(Intent intent) throws Exception
	{
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		HostShadows.Settle();
		System.out.println("=== " + cls.getSimpleName());
		System.out.print(HostShadows.Screen(activity.getWindow().getDecorView()));
		return activity;
	}
}
