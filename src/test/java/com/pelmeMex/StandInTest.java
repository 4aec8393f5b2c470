package com.pelmeMex;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmeMex.db.DbOpenHelper;
import com.pelmeMex.db.dao.AccountDao;
import com.pelmeMex.ui.MainActivity;
import com.pelmeMex.ui.SettingFragment;
import com.pelmeMex.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against a fresh stand-in server pointed at by "huabao.server". */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("huabao.server", server.url());
    }

    /**
     * Stops the stand-in and runs what the app still has queued, on its main looper and its
     * worker threads, then forgets the statics that
     * outlive a test's app (its database helper, the pane's "loaded" flag): the next test's app
     * is created before any @Before.
     */
    @After
    public void stopServer() throws ReflectiveOperationException, InterruptedException {
        System.clearProperty("huabao.server");
        server.stop();
        // A message that the workers post can start more work, so both wait until neither has any.
        for (int round = 0; round < 10; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            waitForWorkers();
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        Field helper = DbOpenHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DbOpenHelper) helper.get(null)).close();
            helper.set(null, null);
        }
        SettingFragment.isLatest = false;
    }

    /**
     * Waits (5 s at most) until the app's worker threads, RxJava's, AsyncTask's and OkHttp's, have
     * stayed idle for a while, so that none of them opens this test's database after it is let go
     * and hands it to the next test's app.
     */
    private static void waitForWorkers() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; Thread.sleep(10)) {
            quiet++;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                String name = t.getName();
                if ((name.startsWith("Rx") || name.startsWith("AsyncTask") || name.startsWith("OkHttp"))
                        && (t.getState() == Thread.State.RUNNABLE || t.getState() == Thread.State.BLOCKED)) {
                    quiet = 0;
                }
            }
        }
    }

    /** Lets the main looper run (tasks and HTTP calls work on real threads) until cond holds. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the activity started by from, checks its class and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pulls the home screen down: SwipeRefreshLayout shows its spinner and calls its listener, the
     * home screen, once the spinner's animation has run, which Robolectric does not draw; so the
     * listener is called here.
     */
    public static void pull(MainActivity home) {
        ((SwipeRefreshLayout) home.findViewById(R.id.swipe_layout)).setRefreshing(true);
        home.onRefresh();
    }

    /** Opens the home screen, taps its tile with this id and starts the screen that it opens. */
    public static <T extends Activity> T fromHome(int tile, Class<T> cls) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tile).performClick();
        return next(home, cls);
    }

    /**
     * Drags a SlidingLockView's thumb from its left end to its right end with touch events,
     * drawing after each as the screen would (the view moves its thumb when drawn).
     */
    public static void slide(View lock) {
        waitFor(() -> lock.getWidth() > 0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888));
        lock.draw(canvas);
        long t = SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        lock.draw(canvas);
        for (int x = 2; x <= lock.getWidth(); x++) {
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 1, 0));
            lock.draw(canvas);
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, lock.getWidth(), 1, 0));
        lock.draw(canvas);
    }

    /** The text of the TextView with this id in parent. */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with this id on the activity's screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title on the activity's custom action bar. */
    public static String barTitle(AppCompatActivity activity) {
        return text(activity.getSupportActionBar().getCustomView(), R.id.bar_title);
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Signs the agent with this phone and id in as LoginActivity leaves it: a token from the
     * stand-in, the login saved and restored, and the agent's prefs.
     */
    public void signIn(String phone, String agentId) {
        String token = server.login(phone);
        new AccountDao(HuabaoApplication.applicationContext).saveAccountLoginInfo(token, phone, Constant.LOGIN_TYPE_SMS, null);
        new AccountDao(HuabaoApplication.applicationContext).getAccountLoginInfo();
        HuabaoApplication.userContext.setToken(token);
        HuabaoApplication.userContext.setMobile(phone);
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "agentID", agentId);
        PreferenceUtil.putString(HuabaoApplication.applicationContext, "agentPhone", phone);
    }

    /** Starts the app afresh: HuabaoApplication.onCreate builds its state again from what it stored. */
    public static void restart() {
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The newest code the stand-in sent to phone. */
    public String codeFor(String phone) {
        waitFor(() -> server.outbox.stream().anyMatch(m -> m[0].equals(phone)));
        String code = null;
        for (String[] m : server.outbox) {
            if (m[0].equals(phone)) {
                code = m[1];
            }
        }
        return code;
    }

    /** An SMS arriving in the phone's inbox. */
    public static void receiveSms(String body) {
        ContentValues v = new ContentValues();
        v.put("body", body);
        v.put("date", System.currentTimeMillis());
        HuabaoApplication.applicationContext.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
    }

    /** How many watchers the screens have left on the phone's SMS provider ("content://sms/"). */
    public static int smsWatchers() {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
    }

    /** Stand-in for the phone's contacts provider: the phone numbers table only. */
    public static class HostContacts extends MemoryProvider {
    }

    /** Stand-in for the phone's SMS provider: the inbox only, newest first. */
    public static class HostSms extends MemoryProvider {
    }

    /** Rows kept in memory; a query answers every row, newest first, in the asked columns. */
    public abstract static class MemoryProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> columns = new ArrayList<>();
            if (projection != null) {
                columns.addAll(Arrays.asList(projection));
            } else if (!rows.isEmpty()) {
                columns.addAll(rows.get(0).keySet());
            }
            MatrixCursor c = new MatrixCursor(columns.toArray(new String[0]));
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[columns.size()];
                for (int j = 0; j < row.length; j++) {
                    row[j] = rows.get(i).get(columns.get(j));
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            getContext().getContentResolver().notifyChange(uri, null);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
