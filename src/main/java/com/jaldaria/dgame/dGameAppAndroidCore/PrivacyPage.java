/*
 * Asks once for consent to the privacy policy. If the "privacy" preferences hold agree=true,
 * OnAgree runs at once. Otherwise a dialog that cannot be dismissed offers two choices: Agree
 * saves that flag and then calls OnAgree, and Disagree finishes the activity.
 */
package com.jaldaria.dgame.dGameAppAndroidCore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

//隐私协议: 同意后调用OnAgree, 不同意则退出; 同意过的不再询问
public abstract class PrivacyPage
{
	public PrivacyPage(final Activity activity) {
		final SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
		// OnAgree can run inside this constructor, so it runs before a subclass's own field
		// initializers have run.
		if (prefs.getBoolean("agree", false)) {
			OnAgree();
			return;
		}
		String szMsg = "Please read and agree to the privacy policy before you play.";
		String szTitle = "Privacy policy";
		String szAgree = "Agree";
		String szDisagree = "Disagree";
		// When the LangCode string resource parses to 110, the Chinese texts replace the English
		// defaults. A non-numeric value makes parseInt throw NumberFormatException.
		if (Integer.parseInt(activity.getResources().getString(R.string.LangCode)) == 110) {
			szMsg = "请在开始游戏前阅读并同意隐私政策。";
			szTitle = "隐私政策";
			szAgree = "同意";
			szDisagree = "不同意";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(szMsg);
		builder.setTitle(szTitle);
		// Back presses and outside touches cannot close the dialog, so the user has to pick one of
		// the two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(szAgree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag is queued with apply before OnAgree runs, so later starts take the
				// early return above.
				prefs.edit().putBoolean("agree", true).apply();
				OnAgree();
			}
		});
		builder.setNegativeButton(szDisagree, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
			}
		});
		builder.create().show();
	}

	public abstract void OnAgree();
}
