/*
 * Shows and hides a content child beneath a handle child in a vertical LinearLayout, and a click
 * on the handle toggles it. The constructor reads the handle and content ids from the layout
 * attributes. onFinishInflate turns those ids into views once the children exist, so open, close
 * and animateClose may only run after inflation, because they use m_Content. The opened flag and
 * the two listeners are the shared state: open and close set the flag, change the content's
 * visibility, then notify.
 */
package com.mirodor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * A drawer that drops its content down from under the top bar. The layout names the handle and the
 * content children with android:handle and android:content; the handle toggles the content.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout implements View.OnClickListener
{
	private int m_nHandleId = 0;
	private int m_nContentId = 0;
	private View m_Handle = null;
	private View m_Content = null;
	private boolean m_bOpened = false;
	private OnDrawerOpenListener m_OpenListener = null;
	private OnDrawerCloseListener m_CloseListener = null;

	public interface OnDrawerOpenListener
	{
		void onDrawerOpened();
	}

	public interface OnDrawerCloseListener
	{
		void onDrawerClosed();
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		// Index 0 of the returned array is handle and index 1 is content, following the order of
		// this array; recycle must come after both reads.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.handle, android.R.attr.content });
		m_nHandleId = a.getResourceId(0, 0);
		m_nContentId = a.getResourceId(1, 0);
		a.recycle();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		m_Handle = findViewById(m_nHandleId);
		m_Content = findViewById(m_nContentId);
		m_Handle.setOnClickListener(this);
		// Content starts hidden so the drawer is closed after inflation, which matches m_bOpened
		// starting false.
		m_Content.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v)
	{
		if(m_bOpened)
			animateClose();
		else
			open();
	}

	public boolean isOpened()
	{
		return m_bOpened;
	}

	public void setOnDrawerOpenListener(OnDrawerOpenListener listener)
	{
		m_OpenListener = listener;
	}

	public void setOnDrawerCloseListener(OnDrawerCloseListener listener)
	{
		m_CloseListener = listener;
	}

	public void open()
	{
		m_bOpened = true;
		m_Content.setVisibility(View.VISIBLE);
		if(m_OpenListener != null)
			m_OpenListener.onDrawerOpened();
	}

	public void close()
	{
		m_bOpened = false;
		m_Content.setVisibility(View.GONE);
		if(m_CloseListener != null)
			m_CloseListener.onDrawerClosed();
	}

	public void animateClose()
	{
		// Slides the content up by its own height over 200 ms, but close() runs right after the
		// animation starts, so the flag and close listener change at once rather than when the
		// slide ends.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -m_Content.getHeight());
		anim.setDuration(200);
		m_Content.startAnimation(anim);
		close();
	}
}
