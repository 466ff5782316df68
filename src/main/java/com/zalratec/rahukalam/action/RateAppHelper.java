/*
 * Counts app launches in a private "rate_app" preference file and shows a three-button dialog
 * asking for a store rating once a launch count and an elapsed time since the first launch are
 * both reached. showRatePromptIfNeeded updates the counters and makes the decision. showRateDialog
 * receives the same uncommitted editor, so each button can record its choice: rating or declining
 * stops all later prompts, and postponing resets the count.
 */
package com.zalratec.rahukalam.action;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zalratec.rahukalam.R;

public class RateAppHelper {

	//Minimum number of launches before the rate dialog can be shown
	private static final long launchCount = 5;

	//Minimum time since the first launch (3 days) before the rate dialog can be shown
	private static final long differenceInDate = 259200000;
	private static String appName = "Rahukalam App";


	public static void showRatePromptIfNeeded(final Context context) {
		appName = context.getResources().getString(R.string.app_name);

		SharedPreferences prefs = context.getSharedPreferences("rate_app", Context.MODE_PRIVATE);

		// Once this flag is set, launches are no longer counted and the dialog is never shown.
		if(!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter on each launch
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);

			//Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
			// Zero means no date is stored yet, so the first call stamps the current time and
			// later calls keep it.
			if(date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_first_launch", date_firstLaunch);
			}

			//Wait at least n days before opening
			if(launch_count >= launchCount) {
				// Example: with a first launch on day 0, a fifth launch on day 4 passes both
				// checks, but a fifth launch on day 2 waits for a later launch.
				if(System.currentTimeMillis() >= date_firstLaunch + differenceInDate) {
					showRateDialog(context, editor);
				}
			}

			// show() returns without waiting for a button, so this commit stores the new count and
			// date at once; the button handlers commit later through the same editor.
			editor.commit();
		}
	}

	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the back key cannot dismiss it and it closes only through one of the
		// three buttons.
		builder.setMessage(context.getResources().getString(R.string.rate_message))
				.setTitle(context.getString(R.string.rate))
				.setIcon(context.getApplicationInfo().icon)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.rate_now),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Set before the store is launched, so the prompt stops even when
								// no store app can open the link.
								editor.putBoolean("dontshowagain", true);
								editor.commit();
								Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalratec.rahukalam"));
								// Needed because the context passed in may not be an Activity.
								marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									context.startActivity(marketIntent);
								} catch (ActivityNotFoundException exception) {
									// No app store app is installed.
									exception.printStackTrace();
								}
								dialog.dismiss();
							}
						})
						.setNeutralButton(context.getString(R.string.Rate_later), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Only the count resets and the first-launch date stays, so after
								// five more launches the dialog appears again at once, because the
								// elapsed-time check already passes.
								editor.putLong("launch_count", 0);
								editor.commit();
								dialog.dismiss();
							}
						})
						.setNegativeButton(context.getString(R.string.Rate_never),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (editor != null) {
											editor.putBoolean("dontshowagain", true);
											editor.commit();
										}
										dialog.dismiss();
									}
								});

		builder.create().show();
	}
}
