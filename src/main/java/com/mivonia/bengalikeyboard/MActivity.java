/*
 * Implements the soft keyboard as an input method service. onCreateInputView builds the view,
 * loads the "bengali" preferences and feedback services into the shared utils fields, and starts
 * the banner ad. On first run, or after a version change, it also stores a map from key code to
 * output text. Each key press goes through onKey, which first calls playClick for feedback and,
 * for codes 200 to 204, layout or menu work, then commits text depending on which of the five
 * keyboards is showing. Swipes left and right move between layouts, and because all of these
 * methods share the shift flag and the utils fields, onCreateInputView must run before any key or
 * swipe callback.
 */
package com.mivonia.bengalikeyboard;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mivonia.bengalikeyboard.common.utils;

public class MActivity extends InputMethodService implements
		KeyboardView.OnKeyboardActionListener {
	/**
	 * Refreshed from getCurrentInputConnection on every onKey call, since the target editor can
	 * change between key presses.
	 */
	InputConnection ic;
	/**
	 * Toggled by the shift key and cleared by the layout codes in playClick; on the two letter
	 * layouts it is overwritten from the current keyboard's shifted state before each character is
	 * committed.
	 */
	private boolean shift = false;

	@Override
	public View onCreateInputView() {
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.main, null);

		// Every label lookup in onKey reads this same preference file, which also holds the
		// code-to-text table written by codeToLabel.
		utils.sharedpref = getSharedPreferences("bengali", MODE_PRIVATE);
		utils.editor = utils.sharedpref.edit();

		// to play the sound effects and vibration
		utils.am1 = (AudioManager) getSystemService(AUDIO_SERVICE);
		utils.vb = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// reset the stored preferences when the app version changes
		try {
			// Compares the installed version name with the stored one, which defaults to "1.0"
			// when none is stored; on a mismatch every preference, including sound, vibrate and
			// the theme colour, is cleared, and ctoc is set to 0 so the label table is rebuilt
			// further down.
			if (!getPackageManager().getPackageInfo(getPackageName(), 0).versionName
					.equals(utils.sharedpref.getString("appversion", "1.0"))) {
				utils.editor.clear();
				utils.editor.putInt("ctoc", 0);
				// A single commit applies the clear before the puts, so the new appversion and
				// ctoc values survive the clear.
				utils.editor
						.putString(
								"appversion",
								getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName)
						.commit();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// If the package lookup fails, the stored preferences are left as they are.
			e1.printStackTrace();
		}

		utils.kbv = v.findViewById(R.id.keyboard);
		// Blue is used until a theme colour has been chosen in settings.
		utils.kbv.setBackgroundColor(utils.sharedpref.getInt(
				"kbvcolor", Color.BLUE));
		// banner ad
		utils.adv = v.findViewById(R.id.adView);

		MobileAds.initialize(this, getString(R.string.tkbannerid));
		utils.adrb = new AdRequest.Builder().build();
		utils.adv.loadAd(utils.adrb);
		// Hiding the banner with GONE when loading fails removes it from the layout, and a later
		// successful load shows it again.
		utils.adv.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errcode) {
				utils.adv.setVisibility(View.GONE);
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdLeftApplication() {
				// Called when an ad leaves the app, such as when the user
				// clicks
				// on an ad which sends an intent to the Google Play Store.
			}

			@Override
			public void onAdOpened() {
				// Called when an ad opens an overlay that covers the
				// screen.
			}

			@Override
			public void onAdLoaded() {
				utils.adv.setVisibility(View.VISIBLE);
			}
		});

		// interstitial ad
		utils.iad = new InterstitialAd(getBaseContext());
		MobileAds.initialize(this, getString(R.string.tkinterstitialid));
		utils.iad
				.setAdUnitId(getString(R.string.tkinterstitialid));
		utils.adri = new AdRequest.Builder().build();

		// store the key code to Bengali label mapping once
		if (utils.sharedpref.getInt("ctoc", 0) == 0)
			codeToLabel();

		// The layouts are rebuilt on every view creation; onKey and the swipe methods tell them
		// apart by reference comparison with these fields, so they must not be replaced while the
		// view is showing.
		utils.Qkb = new Keyboard(this, R.xml.qwerty);
		utils.Akb = new Keyboard(this, R.xml.alpha);
		utils.t1kb = new Keyboard(this, R.xml.telugu1);
		utils.t2kb = new Keyboard(this, R.xml.telugu2);
		utils.skb = new Keyboard(this, R.xml.special);
		// The keyboard always opens on utils.t1kb.
		utils.kbv.setKeyboard(utils.t1kb);
		utils.kbv.setOnKeyboardActionListener(this);

		utils.kbv.invalidateAllKeys();

		return v;
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	/**
	 * Handles one key press: playClick runs first and may already have changed the layout, then
	 * delete, shift and done are handled, and any other code commits text chosen by the layout
	 * current at that moment.
	 */
	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		ic = getCurrentInputConnection();
		this.playClick(primaryCode);
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			// Removes one character before the cursor and none after it.
			ic.deleteSurroundingText(1, 0);
			break;
		case Keyboard.KEYCODE_SHIFT:
			// On utils.t1kb and utils.t2kb, shift acts as a page switch: pressing it on t1kb sets
			// shift to true and shows t2kb, and pressing it again sets shift to false and returns
			// to t1kb; on the letter layouts it only changes case.
			shift = (shift == true) ? false : true;
			utils.ckb = utils.kbv.getKeyboard();
			if (utils.ckb == utils.t1kb) {
				utils.t2kb.setShifted(shift);
				utils.kbv.setKeyboard(utils.t2kb);
			} else if (utils.ckb == utils.t2kb) {
				utils.kbv.setKeyboard(utils.t1kb);
			} else if (utils.ckb == utils.Akb) {
				utils.Akb.setShifted(shift);
			} else if (utils.ckb == utils.Qkb) {
				utils.Qkb.setShifted(shift);
			}
			utils.kbv.invalidateAllKeys();
			break;
		case Keyboard.KEYCODE_DONE:
			// Masks imeOptions to the action bits plus the no-enter-action flag, so a set flag
			// makes the value match no case; for example IME_ACTION_SEARCH (3) with
			// IME_FLAG_NO_ENTER_ACTION (0x40000000) falls to the default, and so does
			// IME_ACTION_DONE (6).
			switch (getCurrentInputEditorInfo().imeOptions
					& (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
			case EditorInfo.IME_ACTION_GO:
				ic.performEditorAction(EditorInfo.IME_ACTION_GO);
				break;
			case EditorInfo.IME_ACTION_SEARCH:
				ic.performEditorAction(EditorInfo.IME_ACTION_SEARCH);
				break;
			case EditorInfo.IME_ACTION_SEND:
				ic.performEditorAction(EditorInfo.IME_ACTION_SEND);
				break;
			case EditorInfo.IME_ACTION_NEXT:
				ic.performEditorAction(EditorInfo.IME_ACTION_NEXT);
				break;
			default:
				// Sends an Enter down and up pair for editors that expect a newline key, then also
				// requests the GO action.
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_ENTER));
				ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_ENTER));
				ic.performEditorAction(EditorInfo.IME_ACTION_GO);
			}
			break;
		default:

			utils.ckb = utils.kbv.getKeyboard();
			if (utils.ckb == utils.Akb
					|| (utils.ckb == utils.Qkb)) {
				// Codes 200 to 204 are the control keys already handled in playClick, so an empty
				// string is committed here and no text appears.
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else if (primaryCode == 205) {
					// Code 205 commits the literal text ".com" with the cursor placed after it.
					ic.commitText(".com", 1);
				} else {
					// Any other code on these layouts is taken as the character itself; for
					// example, 97 commits "a", or "A" when the current keyboard reports shifted.
					char code = (char) primaryCode;
					// Re-reads shift from the keyboard itself, so a toggle left over from another
					// layout cannot change the case.
					if(utils.ckb.isShifted()) shift=true; else shift=false;
					if (Character.isLetter(code) && shift) {
						code = Character.toUpperCase(code);
					}
					ic.commitText(String.valueOf(code), 1);
				}
			} else if (utils.ckb == utils.skb) {
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else {
					// Codes on the special layout are committed as their character with no case
					// handling.
					char code = (char) primaryCode;
					ic.commitText(String.valueOf(code), 1);
				}
			} else {
				if (primaryCode == 200
						|| primaryCode == 201
						|| primaryCode == 202
						|| primaryCode == 203
						|| primaryCode == 204) {
					ic.commitText("", 0);
				} else if (primaryCode == 32) {
					ic.commitText(String.valueOf((char) primaryCode), 1);
				} else {
					// Looks up the code's decimal string in the table from codeToLabel; for
					// example, code 335 reads key "335", and a code with no stored entry yields
					// the empty default, so nothing is inserted.
					String label = utils.sharedpref.getString(
							String.valueOf(primaryCode), "");
					ic.commitText(label, 1);
				}
			}
		}
	}

	/**
	 * Gives click and vibration feedback on every key, then acts on control codes; because onKey
	 * calls it before its own switch, codes 200 to 202 have already changed the layout when onKey
	 * reads the current keyboard.
	 */
	private void playClick(int keyCode) {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Sound and vibrate are off when not stored; the click plays at volume 0.5 when sound is
		// on and at 0.0 when it is off.
		boolean sound = utils.sharedpref.getBoolean("sound", false);
		if (sound)
			utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK,
					0.5f);
		else
			utils.am1.playSoundEffect(AudioManager.FX_KEY_CLICK,
					0.0f);

		if (utils.sharedpref.getBoolean("vibrate", false))
			utils.vb.vibrate(50);
		else
			utils.vb.vibrate(0);

		// Space, return and delete get their own extra sound only when sound is on; codes 200 to
		// 204 get no extra sound.
		switch (keyCode) {
		case 32:
			if (sound)
				am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
			break;
		case Keyboard.KEYCODE_DONE:
		case 10:
			if (sound)
				am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
			break;
		case Keyboard.KEYCODE_DELETE:
			if (sound)
				am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
			break;

		// Codes 200 to 202 select a layout and clear shift, so the new layout starts unshifted.
		case 200:
			shift = false;
			utils.kbv.setKeyboard(utils.t1kb);
			utils.kbv.invalidateAllKeys();
			break;
		case 201:
			shift = false;
			// An alpha value of 1 selects utils.Akb; any other value, including the default 0,
			// selects utils.Qkb.
			if (utils.sharedpref.getInt("alpha", 0) == 1)
				utils.kbv.setKeyboard(utils.Akb);
			else
				utils.kbv.setKeyboard(utils.Qkb);

			utils.kbv.invalidateAllKeys();
			break;
		case 202:
			shift = false;
			utils.kbv.setKeyboard(utils.skb);
			utils.kbv.invalidateAllKeys();
			break;
		case 203:

			utils.adv.loadAd(utils.adrb);

			Intent i = new Intent(MActivity.this, settings.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts the
			// settings screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			break;
		case 204:

			final Dialog dialog = new Dialog(MActivity.this);
			// A service has no activity window to attach to, so the dialog's window type is set
			// before its content and before it is shown.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.setContentView(R.layout.help);
			dialog.setTitle("Help");
			TextView htitle = dialog.findViewById(R.id.htitle);
			TextView subtitle = dialog.findViewById(R.id.hsubtitle);
			TextView helptxt = dialog.findViewById(R.id.helptxt);
			TextView ex1 = dialog.findViewById(R.id.ex1);
			TextView ex2 = dialog.findViewById(R.id.ex2);
			TextView ex3 = dialog.findViewById(R.id.ex3);
			TextView ex4 = dialog.findViewById(R.id.ex4);
			TextView ex5 = dialog.findViewById(R.id.ex5);
			TextView ex6 = dialog.findViewById(R.id.ex6);
			htitle.setText("বাংলা কীবোর্ড");
			helptxt.setText("উদাহরণ:");
			ex1.setText("1. বিমান = ব ি ম া ন");
			ex2.setText("2. শিক্ষক = শ ি ক ্ ষ ক");
			ex3.setText("3. জানলা = জ া ন ল া");
			ex4.setText("4. \u09ac\u09be\u09a1\u09bc\u09bf  = \u09ac \u09be \u09a1 \u09bc \u09bf");
			ex5.setText("5. পুলিশ = প ু ল ি শ");
			ex6.setText("6. টিকিট = ট ি ক ি ট");

			dialog.show();
			utils.adv.loadAd(utils.adrb);

			break;
		default:
			if (sound)
				am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);

		}
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		super.onFinishInputView(finishingInput);
	}

	@Override
	public void onText(CharSequence text) {
	}

	/**
	 * Swiping left moves from t1kb or t2kb to utils.skb and from either letter layout to
	 * utils.t1kb; on utils.skb the layout stays the same.
	 */
	@Override
	public void swipeLeft() {
		utils.ckb = utils.kbv.getKeyboard();
		if (utils.ckb == utils.t1kb
				|| utils.ckb == utils.t2kb) {
			utils.kbv.setKeyboard(utils.skb);
		} else if (utils.ckb == utils.Qkb
				|| (utils.ckb == utils.Akb)) {
			utils.kbv.setKeyboard(utils.t1kb);
		} else if (utils.ckb == utils.skb) {
		}
		utils.kbv.invalidateAllKeys();
	}

	/**
	 * Swiping right moves from t1kb or t2kb to the letter layout chosen by the alpha preference
	 * and from utils.skb to utils.t1kb; on the letter layouts the layout stays the same.
	 */
	@Override
	public void swipeRight() {
		utils.ckb = utils.kbv.getKeyboard();
		if (utils.ckb == utils.t1kb
				|| utils.ckb == utils.t2kb) {
			if (utils.sharedpref.getInt("alpha", 0) == 1)
				utils.kbv.setKeyboard(utils.Akb);
			else
				utils.kbv.setKeyboard(utils.Qkb);

		} else if (utils.ckb == utils.Qkb
				|| (utils.ckb == utils.Akb)) {
		} else if (utils.ckb == utils.skb) {
			utils.kbv.setKeyboard(utils.t1kb);
		}
		utils.kbv.invalidateAllKeys();
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Fills the table that onKey reads on every layout other than the letter and special ones,
	 * with each key code in decimal mapped to the string to commit. Codes run from 301 to 370, but
	 * 327 is absent, so that code would commit nothing. Because ctoc is set to 1 in the same
	 * commit, onCreateInputView skips rewriting the table on later starts.
	 */
	private void codeToLabel() {
		utils.editor = utils.sharedpref.edit();
		// vowels
		utils.editor.putString("301", "অ");
		utils.editor.putString("302", "আ");
		utils.editor.putString("303", "ই");
		utils.editor.putString("304", "ঈ");
		utils.editor.putString("305", "উ");
		utils.editor.putString("306", "্");
		utils.editor.putString("307", "া");
		utils.editor.putString("308", "ি");
		utils.editor.putString("309", "ী");
		utils.editor.putString("310", "ু");
		utils.editor.putString("311", "ং");
		utils.editor.putString("312", "ঊ");
		utils.editor.putString("313", "ঋ");
		utils.editor.putString("314", "ৠ");
		utils.editor.putString("315", "ঌ");
		utils.editor.putString("316", "ৡ");
		utils.editor.putString("317", "ূ");
		utils.editor.putString("318", "ৃ");
		utils.editor.putString("319", "ৄ");
		utils.editor.putString("320", "ঌ");
		utils.editor.putString("321", "ৡ");
		utils.editor.putString("322", "ঃ");
		utils.editor.putString("323", "এ");
		utils.editor.putString("324", "ঐ");
		utils.editor.putString("325", "ও");
		utils.editor.putString("326", "ঔ");
		utils.editor.putString("328", "এ");
		utils.editor.putString("329", "ঐ");
		utils.editor.putString("330", "ও");
		utils.editor.putString("331", "ঔ");
		utils.editor.putString("332", "ঁ");
		utils.editor.putString("333", ".");
		utils.editor.putString("334", ",");
		// consonants
		utils.editor.putString("335", "ক");
		utils.editor.putString("336", "খ");
		utils.editor.putString("337", "গ");
		utils.editor.putString("338", "ঘ");
		utils.editor.putString("339", "ঙ");
		utils.editor.putString("340", "চ");
		utils.editor.putString("341", "ছ");
		utils.editor.putString("342", "জ");
		utils.editor.putString("343", "ঝ");
		utils.editor.putString("344", "ঞ");
		utils.editor.putString("345", "য");
		utils.editor.putString("346", "ট");
		utils.editor.putString("347", "ঠ");
		utils.editor.putString("348", "ড");
		utils.editor.putString("349", "ঢ");
		utils.editor.putString("350", "ণ");
		utils.editor.putString("351", "ত");
		utils.editor.putString("352", "থ");
		utils.editor.putString("353", "দ");
		utils.editor.putString("354", "ধ");
		utils.editor.putString("355", "ন");
		utils.editor.putString("356", "র");
		utils.editor.putString("357", "প");
		utils.editor.putString("358", "ফ");
		utils.editor.putString("359", "ব");
		utils.editor.putString("360", "ভ");
		utils.editor.putString("361", "ম");
		utils.editor.putString("362", "ল");
		utils.editor.putString("363", "শ");
		utils.editor.putString("364", "ষ");
		utils.editor.putString("365", "স");
		utils.editor.putString("366", "হ");
		utils.editor.putString("367", "\u09dc");
		utils.editor.putString("368", "\u09dd");
		utils.editor.putString("369", "\u09df");
		utils.editor.putString("370", "\\");

		utils.editor.putInt("ctoc", 1);
		utils.editor.putInt("qwerty", 1);
		utils.editor.commit();
	}

}
