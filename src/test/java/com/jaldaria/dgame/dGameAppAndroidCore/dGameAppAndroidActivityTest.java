package com.jaldaria.dgame.dGameAppAndroidCore;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class dGameAppAndroidActivityTest {
	static final String INDEX = "http://127.0.0.1/index.html";
	ActivityController<dGameAppAndroidActivity> controller;
	dGameAppAndroidActivity activity;
	dGameAppAndroidActivity.JSApis bridge;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(dGameAppAndroidActivity.class).setup();
		activity = controller.get();
		bridge = bridge(activity);
	}

	static dGameAppAndroidActivity.JSApis bridge(dGameAppAndroidActivity activity) {
		return (dGameAppAndroidActivity.JSApis) shadowOf(activity.m_webView).getJavascriptInterface("androidJSApis");
	}

	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	String lastUrl() {
		return shadowOf(activity.m_webView).getLastLoadedUrl();
	}

	View content() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startShowsThePackPageWithTheBridge() {
		assertSame(activity.m_webView, content());
		assertNotNull(bridge);
		assertEquals(INDEX, lastUrl());
	}

	@Test
	public void startBroughtToFrontFinishesAtOnce() {
		Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		assertTrue(Robolectric.buildActivity(dGameAppAndroidActivity.class, intent).create().get().isFinishing());
	}

	@Test
	public void webViewClientServesTheGameFromThePack() throws Exception {
		WebView webView = activity.m_webView;
		WebResourceResponse page = RunApp.request(webView, INDEX);
		assertEquals("text/html", page.getMimeType());
		try (ZipFile pack = new ZipFile("src/main/assets/app.dgpk")) {
			assertArrayEquals(pack.getInputStream(pack.getEntry("index.html")).readAllBytes(), page.getData().readAllBytes());
		}
		assertNull(RunApp.request(webView, "http://127.0.0.1/missing.js"));
		assertNull(RunApp.request(webView, "http://example.com/index.html"));
	}

	@Test
	public void missingPackLeavesThePackerEmpty() {
		final dFilePacker packer = new dFilePacker();
		packer.LoadFromFile(activity, "missing.dgpk");
		assertThrows(FileNotFoundException.class, () -> packer.GetFile("index.html"));
	}

	@Test
	public void pageFinishedShowsTheWebView() {
		WebView webView = activity.m_webView;
		assertEquals(View.INVISIBLE, webView.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, INDEX);
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void firstStartAsksConsentAndAgreeStartsAds() {
		AlertDialog consent = latestDialog();
		assertTrue(consent.isShowing());
		assertFalse(shadowOf(consent).isCancelable());
		assertFalse(bridge.isPrivacyAgree());
		assertFalse(bridge.isRewardedVideoReady());
		click(consent, BUTTON_POSITIVE);
		assertTrue(bridge.isPrivacyAgree());
		assertTrue(bridge.isRewardedVideoReady());
	}

	@Test
	public void laterStartSkipsConsent() {
		AlertDialog consent = latestDialog();
		click(consent, BUTTON_POSITIVE);
		dGameAppAndroidActivity second = Robolectric.setupActivity(dGameAppAndroidActivity.class);
		assertSame(consent, latestDialog());
		assertTrue(bridge(second).isPrivacyAgree());
	}

	@Test
	public void disagreeLeaves() {
		click(latestDialog(), BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void adsEndInThePagesCallbacks() {
		bridge.ShowAdRewardedVideo();
		idle();
		assertEquals("javascript:window.rewardedVideoVerifyed(false)", lastUrl());
		click(latestDialog(), BUTTON_POSITIVE);
		bridge.ShowAdRewardedVideo();
		idle();
		assertEquals("javascript:window.rewardedVideoVerifyed(true)", lastUrl());
		bridge.ShowAdInterstitialVideo();
		idle();
		assertEquals("javascript:window.interstitialVideoClosed()", lastUrl());
		bridge.ShowAdInterstitialImage();
		idle();
		assertEquals("javascript:window.interstitialImageClosed()", lastUrl());
	}

	@Test
	public void htmlDialogShowsAnAssetPageUntilClosed() {
		bridge.ShowHtmlDialog("some.html");
		idle();
		AlertDialog dialog = latestDialog();
		WebView page = dialog.getWindow().findViewById(R.id.privacy_info_webview);
		assertEquals("file:///android_asset/some.html", shadowOf(page).getLastLoadedUrl());
		dialog.getWindow().findViewById(R.id.privacy_info_closeButton).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksBeforeExitAndCancelStays() {
		activity.onBackPressed();
		AlertDialog exit = latestDialog();
		assertEquals("Exit app?", shadowOf(exit).getMessage());
		click(exit, BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseDeviceGetsChineseDialogs() {
		assertEquals(110, bridge.GetLocalLanguage());
		assertEquals("请在开始游戏前阅读并同意隐私政策。", shadowOf(latestDialog()).getMessage());
		activity.onBackPressed();
		assertEquals("确定要退出吗？", shadowOf(latestDialog()).getMessage());
	}

	@Test
	public void exitAppKillsTheProcess() {
		bridge.ExitApp();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bridgeTellsThePageAboutTheApp() {
		assertEquals("com.jaldaria.dgame.dGameAppAndroidCore", bridge.GetPackageName());
		assertEquals(1, bridge.GetPackageVersionCode());
		assertEquals("all", bridge.GetChannelName());
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(bridge.GetPackageName()).signatures =
				new Signature[] {new Signature("01020304")};
		assertEquals("12:DA:DA:1F:FF:4D:47:87:AD:E3:33:31:47:20:2C:3B:44:3E:37:6F", bridge.GetPackageSha1());
	}

	@Test
	public void safeAreaFollowsTheDisplayCutout() {
		DisplayCutout cutout = new DisplayCutout(Insets.of(0, 90, 0, 70), null, new Rect(0, 0, 100, 90), null, new Rect(0, 1000, 100, 1070));
		activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(cutout).build());
		assertEquals(90, bridge.GetSafeAreaTop());
		assertEquals(70, bridge.GetSafeAreaBottom());
	}

	@Test
	public void oldSaveDataIsHandedOnceFromItsFirstTag() throws Exception {
		File dir = new File("/data/data/" + bridge.GetPackageName() + "/files/v1");
		File made = dir;
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		assertTrue(dir.mkdirs());
		try {
			Files.write(new File(dir, "slot1").toPath(), "\u0001\u0002<save>42</save>".getBytes("UTF-8"));
			Files.write(new File(dir.getParentFile(), "x").toPath(), "<outside/>".getBytes("UTF-8"));
			assertEquals("<save>42</save>", bridge.GetOldSaveData("slot1"));
			assertEquals("", bridge.GetOldSaveData("slot1"));
			assertEquals("", bridge.GetOldSaveData("../x"));
			assertEquals("", bridge.GetOldSaveData("slot2"));
		} finally {
			Files.walk(made.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	@Test
	public void toastAndWebPageReachTheUser() {
		bridge.showToast("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		bridge.OpenWebPage("https://example.com/");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
	}

	@Test
	public void lostRendererGetsANewWebViewAndDestroyTakesItOut() {
		WebView old = activity.m_webView;
		assertTrue(shadowOf(old).getWebViewClient().onRenderProcessGone(old, null));
		WebView renewed = activity.m_webView;
		assertNotSame(old, renewed);
		assertSame(renewed, content());
		assertEquals(INDEX, lastUrl());
		controller.destroy();
		assertNull(renewed.getParent());
	}
}
