/*
 * Holds app-wide state as public static fields with no methods: keyboard layouts, the keyboard
 * view, vibration and audio services, ad objects, preferences with an editor, and an intent with
 * its URI. Each field starts null and keeps whatever value was last assigned, shared by all code
 * in the process.
 */
package com.mivonia.bengalikeyboard.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mivonia.bengalikeyboard.myKeyboardView;

public class utils {

    public static Keyboard Akb, skb;
    public static Keyboard Qkb;
    public static Keyboard ckb;

    public static Keyboard t1kb, t2kb;

    public static myKeyboardView kbv;
    public static Vibrator vb;
    public static AudioManager am1;

    public static AdRequest adrb, adri;
    public static InterstitialAd iad;
    public static AdView adv;

    public static SharedPreferences sharedpref;
    public static SharedPreferences.Editor editor;

    public static Intent i;
    public static Uri uri;

}
