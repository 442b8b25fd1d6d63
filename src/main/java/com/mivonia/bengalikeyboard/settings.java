/*
 * Runs the settings screen: two toggles store the sound and vibrate flags that playClick reads on
 * every key, a grid of theme swatches stores the keyboard background colour after confirmation,
 * and three buttons open store pages or a share chooser. It writes to the same "bengali"
 * preferences and utils fields as the keyboard service, and onCreate fills those fields before any
 * listener can run. Confirming a theme also repaints the live keyboard view, if one exists, and
 * closes the screen.
 */
package com.mivonia.bengalikeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.mivonia.bengalikeyboard.adapter.ThemeImageAdapter;
import com.mivonia.bengalikeyboard.common.utils;

public class settings extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// The preferences and the feedback services are fetched here too, since this activity can
		// start before the keyboard has set them in utils.
		utils.sharedpref = getSharedPreferences("bengali", MODE_PRIVATE);
		utils.editor = utils.sharedpref.edit();
		utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
		utils.vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		ToggleButton sound = findViewById(R.id.sound);
		ToggleButton vibrate = findViewById(R.id.vibrate);
		Button share = findViewById(R.id.share);
		Button more = findViewById(R.id.more);
		Button rate = findViewById(R.id.rate);

		share.setOnClickListener(this);
		more.setOnClickListener(this);
		rate.setOnClickListener(this);

		// Listeners are attached before the stored states are applied below, so restoring a true
		// state fires them, which writes the same value again and plays one sample click or
		// vibration as the screen opens.
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// commit writes synchronously, so the next key press in the keyboard sees the new
				// value.
				utils.editor.putBoolean("sound", isChecked).commit();
				// The sample click uses the same 0.5 and 0.0 volumes as playClick.
				if (isChecked)
					utils.am1.playSoundEffect(
							AudioManager.FX_KEY_CLICK, 0.5f);
				else
					utils.am1.playSoundEffect(
							AudioManager.FX_KEY_CLICK, 0.0f);
			}
		});
		vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A 50 ms buzz confirms that vibration is on.
				utils.editor.putBoolean("vibrate", isChecked).commit();
				if (isChecked)
					utils.vb.vibrate(50);
				else
					utils.vb.vibrate(0);
			}
		});

		sound.setChecked(utils.sharedpref.getBoolean("sound", false));
		vibrate.setChecked(utils.sharedpref.getBoolean("vibrate", false));

		GridView gv = findViewById(R.id.themeGV);
		gv.setAdapter(new ThemeImageAdapter(this));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// Nothing is changed until OK is pressed; CANCEL only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(settings.this);
				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							// pos is zero-based, so tapping the third swatch (pos 2) stores colour
							// resource c3, resolved to the colour int that the keyboard view uses.
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// theme colors are the resources c1, c2, ... in grid order
								utils.editor.putInt(
										"kbvcolor",
										getResources().getColor(
												getResources()
														.getIdentifier(
																"c" + (pos + 1),
																"color",
																getPackageName())))
										.commit();
								// This updates the live keyboard view, if there is one, right away,
								// and the stored value also covers the next time the view is created.
								if (utils.kbv != null)
									utils.kbv
											.setBackgroundColor(utils.sharedpref
													.getInt("kbvcolor", Color.BLUE));
								dialog.dismiss();
								// Once a theme is set, the screen closes and returns to whatever
								// opened it.
								settings.this.finish();
							}
						});
				builder.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setTitle("Confirm");
				builder.setMessage("Are you sure to set the selected theme color?");
				builder.show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			shareapp();
			break;
		case R.id.more:
			moreapps();
			break;
		case R.id.rate:
			rateme();

			break;
		}
	}

	/**
	 * Opens the store details page for this package through a market: URI; if no app handles it,
	 * the ActivityNotFoundException is caught and nothing happens.
	 */
	public void rateme() {
		utils.uri = Uri.parse("market://details?id=" + getPackageName());
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(utils.i);
		} catch (ActivityNotFoundException anfe) {
		}
	}

	/**
	 * Searches the store by publisher name and, like rateme, does nothing if no app handles
	 * market: links.
	 */
	public void moreapps() {
		String dDevName = "exampledev";

		utils.uri = Uri.parse("market://search?q=pub:" + dDevName);
		utils.i = new Intent(Intent.ACTION_VIEW, utils.uri);
		utils.i = utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(utils.i);
		} catch (ActivityNotFoundException anfe) {
		}

	}

	/**
	 * Offers a chooser to send a subject line and a store link built from the package name as
	 * plain text; the intent is kept in utils.i, as in the other two button handlers.
	 */
	public void shareapp() {
		utils.i = new Intent(Intent.ACTION_SEND);
		utils.i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		utils.i.setType("text/plain");
		utils.i.putExtra(Intent.EXTRA_SUBJECT, "SHARING "
				+ getString(R.string.app_name) + " Application");
		utils.i
				.putExtra(
						Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id="
								+ getPackageName());
		startActivity(Intent.createChooser(utils.i, "Share Via"));
	}
}
