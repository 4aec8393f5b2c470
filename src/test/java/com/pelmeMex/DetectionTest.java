/*
 * Tests the device network check screen opened from the home screen's detection tile. The setup
 * grants the camera permission, signs in, stores a chosen IMEI in preferences and opens the
 * screen; scan then types an IMEI into the scanner activity, and each test reads either the shown
 * Wi-Fi name or a refusal toast.
 */
package com.pelmeMex;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.zxing.client.android.CaptureActivity;
import com.pelmeMex.ui.DetectionActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The network check of a device, from the home screen's "detection" tile. */
public class DetectionTest extends StandInTest {

    DetectionActivity detection;

    @Before
    public void openDetection() {
        // Granting the camera up front lets the scanner activity open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        signIn("13800000001", "10001");
        PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "imei", "860000000000011");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.detection).performClick();
        detection = next(home, DetectionActivity.class);
    }

    /** Scans code with the scanner the "check" button opens. */
    void scan(String code) {
        detection.findViewById(R.id.check).performClick();
        CaptureActivity capture = next(detection, CaptureActivity.class);
        // The scanner's content holds a box whose first child is a text field and whose second is
        // a button; typing the code and clicking replaces a camera scan.
        ViewGroup box = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) box.getChildAt(0)).setText(code);
        box.getChildAt(1).performClick();
    }

    @Test
    public void checkShowsTheDevicesWifiName() {
        scan("860000000000011");
        waitFor(() -> text(detection, R.id.ssid).equals("MIFI-0011"));
        assertEquals("860000000000011", text(detection, R.id.imei));
    }

    @Test
    public void checkBeyondTheAllowanceIsRefused() {
        // The server refuses this IMEI for exceeding its allowance, so the SSID field stays empty.
        scan("860000000000013");
        waitForToast("超出授权次数");
        assertEquals("", text(detection, R.id.ssid));
    }
}
