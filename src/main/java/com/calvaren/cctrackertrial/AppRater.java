package com.calvaren.cctrackertrial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

/**
 * Counts the launches of the main menu in its own preferences and, every LAUNCHES_UNTIL_PROMPT
 * launches, asks the user to rate the app, until the user rates it or says no thanks.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";

	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();
		int launchCount = prefs.getInt("launch_count", 0) + 1;
		// The count starts again once the prompt is shown, so "remind me later" waits as long
		// as the first prompt did.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			launchCount = 0;
			showRateDialog(context, editor);
		}
		editor.putInt("launch_count", launchCount);
		editor.commit();
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.title);
		dialog.setContentView(R.layout.apprater);

		Button bRateNow = (Button) dialog.findViewById(R.id.bRateNow);
		bRateNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
				dialog.dismiss();
			}
		});

		Button bRemindMe = (Button) dialog.findViewById(R.id.bRemindMe);
		bRemindMe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button bNoThanks = (Button) dialog.findViewById(R.id.bNoThanks);
		bNoThanks.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
