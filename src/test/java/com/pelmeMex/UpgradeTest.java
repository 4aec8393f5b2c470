package com.pelmeMex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.SplashActivity;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends StandInTest {

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        // For example, with version code 5 the server announces 6, which is newer than the
        // installed app, so an offer must appear.
        server.db.addProperty("release", HuabaoApplication.versionInfo.getVersionCode() + 1);
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);

        AlertDialog offer = offer();
        assertEquals(login.getString(R.string.upgrade_latest_version), shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String downloading = login.getString(R.string.wait_downloading);
        // The latest dialog switches from the offer to the progress dialog; String.valueOf turns a
        // null message into "null" instead of throwing while polling.
        waitFor(() -> downloading.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitForToast(login.getString(R.string.download_successed));
        // Read only after the success toast, so the bar must already show 100 by the time the
        // download is reported done.
        assertEquals(100, progress.getProgress());

        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // new File takes the Uri's path, so this expects the install data to be a file Uri
        // pointing at the saved package.
        File apk = new File(install.getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("release.txt"));
        }
    }

    @Test
    public void aReleaseNumberEndingInCrLfIsOfferedAndAWithdrawnDownloadFails() {
        server.db.addProperty("release", (HuabaoApplication.versionInfo.getVersionCode() + 1) + "\r\n");
        PreferenceUtil.getInstance().setVersion(HuabaoApplication.versionInfo.getVersionCode());
        LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
        AlertDialog offer = offer();
        assertEquals(login.getString(R.string.upgrade_latest_version), shadowOf(offer).getMessage().toString());

        // Removed after the offer was shown but before accepting, so the version check succeeded
        // while the download itself finds nothing.
        server.db.remove("release");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(login.getString(R.string.download_failed));
        // After a failed download nothing is handed to the installer.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The upgrade offer shown over the login screen. */
    private static AlertDialog offer() {
        // When several non-progress dialogs are showing, the last one in shown order wins; a
        // showing dialog that is not an AlertDialog would fail the cast.
        AlertDialog offer = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof ProgressDialog) && d.isShowing()) {
                offer = (AlertDialog) d;
            }
        }
        assertNotNull(offer);
        return offer;
    }
}
