package com.pelmeMex;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.db.dao.IdentityDao;
import com.pelmeMex.db.dao.PhoneDao;
import com.pelmeMex.domain.datacontract.CertResponse;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.task.PhoneListTask;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.util.http.JSONResponse;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.fail;

/**
 * For the screens of a device bound to the account: the bound devices as the app keeps them, the
 * stored cert, and the host's contacts and SMS inbox (in-memory providers standing in for the
 * phone's own).
 */
public abstract class BoundDeviceTest extends StandInTest {

    @Before
    public void hostProviders() {
        // A fresh database for this test (the helper is a static singleton).
        DbOpenHelper.getInstance(HuabaoApplication.applicationContext).closeDB();
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostSms.class, "sms");
    }

    /**
     * Signs the agent in and binds the account's devices as the app does after PhoneListTask
     * (PhoneDao), with imei as the chosen device. Returns the devices (the host's "phoneList").
     */
    public ArrayList<PhoneItemResponse> bind(String phone, String agentId, String imei) {
        signIn(phone, agentId);
        final List<PhoneItemResponse[]> got = new ArrayList<>();
        new PhoneListTask(HuabaoApplication.applicationContext, new PhoneListTask.GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoSucc(JSONResponse<PhoneItemResponse[]> resultSet) {
                got.add(resultSet.getResult());
            }

            @Override
            public void getPhoneInfoFail(JSONResponse<PhoneItemResponse[]> resultSet) {
                fail("phone list");
            }
        }).execute((Void) null);
        waitFor(() -> !got.isEmpty());
        PhoneDao dao = new PhoneDao(HuabaoApplication.applicationContext);
        dao.deletePhones();
        for (PhoneItemResponse p : got.get(0)) {
            dao.savePhoneInfo(p);
        }
        HuabaoApplication.accountLogin.setImei(imei);
        return new ArrayList<>(Arrays.asList(got.get(0)));
    }

    /**
     * Opens the home screen, pulls it to refresh (which loads the device list that the tile hands
     * on), taps its tile with this id and starts the screen that it opens.
     */
    public static <T extends Activity> T fromRefreshedHome(int tile, Class<T> cls) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        pull(home);
        waitFor(() -> !swipe.isRefreshing());
        home.findViewById(tile).performClick();
        return next(home, cls);
    }

    /** Stores the account's certification with this state, as MainActivity does. */
    public void cert(int state) {
        CertResponse cert = new CertResponse();
        cert.setId("1");
        cert.setState(state);
        IdentityDao dao = new IdentityDao(HuabaoApplication.applicationContext);
        dao.delete();
        dao.insert(cert);
    }

    /** The view of the dialog fragment shown by the activity under this tag, once it is up. */
    public static View dialog(FragmentActivity activity, String tag) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.isVisible();
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** A contact in the phone's address book. */
    public static void addContact(String name, String number, String sortKey) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        v.put(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, sortKey);
        HuabaoApplication.applicationContext.getContentResolver()
                .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** The stand-in's record of a device. */
    public JsonObject device(String imei) {
        for (JsonElement e : server.db.getAsJsonArray("devices")) {
            if (imei.equals(e.getAsJsonObject().get("imei").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Drags a wheel (WheelView) by this many items, slowly (up for more, down for fewer), and
     * lets it settle on the item.
     */
    public static void turn(ViewGroup wheel, int items) {
        waitFor(() -> wheel.getHeight() > 0 && wheel.getChildCount() > 0);
        int itemHeight = wheel.getChildAt(0).getHeight();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - items * itemHeight / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y - items * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y - items * itemHeight, 0));
    }
}
