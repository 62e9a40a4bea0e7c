/*
 * Drives a first start of the app under Robolectric and prints what it sees. It launches the
 * activity, accepts the consent dialog, marks the page as loaded, fetches index.html through the
 * WebView client, and asks the JavaScript bridge whether consent was recorded. The order matters:
 * the bridge reports consent only after the Agree click, and the looper must idle before any later
 * checks.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The app's start, with Robolectric as the host that launches it: mvn test -Dtest=RunApp
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		dGameAppAndroidActivity activity = Robolectric.setupActivity(dGameAppAndroidActivity.class);
		// On a fresh run no consent is stored, so the newest dialog is the consent prompt.
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Dialog: " + shadowOf(consent).getMessage());
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted while the click ran only executes once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		WebView webView = activity.m_webView;
		// Robolectric loads no real page, so this call stands in for the end of loading, which
		// makes the WebView visible.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
		WebResourceResponse page = request(webView, "http://127.0.0.1/index.html");
		System.out.println("index.html: " + page.getMimeType());
		System.out.println(new String(page.getData().readAllBytes(), "UTF-8"));
		// The name has to match the one the activity uses to register its bridge, or the lookup
		// yields null.
		dGameAppAndroidActivity.JSApis bridge = (dGameAppAndroidActivity.JSApis) shadowOf(webView).getJavascriptInterface("androidJSApis");
		System.out.println("isPrivacyAgree: " + bridge.isPrivacyAgree());
	}

	// What the WebView asks its client for each page request
	static WebResourceResponse request(WebView webView, final String url) {
		// Only the URL matters to the client here. The request is built as a plain GET for the
		// main frame, with no headers and no redirect.
		return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		});
	}
}
