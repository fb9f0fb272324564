/*
 * Settings screen whose choices reach the call receiver through the "MyPrefsFileAnswerCall"
 * preferences file. onCreate restores the toggle and radio group from stored values, then attaches
 * the radio listener. The toggle's click handler writes "AutoCallACT", which the receiver checks
 * on each ringing call, and the radio group writes "CType". Ads from two SDKs are loaded on create
 * and shown there and on back press when ready.
 */
package com.dratavel.whistleautocallanswer;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class SettingActivity extends Activity {

    Button btnStart;
    private InterstitialAd interstitial;
    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Must match the name AutoAnswerReceiver reads, or the settings never reach it.
     */
    String PREFS_NAME = "MyPrefsFileAnswerCall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID",
				"YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_setting);
        // Granted only at run time: the receiver, the microphone and the call controls need them.
        requestPermissions(new String[] {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS}, 0);
        startAppAd.showAd(); // show the ad
        startAppAd.loadAd(); // load the next ad

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        RadioGroup radioGroup = findViewById(R.id.radioGroup2);
        boolean callFlag = settings.getBoolean("AutoCallACT", false);
        // Only a true flag is restored; false leaves the toggle as the layout defines it.
        if (callFlag) {
            ToggleButton toggleButton1 = findViewById(R.id.toggleButton1);
            toggleButton1.setChecked(true);
        }
        boolean callTypeFlag = settings.getBoolean("CType", false);
        if (callTypeFlag) {
            // The first radio child stands for "CType" true and the second for false, so
            // reordering the layout's buttons flips the meaning.
            radioGroup.check(radioGroup.getChildAt(0).getId());
        } else{
            radioGroup.check(radioGroup.getChildAt(1).getId());
        }
        // Attached after the restoring check() calls, so restoring neither writes the value back
        // nor shows a toast.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                String value = (String) ((RadioButton) findViewById(checkedId)).getText();
                // The stored value depends on the button's visible text matching "Answer Calls"
                // ignoring case; any other label stores false.
                if (value.equalsIgnoreCase("Answer Calls")) {
                    editor.putBoolean("CType", true);
                    Toast.makeText(SettingActivity.this, "1" + ((RadioButton) findViewById(checkedId)).getText(), Toast.LENGTH_SHORT).show();
                } else {
                    editor.putBoolean("CType", false);
                    Toast.makeText(SettingActivity.this, "2" + ((RadioButton) findViewById(checkedId)).getText(), Toast.LENGTH_SHORT).show();
                }

                // commit() writes synchronously, so the value is stored before the handler
                // returns.
                editor.commit();
            }
        });

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(adRequest);
        // Shows the ad as soon as it loads; the call right after setup only shows one already
        // loaded.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        displayInterstitial();
    }

    public void displayInterstitial() {
        // Calls made before loading finishes do nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Expects a ToggleButton; its new state is stored as "AutoCallACT" at once, so the next
     * ringing call sees it.
     */
    public void onToggleClicked(View view) {

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Is the toggle on?
        boolean on = ((ToggleButton) view).isChecked();

        if (on) {
            editor.putBoolean("AutoCallACT", true);
            Toast.makeText(SettingActivity.this, "Start Service", Toast.LENGTH_SHORT).show();
        } else {
            editor.putBoolean("AutoCallACT", false);
            Toast.makeText(SettingActivity.this, "Stop Service", Toast.LENGTH_SHORT).show();
        }

        editor.commit();
    }

    @Override
    public void onBackPressed() {

        // The ad SDK sees the back press first, then a loaded interstitial shows, then default
        // handling finishes the activity.
        startAppAd.onBackPressed(); // onBackPressed with start app ad
        displayInterstitial();
        super.onBackPressed();


    }

    /**
     * Stores the toggle's state under "ACT", a key separate from the "AutoCallACT" the receiver
     * reads.
     */
    public void buttonStart(View v) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        ToggleButton ch = findViewById(R.id.toggleButton1);

        if (ch.isChecked()) {
            editor.putBoolean("ACT", true);
            Toast.makeText(SettingActivity.this, "Start Service", Toast.LENGTH_SHORT).show();
        } else {
            editor.putBoolean("ACT", false);
            Toast.makeText(SettingActivity.this, "Stop Service", Toast.LENGTH_SHORT).show();
        }

        editor.commit();
    }

}
