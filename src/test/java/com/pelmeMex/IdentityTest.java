/*
 * Checks real-name certification from start to finish. The screen is opened from home for a device
 * chosen by its IMEI and ICCID preferences. The form is filled with three photos taken through
 * simulated camera, gallery and crop apps, confirmed with a phone code, and what the test server
 * recorded is read back. The @Before step signs in, registers MediaScanner as the media provider
 * and builds the home screen that each test starts from. open, takePhoto and certRecord serve both
 * tests, and logKeepsOut checks that the screen's log tag never carries the personal data entered
 * or shown. The second test walks the in-review, partly filled and empty states that the look-up
 * can yield.
 */
package com.pelmeMex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmeMex.task.OathVerifyTask;
import com.pelmeMex.ui.IdentityActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name certification of the bound device (IdentityActivity, from the home screen's tile). */
public class IdentityTest extends StandInTest {

    /**
     * Built fresh before each test, this is both the starting screen and the context for
     * preferences.
     */
    MainActivity home;

    @Before
    public void openHome() {
        signIn("13800000001", "10001");
        // The provider must be registered before the screen fires a camera request, since that
        // request's Uri is resolved through it.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The host's media store, which Android asks to turn a camera request's file Uri into a
     * content Uri for an app targeting SDK 23; the file Uri stays in the request's clip data.
     */
    public static class MediaScanner extends MemoryProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method or arguments, answers with the same content Uri
            // under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
    }

    /** Opens the screen from the "identity" tile for a device bound with this IMEI and ICCID; waits for its look-up. */
    IdentityActivity open(String imei, String iccid) {
        // The screen reads the bound device from these two preferences, so they are set before the
        // tile is tapped.
        PreferenceUtil.putString(home, "imei", imei);
        PreferenceUtil.putString(home, "iccid", iccid);
        home.findViewById(R.id.identity).performClick();
        IdentityActivity identity = next(home, IdentityActivity.class);
        // The look-up shows a progress dialog, and the form or status is only valid once that
        // dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return identity;
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A photo file as a camera or gallery leaves it. */
    static void photo(File file) throws IOException {
        // Parent directories are created first, since the camera or crop target path may not exist
        // yet.
        file.getParentFile().mkdirs();
        // An 800 by 700 light grey JPEG at quality 90 is enough to decode as a real image.
        Bitmap b = Bitmap.createBitmap(800, 700, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Taps the photo slot, picks the camera (0) or the gallery (1) in the picker, and answers the
     * camera or gallery and then the crop request as those apps would.
     */
    static void takePhoto(IdentityActivity identity, int slot, int way) throws IOException {
        identity.findViewById(slot).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_listview);
        // The item view comes from the adapter so that the click carries a real row, and way
        // serves as both position and id.
        list.performItemClick(list.getAdapter().getView(way, null, list), way, way);
        ShadowActivity.IntentForResult pick = shadowOf(identity).getNextStartedActivityForResult();
        Intent picked = null;
        if (way == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            // For the camera, the file to write comes from the request's clip data, since its data
            // Uri may have been turned into a content Uri.
            photo(new File(pick.intent.getClipData().getItemAt(0).getUri().getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
            photo(gallery);
            // A gallery answers with a file Uri in the result data. The camera answers with null
            // data, having written the file itself.
            picked = new Intent().setData(Uri.fromFile(gallery));
        }
        shadowOf(identity).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = shadowOf(identity).getNextStartedActivityForResult();
        // Each photo is followed by a crop request whose EXTRA_OUTPUT names the file the cropper
        // must write.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        photo(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(identity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The slot's tag turns to active once its photo is in place, which marks the slot as
        // filled.
        assertEquals("active", identity.findViewById(slot).getTag());
    }

    /** The stand-in's certification record of item_id, as its API answers it. */
    String certRecord(String itemId) throws IOException {
        // The record is selected by item_type 26 and an item_id, which callers here pass as the
        // device's ICCID, and the request carries a Basic authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/certification/cert/?item_id=" + itemId + "&item_type=26").openConnection();
        c.setRequestProperty("Authorization", "Basic dGVzdDp0ZXN0");
        try (Scanner in = new Scanner(c.getInputStream(), StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The screen's own log holds none of these (a person's name, phone or ID number). */
    static void logKeepsOut(String... data) {
        // Each message under the ZYZ tag is checked against each datum. The message itself is the
        // failure text, so a failing run shows the offending line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZYZ")) {
            for (String d : data) {
                assertFalse(item.msg, item.msg.contains(d));
            }
        }
    }

    @Test
    public void certifyTheDevice() throws IOException {
        // the client token the sign-in screen fetched
        new OathVerifyTask(null).execute();
        waitFor(() -> HuabaoApplication.checkOath() != null);

        IdentityActivity identity = open("860000000000014", "89860000000000000014");
        // Device 14 has no record yet, so the input form is shown.
        assertTrue(shown(identity, R.id.info_input_container));
        ((EditText) identity.findViewById(R.id.person_name)).setText("李雷");
        ((EditText) identity.findViewById(R.id.person_number)).setText("11010119900101123X");
        // The front goes by camera, the back by gallery and the portrait by camera, covering both
        // ways through takePhoto.
        takePhoto(identity, R.id.card_positive, 0);
        takePhoto(identity, R.id.card_negative, 1);
        takePhoto(identity, R.id.person_photo, 0);
        identity.findViewById(R.id.confirm_btn).performClick();

        // Confirming opens a phone dialog with a slide lock, which is polled for until present.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.slide_lock) != null);
        Dialog phone = ShadowDialog.getLatestDialog();
        ((EditText) phone.findViewById(R.id.phone)).setText("13900000008");
        slide(phone.findViewById(R.id.slide_lock));
        ((EditText) phone.findViewById(R.id.password)).setText(codeFor("13800000001"));
        phone.findViewById(R.id.btn_logining).performClick();

        waitForToast("提交成功");
        assertEquals(identity.getString(R.string.certification_status_ing), text(identity.getWindow().getDecorView(), R.id.status_tips));
        String record = certRecord("89860000000000000014");
        // user_name joins the name, the typed phone and the IMEI with #, and user_id holds the ID
        // number.
        assertTrue(record, record.contains("\"user_name\":\"李雷#13900000008#860000000000014\""));
        assertTrue(record, record.contains("\"user_id\":\"11010119900101123X\""));
        // The record must name every upload from upload1 through upload6.
        for (int i = 1; i <= 6; i++) {
            assertTrue(record, record.contains("\"upload" + i + "\""));
        }
        // None of the entered name, ID number or phone may appear in the screen's log.
        logKeepsOut("11010119900101123X", "李雷", "13900000008");

        // Reopening the same device now shows the status container with the in-review text instead
        // of the form.
        IdentityActivity later = open("860000000000014", "89860000000000000014");
        assertTrue(shown(later, R.id.status_tips_container));
        assertEquals(identity.getString(R.string.certification_status_ing), text(later.getWindow().getDecorView(), R.id.status_tips));
    }

    @Test
    public void showsEachCertificationState() {
        // as the old-for-new screens open it for the new device
        PreferenceUtil.putString(home, "newiccid", "89860000000000000013");
        // The ICCID goes in newiccid and the IMEI in the intent extra, rather than in the iccid
        // and imei preferences that open sets.
        Intent intent = new Intent(home, IdentityActivity.class).setFlags(1).putExtra("imei", "860000000000013");
        IdentityActivity review = Robolectric.buildActivity(IdentityActivity.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server's record for device 13 is in review, so only the status shows.
        assertTrue(shown(review, R.id.status_tips_container));
        assertEquals(review.getString(R.string.certification_status_ing), text(review.getWindow().getDecorView(), R.id.status_tips));

        IdentityActivity incomplete = open("860000000000020", "89860000000000000020");
        assertTrue(shown(incomplete, R.id.info_input_container));
        EditText name = (EditText) incomplete.findViewById(R.id.person_name);
        assertEquals("赵六", name.getText().toString());
        // A partial record fills the form with the stored name and locks it, since a null key
        // listener accepts no typing.
        assertNull(name.getKeyListener());
        assertEquals("320102199203031234", text(incomplete.getWindow().getDecorView(), R.id.person_number));
        logKeepsOut("320102199203031234", "赵六");

        // Devices 19 and 12 both yield an empty, editable form.
        for (String[] device : new String[][]{{"860000000000019", "89860000000000000019"}, {"860000000000012", "89860000000000000012"}}) {
            IdentityActivity form = open(device[0], device[1]);
            assertTrue(shown(form, R.id.info_input_container));
            assertEquals("", text(form.getWindow().getDecorView(), R.id.person_name));
            // isEnabled confirms that the name field accepts input here, unlike the locked one
            // above.
            assertTrue(form.findViewById(R.id.person_name).isEnabled());
        }
    }
}
