/*
 * Drives SettingActivity through Robolectric and checks each control against the
 * "MyPrefsFileAnswerCall" preferences: the toggle stores "AutoCallACT", the two radio buttons
 * store "CType", a third view stores "ACT" from the toggle, and back closes the screen. Opening
 * the screen a second time is how saved values are shown to be restored.
 */
package com.dratavel.whistleautocallanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFileAnswerCall", 0);
    private SettingActivity activity;
    private ToggleButton toggle;
    private RadioGroup group;

    /**
     * Builds and shows a new activity on each call, so the fields always point at the latest
     * screen's views.
     */
    private void open() {
        activity = Robolectric.setupActivity(SettingActivity.class);
        toggle = activity.findViewById(R.id.toggleButton1);
        group = activity.findViewById(R.id.radioGroup2);
    }

    @Test
    public void opensWithSavedSettingsRestored() {
        open();
        // With nothing saved yet, the screen opens with the toggle off and the second radio
        // button, the CType-false one, checked.
        assertFalse(toggle.isChecked());
        assertEquals(group.getChildAt(1).getId(), group.getCheckedRadioButtonId());
        prefs.edit().putBoolean("AutoCallACT", true).putBoolean("CType", true).commit();
        open();
        assertTrue(toggle.isChecked());
        // So the first child maps to CType true, which AutoAnswerIntentService treats as answer,
        // and the second to false, which rejects.
        assertEquals(group.getChildAt(0).getId(), group.getCheckedRadioButtonId());
    }

    @Test
    public void toggleStoresAutoCallAct() {
        open();
        toggle.performClick();
        assertTrue(prefs.getBoolean("AutoCallACT", false));
        toggle.performClick();
        assertFalse(prefs.getBoolean("AutoCallACT", true));
    }

    @Test
    public void radioButtonsStoreCallType() {
        open();
        group.getChildAt(0).performClick();
        assertTrue(prefs.getBoolean("CType", false));
        group.getChildAt(1).performClick();
        assertFalse(prefs.getBoolean("CType", true));
    }

    @Test
    public void startStoresActFromToggle() {
        open();
        // The third child of the toggle's parent is the control that copies the toggle's current
        // state into "ACT" when clicked.
        ViewGroup screen = (ViewGroup) toggle.getParent();
        toggle.performClick();
        screen.getChildAt(2).performClick();
        assertTrue(prefs.getBoolean("ACT", false));
        toggle.performClick();
        screen.getChildAt(2).performClick();
        assertFalse(prefs.getBoolean("ACT", true));
    }

    @Test
    public void backClosesScreen() {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
