// Stand-in for the ad layer. The real myPlayableAll wraps an ad network's SDK (the TT_* ids in myConfig),
// which can't be had here. Each ad plays at once and ends as a finished ad would, calling back into the activity.
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.util.Log;

public class myPlayableAll
{
	protected boolean m_bInited = false;
	protected boolean m_bRewardedLoaded = false;
	protected boolean m_bShowBanner = false;
	protected int m_nBannerPosition = 0;

	public void Init(Activity activity) {
		m_bInited = true;
	}

	public void doRequestRewardedVideo() {
		m_bRewardedLoaded = true;
	}

	//0:插屏视频 1:激励视频 2:插屏图片
	public boolean isInterstitialAvailable(int nType) {
		return nType == 1 ? m_bRewardedLoaded : m_bInited;
	}

	//0:插屏视频 1:激励视频 2:插屏图片 3:开屏
	public void ShowAdInterstitial(int nType) {
		if (nType == 1) {
			boolean bLoaded = m_bRewardedLoaded;
			m_bRewardedLoaded = false;
			dGameAppAndroidActivity.Instance.OnRewardedVerify(bLoaded);
			if (bLoaded) {
				doRequestRewardedVideo();
			}
		} else if (nType == 0) {
			dGameAppAndroidActivity.Instance.OnInterstitialVideoClosed();
		} else if (nType == 2) {
			dGameAppAndroidActivity.Instance.OnInterstitialImageClosed();
		}
	}

	public void ShowBanner(boolean bShow, int nPosition) {
		m_bShowBanner = bShow;
		m_nBannerPosition = nPosition;
		Log.i("ads", "banner " + (bShow ? "shown" : "hidden") + " at " + nPosition);
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
