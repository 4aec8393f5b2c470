/*
 * Drives the help, feedback and contact screens under Robolectric against the test server. Each
 * click is followed to the screen it starts, and the tests check what reaches the server's stored
 * data. In the first test, which never signs in, the feedback entry leads to LoginActivity. The
 * feedback tests sign in first, then cover the content counter, the photo picker's gallery round
 * trip, thumbnail and upload sizes, and the input checks that keep a submission from being stored.
 * The contact screen's call button is checked both without and with the CALL_PHONE permission.
 */
package com.pelmeMex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmeMex.ui.AboutActivity;
import com.pelmeMex.ui.ContactUsActivity;
import com.pelmeMex.ui.FeedbackActivity;
import com.pelmeMex.ui.HelpAndFeedbackActivity;
import com.pelmeMex.ui.LoginActivity;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpFeedbackTest extends StandInTest {

    @Test
    public void userGuideOpensTheGuidePageAndFeedbackAsksForLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.help_feedback).performClick();
        HelpAndFeedbackActivity help = next(main, HelpAndFeedbackActivity.class);

        help.findViewById(R.id.user_guide).performClick();
        WebViewActivity web = next(help, WebViewActivity.class);
        assertEquals("用户指南", barTitle(web));
        WebView page = (WebView) web.getFragmentManager().findFragmentById(R.id.webview_fragment_page).getView();
        // The guide page's WebView is the view of the fragment in webview_fragment_page. Its last
        // loaded URL must be the server's base URL followed by /help_mifi.html, so the page comes
        // from the same server the other tests use.
        assertEquals(server.url() + "/help_mifi.html", shadowOf(page).getLastLoadedUrl());

        help.findViewById(R.id.feed_back).performClick();
        // No signIn call comes before this point, so the feedback entry must start LoginActivity
        // rather than FeedbackActivity.
        next(help, LoginActivity.class);
    }

    @Test
    public void feedbackWithAPhotoIsStored() throws IOException {
        signIn("13800000001", "10001");
        HelpAndFeedbackActivity help = Robolectric.buildActivity(HelpAndFeedbackActivity.class).setup().get();
        help.findViewById(R.id.feed_back).performClick();
        FeedbackActivity feedback = next(help, FeedbackActivity.class);

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("网速太慢");
        // The counter shows typed characters over the limit: the four characters of the text give
        // 4/300.
        assertEquals("4/300", ((TextView) feedback.findViewById(R.id.content_limit)).getText().toString());
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("user@example.com");

        RecyclerView picker = feedback.findViewById(R.id.photo_picker);
        // The picker starts with one child, the tile whose click asks for a gallery image through
        // ACTION_PICK.
        waitFor(() -> picker.getChildCount() == 1);
        picker.getChildAt(0).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = new File(feedback.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1200 by 900 JPEG written to the cache dir plays the gallery's pick. It is returned
            // as a file Uri so that the screen can read it by path.
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A second child appears once the photo is added, and the thumbnail takes index 0, ahead
        // of the add tile.
        waitFor(() -> picker.getChildCount() == 2);
        // the thumbnail is decoded near the size of its slot, not at the photo's
        ImageView thumb = (ImageView) picker.getChildAt(0);
        // Decoding at the full 1200 by 900 would give a bitmap far taller than the slot, while
        // this check allows up to twice the slot's height.
        assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() < 2 * thumb.getHeight());

        feedback.findViewById(R.id.submit_feed_back).performClick();
        // The toast confirms the submission, and the screen then finishes itself.
        waitForToast("您的意见已收到，我们会尽快处理");
        assertTrue(feedback.isFinishing());
        // The first entry of the server's feedback array is this submission: item_id carries the
        // signed-in phone number and item_type the value 2.
        JsonObject stored = server.db.getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("13800000001", stored.get("item_id").getAsString());
        assertEquals("网速太慢", stored.get("comments").getAsString());
        assertEquals("user@example.com", stored.get("contact_info").getAsString());
        assertEquals("2", stored.get("item_type").getAsString());
        JsonArray images = stored.getAsJsonArray("images");
        assertEquals(1, images.size());
        // The single image is referred to by the server's upload name upload1, which also names
        // the file read back below.
        assertEquals("upload1", images.get(0).getAsString());
        // the photo went up shrunk toward 600 px on its longer side
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels. For the 1200 by
        // 900 photo the width is the longer side, so width is the dimension asserted.
        BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/" + Constant.imageDir + "/feedback/upload1.jpg", sent);
        assertEquals(600, sent.outWidth);
    }

    @Test
    public void aPickedImageWithoutAFilePathIsNotAdded() {
        signIn("13800000001", "10001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView picker = feedback.findViewById(R.id.photo_picker);
        // Only the add tile is present before any pick.
        waitFor(() -> picker.getChildCount() == 1);
        picker.getChildAt(0).performClick();
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // a gallery app's own content address, which gives no file path
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/7")));
        // A content Uri that maps to no file path is refused with this toast rather than added.
        waitForToast("无法读取该图片");
        // The adapter count stays 1, so the failed pick left only the add tile.
        assertEquals(1, picker.getAdapter().getItemCount());
    }

    @Test
    public void feedbackWithoutTextOrWithABadEmailIsNotSent() {
        signIn("13800000001", "10001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("user@example.com");
        // The contact info is valid here, so this toast can only come from the empty feedback
        // text.
        feedback.findViewById(R.id.submit_feed_back).performClick();
        waitForToast("您要发送的信息不能为空");

        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("网速太慢");
        ((EditText) feedback.findViewById(R.id.contact_info)).setText("user@");
        feedback.findViewById(R.id.submit_feed_back).performClick();
        // With text present, the truncated address fails the email check.
        waitForToast("您输入的邮箱不规范，请重新输入");
        // Neither attempt reached the server, since its feedback array is still empty.
        assertEquals(0, server.db.getAsJsonArray("feedback").size());
    }

    @Test
    public void contactUsShowsAboutAndDialsTheServiceLine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.contact_us).performClick();
        ContactUsActivity contact = next(main, ContactUsActivity.class);

        contact.findViewById(R.id.about_us).performClick();
        AboutActivity about = next(contact, AboutActivity.class);
        assertEquals("关于我们", barTitle(about));

        // without the call permission the dialer opens with the number
        contact.findViewById(R.id.contact_us).performClick();
        // The number is used only after the dialog tagged contact_us_dialog is confirmed, through
        // helpers from PhoneListTest.
        PhoneListTest.confirm(PhoneListTest.dialog(contact, "contact_us_dialog"));
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Both intents carry the same tel: Uri built from Constant.SERVICE_TELEPHONE, and only the
        // action changes with the permission.
        assertEquals("tel:" + Constant.SERVICE_TELEPHONE, dial.getDataString());

        // Once the permission is granted, the same click and confirmation must start ACTION_CALL,
        // which places the call directly.
        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        contact.findViewById(R.id.contact_us).performClick();
        PhoneListTest.confirm(PhoneListTest.dialog(contact, "contact_us_dialog"));
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + Constant.SERVICE_TELEPHONE, call.getDataString());
    }
}
