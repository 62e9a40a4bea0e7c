/*
 * Runs a full-screen game page in a WebView and connects the page's script to native features
 * through a JavaScript interface object. Requests to the local host are answered from a packed
 * resource file. onCreate sets the static Instance, opens the pack in Start, then builds the
 * WebView in Login. Only after privacy consent does it initialise the playable object and request
 * a rewarded video. Script calls arrive off the UI thread, so calls that touch views become
 * Messages for a Handler that shows dialogs, banners and interstitials on the main thread, while
 * safe-area insets and the language code sit in fields the page reads back.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class dGameAppAndroidActivity extends Activity
{
	/**
	 * Login replaces this with a fresh instance whenever its render process dies, so other code
	 * should not keep its own reference.
	 */
	protected WebView m_webView;
	/**
	 * The JSApis methods and the handler reach the activity only through this static field.
	 */
	public static dGameAppAndroidActivity Instance;
	protected dFilePacker m_filePacker;
	protected myPlayableAll m_pMyPlayable;
	protected Handler m_showRewardedHandler;
	protected boolean m_bPrivacyAgree = false;
	protected int m_nLocalLanguage = 0; //0:English 110:简体中文
	/**
	 * Both safe-area values are in pixels. InitCutScreen and its insets listener write them, and
	 * the page reads them through GetSafeAreaTop and GetSafeAreaBottom.
	 */
	public static int m_nSafeAreaTop = 0; 
	public static int m_nSafeAreaBottom = 0; 
	/**
	 * GetAppList returns this as it is, and it stays empty unless other code assigns it.
	 */
	public String m_strAppList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			///这里处理多次调用导致重复运行问题
			Log.i("libgl2jni", "FLAG_ACTIVITY_BROUGHT_TO_FRONT");
			finish();
			return;
		}

        // This must come before Start and Login, because callbacks created there dereference
        // Instance.
        Instance = this;

		//Android Kitkat 4.4 使用此方法激活沉浸模式
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
			 View v = this.getWindow().getDecorView();
			 v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}

		//处理刘海屏
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		// LangCode must be a plain integer string, or parseInt throws and creation fails. The
		// value 110 selects the Chinese exit dialog, and any other value selects English.
		m_nLocalLanguage = Integer.parseInt(getResources().getString(R.string.LangCode));

		m_pMyPlayable = new myPlayableAll();

		// Start must run before Login, because the WebView's request interceptor reads
		// m_filePacker as soon as index.html begins to load.
		Start();
		Login();

		// OnAgree is the only place that sets m_bPrivacyAgree to true and initialises
		// m_pMyPlayable, so page script can check isPrivacyAgree before asking for ads.
		new PrivacyPage(this) {
			@Override
			public void OnAgree() {
				m_bPrivacyAgree = true;
				m_pMyPlayable.Init(Instance);
				//准备预加载广告
				m_pMyPlayable.doRequestRewardedVideo();
			}
		};
	}
	public void Start() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		////初始化资源包
		m_filePacker = new dFilePacker();
		m_filePacker.SetPassword(getPackageName());
		m_filePacker.LoadFromFile(this, "app.dgpk");

	    // Errors from InitCutScreen are swallowed, so a failing inset setup does not stop startup.
	    try {
	        InitCutScreen();
	    } catch (Throwable ex) {}
	}
    
	/**
	 * bOK is concatenated as the literal true or false, so the page runs
	 * window.rewardedVideoVerifyed(true) or (false). These callbacks need the page to define those
	 * global functions.
	 */
	public void OnRewardedVerify(boolean bOK) {
		m_webView.loadUrl("javascript:window.rewardedVideoVerifyed(" + bOK + ")");
	}
	public void OnInterstitialVideoClosed() {
		m_webView.loadUrl("javascript:window.interstitialVideoClosed()");
	}
	public void OnInterstitialImageClosed() {
		m_webView.loadUrl("javascript:window.interstitialImageClosed()");
	}    
    /**
     * Builds the WebView, its settings and clients, and the main-thread Handler, then starts
     * loading the page. It also runs again after a render-process crash, so it is called more than
     * once.
     */
    public void Login() {
		//web debug
		WebView.setWebContentsDebuggingEnabled(true);

        ////初始化浏览器窗口
		m_webView = new WebView(this);

		WebSettings webSettings = m_webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true); 
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Web database files go under the app's cache directory.
		String databasePath      = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setDatabasePath(databasePath);
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setMediaPlaybackRequiresUserGesture(false);
		webSettings.setAllowFileAccessFromFileURLs(true);
		
		// Forwards page console output to logcat under the "weblog" tag.
		m_webView.setWebChromeClient(new WebChromeClient() {
        	@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.i("weblog", consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		
		JSApis jsApi = new JSApis();
		// The page reaches JSApis as window.androidJSApis.
		m_webView.addJavascriptInterface(jsApi, "androidJSApis"); 
		setContentView(m_webView);
//JS=>java
		m_showRewardedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Message codes map to these playable kinds: rewarded is 1, interstitial video 0,
				// interstitial image 2 and splash 3. isInterstitialAvailable uses the same codes.
				if(msg.what == MSGTYPE_SHOWREWARDED) {
					m_pMyPlayable.ShowAdInterstitial(1);
					super.handleMessage(msg);
				} else if(msg.what == MSGTYPE_SHOWSPLASH) {
					m_pMyPlayable.ShowAdInterstitial(3);
				} else if(msg.what == MSGTYPE_SHOWINTERSTITIALVIDEO) {
					m_pMyPlayable.ShowAdInterstitial(0);
				} else if(msg.what == MSGTYPE_SHOWINTERSTITIALIMAGE) {
					m_pMyPlayable.ShowAdInterstitial(2);
				} else if(msg.what == MSGTYPE_SHOWBANNER) {
					// arg1 carries the show flag as 1 or 0, and arg2 carries the position, both
					// from ShowAdBanner.
					m_pMyPlayable.ShowBanner(msg.arg1 == 1, msg.arg2);
				} else if(msg.what == MSGTYPE_SHOWHTMLDIALOG) {
					final AlertDialog dialog = new AlertDialog.Builder(Instance).create();
					dialog.show();
					final Window window = dialog.getWindow();
					if (window != null) {
						//设置布局
						window.setContentView(R.layout.privacy_info);
					    window.setGravity(Gravity.CENTER);
					    final WebView wb = window.findViewById(R.id.privacy_info_webview);

						wb.setWebViewClient(new WebViewClient() {
							@TargetApi(Build.VERSION_CODES.O)
							@Override
							public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
								return true;
							}
						});

					    WebSettings webSettings = wb.getSettings();
						webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
						webSettings.setJavaScriptEnabled(true);
						webSettings.setAppCacheEnabled(false);
						webSettings.setSupportZoom(false);
						webSettings.setDomStorageEnabled(true);
						webSettings.setDatabaseEnabled(true); 
						webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
						webSettings.setAllowUniversalAccessFromFileURLs(true);
						webSettings.setAllowFileAccess(true);
						webSettings.setMediaPlaybackRequiresUserGesture(false);
						webSettings.setAllowFileAccessFromFileURLs(true);
        
			        	wb.loadUrl("file:///android_asset/" + msg.obj);

					    Button closeButton = window.findViewById(R.id.privacy_info_closeButton);
					    closeButton.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View v) {
					          // Close first walks back through pages opened inside the dialog, and
					          // only cancels the dialog once there is no history left.
					          if (wb.canGoBack()) {
					          	wb.goBack();
					          } else {
					          	dialog.cancel();
					        	}
					        }
					    });
				    }
				}
			}
		};
		
		// The view stays hidden until onPageFinished, so nothing shows before the first page
		// loads.
		m_webView.setVisibility(View.GONE);
		m_webView.setVisibility(View.INVISIBLE);
        //初始化浏览器客户端
		m_webView.setWebViewClient(new WebViewClient() {
				@TargetApi(Build.VERSION_CODES.O)
				@Override
				public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
					Log.i("weblog", "onRenderProcessGone");
					// Only the main view is rebuilt: it is detached and destroyed, then Login
					// creates a new one and reloads index.html. Returning true tells WebView the
					// crash was handled, so the app process is not killed.
					if (view == m_webView) {
						ViewGroup parent = ((ViewGroup) m_webView.getParent());
						parent.removeView(m_webView);
						m_webView.destroy();
						m_webView = null;
						Login();  
					}
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					m_webView.setVisibility(View.VISIBLE);
					m_webView.requestFocus();
				}

				@Override
				public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
					if ("127.0.0.1".equals(request.getUrl().getHost())) {
						String mime = URLConnection.guessContentTypeFromName(request.getUrl().getPath());
						try {
							InputStream ins = m_filePacker.GetFile(request.getUrl().getPath().substring(1));
							return  new WebResourceResponse(mime, "UTF-8", ins);
						} catch (Throwable ex) {
							Log.i("weblog", "file not found " + request.getUrl().getPath());
							return null;
						}
					}
					return super.shouldInterceptRequest(view, request);
				}
			});

		m_webView.setBackgroundColor(Color.TRANSPARENT);
		// shouldInterceptRequest answers this URL from the pack whenever the file is found there.
		m_webView.loadUrl("http://127.0.0.1/index.html");
	}

	@Override
	public void onBackPressed() {	
		ShowExitDialog();	 
	}

	/**
	 * The strings stay in English unless m_nLocalLanguage is 110.
	 */
	protected void ShowExitDialog() {	
		String szMsg = "Exit app?";
		String szTitle = "exit";
		String szOK = "OK";
		String szCancel = "Cancel";
		if (m_nLocalLanguage == 110) {
			szMsg = "确定要退出吗？";
			szTitle = "退出";
			szOK = "确定";
			szCancel = "取消";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(szMsg);
		builder.setTitle(szTitle);
	    //如果是中文显示  确认 与 取消 
	    //如果是英文显示  OK 与 Cancel
		
		builder.setPositiveButton(szOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// OK ends the whole process rather than only finishing the activity.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		 builder.setNegativeButton(szCancel, new DialogInterface.OnClickListener() {
			 @Override
			 public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			 }
		 });
		 builder.create().show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The null checks cover the early finish() path in onCreate, where neither field is set.
		if(null != m_webView) {
			m_webView.onPause();
		}
		if(null != m_pMyPlayable) {
			m_pMyPlayable.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(null != m_webView) {
			m_webView.onResume();
		}
		if(null != m_pMyPlayable) {
			m_pMyPlayable.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		Log.i("weblog", "destoryed");
		if(null != m_webView) {
			// The view is detached from its parent before it is destroyed.
			ViewGroup parent = ((ViewGroup) m_webView.getParent());
			parent.removeView(m_webView);
			m_webView.destroy();
		}
		super.onDestroy();
	}


	public void PauseMusic() {
	}

	public void ResumeMusic() {
	}
	/**
	 * JSApis sends these codes, and m_showRewardedHandler dispatches on them.
	 */
	protected final static int MSGTYPE_SHOWREWARDED = 1;
	protected final static int MSGTYPE_SHOWSPLASH = 6;
	protected final static int MSGTYPE_SHOWINTERSTITIALVIDEO = 2;
	protected final static int MSGTYPE_SHOWINTERSTITIALIMAGE = 3;
	protected final static int MSGTYPE_SHOWBANNER = 4;
	protected final static int MSGTYPE_SHOWHTMLDIALOG = 5;

	//Javascript => java
	class JSApis {
		@JavascriptInterface 
		public void ShowHtmlDialog(String szUrl) {
			Message msg = new Message();
			msg.what = MSGTYPE_SHOWHTMLDIALOG;
			msg.obj = szUrl;		
			Instance.m_showRewardedHandler.sendMessage(msg);			
		}  

		@JavascriptInterface 
		public void ShowAdRewardedVideo() {
			Message msg = new Message();
			msg.what = MSGTYPE_SHOWREWARDED;
			Instance.m_showRewardedHandler.sendMessage(msg);
		}  

		@JavascriptInterface 
		public void ShowAdInterstitialVideo() {
			Message msg = new Message();
			msg.what =  MSGTYPE_SHOWINTERSTITIALVIDEO;
			Instance.m_showRewardedHandler.sendMessage(msg);
		}  

		@JavascriptInterface 
		public void ShowAdInterstitialImage() {
			Message msg = new Message();
			msg.what =  MSGTYPE_SHOWINTERSTITIALIMAGE;
			Instance.m_showRewardedHandler.sendMessage(msg);		
		}

		@JavascriptInterface 
		public void ShowAdBanner(boolean bShow, int nPosition) {
			Message msg = new Message();
			msg.what =  MSGTYPE_SHOWBANNER;
			msg.arg1 =  bShow ? 1 : 0; 
			msg.arg2 =  nPosition;
			Instance.m_showRewardedHandler.sendMessage(msg);		
		}

		@JavascriptInterface 
		public boolean isRewardedVideoReady() {
			return Instance.m_pMyPlayable.isInterstitialAvailable(1);
		}

		@JavascriptInterface 
		public boolean isInterstitialVideoReady() {
			return Instance.m_pMyPlayable.isInterstitialAvailable(0);
		}

		@JavascriptInterface 
		public boolean isInterstitialImageReady() {
			return Instance.m_pMyPlayable.isInterstitialAvailable(2);
		}

		@JavascriptInterface 
		public boolean isPrivacyAgree() {
			return m_bPrivacyAgree;
		}

		@JavascriptInterface 
		public int GetPackageVersionCode() {
			// Returns 0 if the package lookup fails.
			int nVersionCode = 0;
			try {
		        PackageManager manager = Instance.getPackageManager();
		        PackageInfo info = manager.getPackageInfo(Instance.getPackageName(), 0);
		        nVersionCode = info.versionCode;
	        } catch (Throwable ex) {}
			return nVersionCode;
		} 

		@JavascriptInterface 
		public String GetPackageName() {
			return Instance.getPackageName();
		}

		@JavascriptInterface 
		public String GetPackageSha1() {
			try {
				// Only the first signing certificate is hashed.
				PackageInfo signaturesInfo = Instance.getPackageManager().getPackageInfo(Instance.getPackageName(), PackageManager.GET_SIGNATURES);
				Signature sig = signaturesInfo.signatures[0];
				byte[] cert = sig.toByteArray();
				byte[] publicKey = MessageDigest.getInstance("SHA1").digest(cert);
				StringBuilder hexString = new StringBuilder();
				// Each digest byte becomes two upper-case hex digits plus a colon, so bytes 0x0A
				// and 0xFF give "0A:FF:", and the final colon is cut to leave "0A:FF". Any failure
				// returns "".
				for (byte aPublicKey : publicKey) {
					String appendString = Integer.toHexString(0xFF & aPublicKey).toUpperCase(Locale.US);
					if (appendString.length() == 1) hexString.append("0");
					hexString.append(appendString);
					hexString.append(":");
				}
				String szSha1 = hexString.toString();
				return szSha1.substring(0, szSha1.length() - 1);
			} catch (Throwable ex) {
				return "";
			}
		}

		@JavascriptInterface 
		public int GetLocalLanguage() {
			return Instance.m_nLocalLanguage;
		}

		@JavascriptInterface 
		public void ExitApp() {
			// Ends the process at once with no confirmation, unlike the back-button path.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		@JavascriptInterface 
		public int GetSafeAreaTop() {
			return m_nSafeAreaTop;
		}

		@JavascriptInterface 
		public int GetSafeAreaBottom() {
			return m_nSafeAreaBottom;
		}

		@JavascriptInterface 
		public void ShowMoreGames() {
			Log.d("@@@", "JavaScript showMoreGames");
		}

		@JavascriptInterface 
		public String GetAppList() {
			return Instance.m_strAppList;
		}
		
		@JavascriptInterface 
		public void showToast(final String msg) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface 
		public String GetOldSaveData(String szSlot) {
			try {
				// Old saves live under the app's files/v1 directory, and szSlot names a file
				// inside it.
				File baseDir = new File("/data/data/" + Instance.getPackageName() + "/files/v1/");
				File file = new File(baseDir, szSlot);
				String szBasePath = baseDir.getCanonicalPath() + File.separator;
				// The canonical path must stay inside v1, so a slot such as "../x" that resolves
				// elsewhere returns "".
				if (!file.getCanonicalPath().startsWith(szBasePath)) {
					return "";
				}
				String szRet = "";
				FileInputStream input = new FileInputStream(file);
				InputStreamReader reader = new InputStreamReader(input);
			    // The buffer length is the available() byte count at open time. Each read fills at
			    // most that many chars, and the loop appends until read returns 0 or -1.
			    char[] buffer = new char[input.available()];
			    char[] ch = new char[1];
			    //跳过文件开头的数据，最多检查前100个字符，直到遇到'<'
			    for(int k = 0; k < 100; k++) {
			    	reader.read(ch, 0, 1); 
			    	// A found '<' is kept as the first result char. If none appears within 100
			    	// chars, those chars are dropped and reading resumes after them.
			    	if (ch[0] == '<') {
			    		szRet += "<";
				    	break;
			    	}
			    }
			    while(true){
			        int read = reader.read(buffer);
			        if(read <= 0) {
			        	break;
			        }
			        szRet += String.copyValueOf(buffer, 0, read);
			    } 
				input.close();
				//清空旧版本的存档
				FileOutputStream os = new FileOutputStream(file);
				// The file is truncated to a single zero byte, so later calls for this slot return
				// "".
				os.write(0);
				os.close();
				return szRet;
			} catch (Throwable ex) {
				return "";
			}
		}

		@JavascriptInterface 
		public String GetChannelName() {
			return myConfig.Channel_Name;
		}

		@JavascriptInterface 
		public void OpenWebPage(String szUrl) {
			try {
				Intent intent = new Intent();
				// Passes szUrl to whichever app handles ACTION_VIEW, and ignores errors such as
				// there being no handler.
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse(szUrl);   
				intent.setData(content_url);  
				Instance.startActivity(intent);
	        } catch (Throwable ex) {}
		}		
	}

	//支持处理刘海屏
    @TargetApi(Build.VERSION_CODES.P)
    protected void InitCutScreen() {
        // Lets content draw into the cutout on the short edges, and the listener below records how
        // far the cutout reaches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =     WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; 
            this.getWindow().setAttributes(lp);
        }

		//屏幕底部有虚拟按钮时预留底部安全区
		if (checkDeviceHasNavigationBar(this)) {
			m_nSafeAreaBottom = getActionBarHeight(this);
		}
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				try {
	                DisplayCutout cutout = insets.getDisplayCutout();
					if (cutout != null) {
	                	List<Rect> rects = cutout.getBoundingRects();
	                	if (rects != null && rects.size() != 0) {
				            for (Rect r : rects) {
			               		// These values only grow: a top of 0 with a cutout inset of 80
			               		// becomes 80, and a later inset of 60 leaves it at 80.
			               		if (m_nSafeAreaTop < cutout.getSafeInsetTop()) m_nSafeAreaTop = cutout.getSafeInsetTop();
		                		if (m_nSafeAreaBottom < cutout.getSafeInsetBottom()) m_nSafeAreaBottom = cutout.getSafeInsetBottom();
				            }
			          }
					}
				} catch (Throwable ex) {}
               return insets;
            }
        });
    }

	/**
	 * Resolves the theme's actionBarSize attribute to pixels, or returns 0 when the theme does not
	 * define it.
	 */
	public static int getActionBarHeight(Activity activity) {
		TypedValue typedValue = new TypedValue();
		int actionBarHeight = 0;
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize,
				typedValue, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					typedValue.data, activity.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasNavigationBar = false;
		Resources rs = context.getResources();
		// Starts from the framework's config_showNavigationBar resource, and is false if the
		// resource is missing.
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			// The qemu.hw.mainkeys property overrides the resource: "1" forces false, "0" forces
			// true, and any other value or a reflection failure keeps the resource value.
			hasNavigationBar = "1".equals(navBarOverride) ? false : "0".equals(navBarOverride) ? true : hasNavigationBar;
		} catch (Exception e) {
		}
		return hasNavigationBar;
	}
}
