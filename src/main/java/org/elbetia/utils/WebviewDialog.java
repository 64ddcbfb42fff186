/*
 * Shows a web page full-screen in a translucent dialog, with a close button laid over it that
 * dismisses the dialog. The constructor only stores the URL and activity; the WebView and the
 * button are built and the page is loaded in onCreate.
 */
package org.elbetia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import org.elbetia.third.sdk.R;

public class WebviewDialog extends Dialog {
	private String        mUrl = null;
	private WebView       mWebView = null;
	private Activity      mActivity = null;
	static FrameLayout.LayoutParams FILL    = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

	public WebviewDialog(Activity activity, String url) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		mUrl = url;
		mActivity = activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar so the page covers the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		mWebView = new WebView(mActivity);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is turned on, but pages loaded from file URLs are kept from reading other
		// files or other origins.
		mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		mWebView.loadUrl(mUrl);

		// Added before the button, so the button is drawn on top of the page.
		addContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Button closeBtn = new Button(mActivity);
		closeBtn.setBackgroundResource(R.drawable.common_btn_close_styl);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The content parent is a FrameLayout, so the button keeps to the right edge by gravity.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
		lp.leftMargin=10;
		addContentView(closeBtn, lp);
	}
}
