package com.cymelin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cymelin.im.activity.cropimage.CropImageActivity;
import com.cymelin.im.activity.LoginActivity;
import com.cymelin.im.api.UserApi;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.im.view.PullRefreshListView;
import com.squareup.okhttp.OkHttpClient;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.GameServer;
import standin.server.State;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-in; answers arrive on other threads, so
 * the tests run the main looper until what they wait for has happened.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static State server;

    @BeforeClass
    public static void startServer() {
        server = GameServer.start().state;
    }

    /**
     * Lets the requests a test left running finish and hand their answers to its screens, so none
     * arrives while the next test sets up.
     */
    @After
    public void settle() {
        for (int i = 0; i < 2; i++) {
            waitFor(() -> running(OkHttpUtils.class) + running(AsynNetUtils.class) == 0);
        }
    }

    private static int running(Class<?> caller) {
        try {
            Field client = caller.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(null)).getDispatcher().getRunningCallCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and its timers, by the given step) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What a proxy answers in place of the server, with HTTP 200. */
    protected static final String PROXY_PAGE = "<html><body>502 Bad Gateway</body></html>";

    /**
     * Pulls the list to refresh while its path fails (HTTP 502), then while a proxy's page answers
     * it; waits each time until the refresh header has gone back up.
     */
    protected static void refreshFails(PullRefreshListView list, String path) {
        try {
            server.down.add(path);
            for (int i = 0; i < 2; i++) {
                list.startRefresh();
                advance(700);
                waitFor(() -> {
                    advance(100);
                    return list.getScrollY() == 0;
                });
                server.down.remove(path);
                server.pages.put(path, PROXY_PAGE);
            }
        } finally {
            server.down.remove(path);
            server.pages.remove(path);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that the given one asked for last, checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + screen.getSimpleName() + " but got " + intent);
        }
        return start(screen, intent);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of the last toast, whether the app's own toast view or a plain one. */
    protected static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_text) != null) {
            return text(toast.getView(), R.id.tv_text);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(lastToast()));
    }

    protected static View lastDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    /**
     * Puts the screen on top of the task as ActivityManager reports it (Robolectric reports no
     * tasks), so the toasts the app shows only for the foreground screen appear.
     */
    protected static void front(Activity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(List.of(task));
    }

    /**
     * Taps the screen's avatar (iv_user_face), answers the gallery with a picture file and the
     * crop screen with its button, as a user would; returns the cropped file.
     */
    protected static File pickPicture(Activity screen) throws IOException {
        File pic = new File(screen.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(screen, R.id.iv_user_face);
        ShadowActivity s = shadowOf(screen);
        s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Intent cropping = s.getNextStartedActivityForResult().intent;
        CropImageActivity crop = start(CropImageActivity.class, cropping);
        ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        s.receiveResult(cropping, shadowOf(crop).getResultCode(), null);
        return new File(cropping.getStringExtra("outPath"));
    }

    /** A game of the user in the room at that index, ended at once by the stand-in; returns its record. */
    protected static State.Record game(State.User u, int room, boolean won) {
        State.Room m = server.rooms.get(room);
        synchronized (server) {
            m.is_game = 1;
            m.player = u;
            m.win = won;
        }
        server.endGame(m.id);
        return u.records.get(u.records.size() - 1);
    }

    /** Logs in through the phone login screen with the SMS code the stand-in sent; returns the screen. */
    protected static LoginActivity login(String phone) {
        String old = server.user(phone) == null ? "" : server.user(phone).token;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_1, phone);
        click(login, R.id.b_1);
        waitFor(() -> server.smsCodes.containsKey(phone));
        type(login, R.id.et_2, server.smsCodes.get(phone));
        click(login, R.id.ll_save);
        waitFor(() -> server.user(phone) != null && !server.user(phone).token.equals(old)
                && server.user(phone).token.equals(UserApi.getAccessToken(login))
                && shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
