package com.mirodor.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirodor.stub.StubWebServer;

import java.net.BindException;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part (robolectric.properties registers these shadows): the real TabHost, TabSpec,
 * TabActivity and ActivityGroup run, and LocalActivityManager builds each tab's activity.
 */
public class HostShadows
{
	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {}

	@Implements(TabActivity.class)
	public static class HostTabActivity extends ShadowActivity {}

	@Implements(ActivityGroup.class)
	public static class HostActivityGroup extends ShadowActivity {}

	@Implements(LocalActivityManager.class)
	public static class HostLocalActivityManager
	{
		@RealObject LocalActivityManager m_Real;
		private final LinkedHashMap<String, ActivityController<? extends Activity>> m_Activities = new LinkedHashMap<>();
		private String m_strCurrentId = null;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException
		{
			ActivityController<? extends Activity> current = m_Activities.get(m_strCurrentId);
			ActivityController<? extends Activity> controller = m_Activities.get(id);
			if(current != null && current != controller)
				current.pause();
			if(controller == null)
			{
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				controller = Robolectric.buildActivity(cls, intent).create();
				Activity parent = ReflectionHelpers.getField(m_Real, "mParent");
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				Shadows.shadowOf(controller.get()).setParent(parent);
				controller.start().postCreate(null);
				m_Activities.put(id, controller);
			}
			if(current != controller)
				controller.resume();
			m_strCurrentId = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity()
		{
			return getActivity(m_strCurrentId);
		}

		@Implementation
		protected String getCurrentId()
		{
			return m_strCurrentId;
		}

		@Implementation
		protected Activity getActivity(String id)
		{
			return m_Activities.containsKey(id) ? m_Activities.get(id).get() : null;
		}
	}

	private static StubWebServer s_Server = null;

	/** Starts the stub web server on the port that the app's URL strings name; a fresh state each time. */
	public static void StartServer() throws Exception
	{
		// Waits while another test run holds the port.
		for(int i = 0; s_Server == null; i++)
		{
			try { s_Server = StubWebServer.start("stubs/server/data.txt", 8765); }
			catch(BindException e) { if(i > 1200) throw e; Thread.sleep(100); }
		}
	}

	public static void StopServer()
	{
		s_Server.stop();
		s_Server = null;
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void WaitFor(BooleanSupplier condition)
	{
		long nEnd = System.currentTimeMillis() + 15000;
		while(true)
		{
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if(condition.getAsBoolean())
				return;
			if(System.currentTimeMillis() > nEnd)
				throw new AssertionError("timed out");
			try { Thread.sleep(20); } catch(InterruptedException e) { return; }
		}
	}

	/** Runs the main looper for a second, then until no progress dialog shows. */
	public static void Settle()
	{
		long nStart = System.currentTimeMillis();
		WaitFor(() -> System.currentTimeMillis() - nStart > 1000 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()));
	}

	/** The texts that a screen shows, top to bottom, one line each. */
	public static String Screen(View view)
	{
		StringBuilder builder = new StringBuilder();
		if(view.getVisibility() != View.VISIBLE)
			return "";
		if(view instanceof TextView)
		{
			TextView text = (TextView)view;
			CharSequence str = text.getText().length() > 0 ? text.getText() : text.getHint();
			if(str != null && str.length() > 0)
				builder.append(view.getClass().getSimpleName()).append(": ").append(str).append('\n');
		}
		if(view instanceof AdapterView && ((AdapterView<?>)view).getAdapter() != null)
		{
			Adapter adapter = ((AdapterView<?>)view).getAdapter();
			for(int i = 0; i < Math.min(adapter.getCount(), 6); i++)
				builder.append(Screen(adapter.getView(i, null, (ViewGroup)view)));
			builder.append("(").append(adapter.getCount()).append(" rows)\n");
		}
		else if(view instanceof ViewGroup)
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				builder.append(Screen(((ViewGroup)view).getChildAt(i)));
		return builder.toString();
	}
}
