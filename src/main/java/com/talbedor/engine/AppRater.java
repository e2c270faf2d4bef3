/*
 * Counts launches in the private preferences file "apprater" and shows a rating dialog once the
 * count reaches LAUNCHES_UNTIL_PROMPT. Both the rate and the refuse buttons set "dontshowagain",
 * which ends all later counting and prompting. The neutral button only closes the dialog.
 */
package com.talbedor.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game from its LAUNCHES_UNTIL_PROMPT-th launch on, until the player
 * rates it or answers never.
 */
public class AppRater
{
	public static String APP_TITLE = "";
	public static String APP_PNAME = "";

	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
		{
			return;
		}

		// The count is read, incremented and committed before the check. With the limit at 5,
		// calls one to four stay silent and the fifth call prompts. After "Remind me later" the
		// sixth call prompts again, and so does every later call.
		long launchCount = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launchCount).commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT)
		{
			// Shared by the positive and negative buttons. Only BUTTON_POSITIVE also opens the
			// store page for APP_PNAME.
			DialogInterface.OnClickListener never = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					prefs.edit().putBoolean("dontshowagain", true).commit();
					if (which == DialogInterface.BUTTON_POSITIVE)
					{
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
					}
				}
			};

			new AlertDialog.Builder(context)
					.setTitle("Rate " + APP_TITLE)
					.setMessage("If you enjoy playing " + APP_TITLE + ", please take a moment to rate it.")
					.setPositiveButton("Rate " + APP_TITLE, never)
					.setNeutralButton("Remind me later", null)
					.setNegativeButton("No, thanks", never)
					.show();
		}
	}
}
