package com.brabevan.jzc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brabevan.jzc.application.MyApplication;
import com.brabevan.jzc.util.HttpUtil;
import com.brabevan.jzc.util.SharedPreferencesUtil;
import com.brabevan.jzc.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * What the job tests share: the replacement server in-process (one per run, its data kept across tests, so each
 * test makes its own accounts), the app's activities started as Android would start them, and waiting on the
 * main looper for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000) * 1000);

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(9080);
        }
    }

    protected static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** A phone number no test has used in this run. */
    protected static String newPhone() {
        return String.format("138%08d", PHONES.incrementAndGet());
    }

    /** Idles the main looper (posted and delayed messages) until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    /** Lets the looper and the server run for a while with nothing to wait for. */
    protected static void settle(long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that the given one asked to start, started as Android would. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        try {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return start(screen, marshalled(next));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lays the list out (Robolectric draws nothing) so that its rows exist as views. */
    protected static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** A call to the replacement server, as the app's backend would be called (form-encoded POST, or GET). */
    protected static JSONObject call(String method, String path, String... params) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < params.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            boolean body = method.equals("POST") || method.equals("PUT");
            String url = "http://api.service.example:9080" + path + (body || form.length() == 0 ? "" : "?" + form);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (body) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return JSON.parseObject(bytes.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new account with an SMS code and returns its phone; the password is "123456". */
    protected static String register() {
        String phone = newPhone();
        call("POST", "/service/authcode/send", "phone", phone);
        call("POST", "/service/user/create", "phone", phone, "password", "123456", "authCode", server.lastCode(phone),
                "dataSource", "1");
        return phone;
    }

    /**
     * A registered account logged in the way LoginActivity leaves it: the user id on the application and the
     * phone, password and resume id in the preferences. Returns the user id.
     */
    protected static String loginAs(String phone) {
        JSONObject user = call("POST", "/service/user/authentication", "phone", phone, "password", "123456");
        app().userId = user.getString("id");
        SharedPreferencesUtil.writeString(app(), "Phone", phone);
        SharedPreferencesUtil.writeString(app(), "Password", "123456");
        SharedPreferencesUtil.writeString(app(), "ResumeId", user.getString("resumeId"));
        return app().userId;
    }

    /** The content of the popup window shown last, or null when none is showing. */
    protected static View popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    /** The visible view under root that shows exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what shows the text, as a person would: the clickable view holding it, or its row of a list. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap at " + text);
    }

    /** Hands the result of the finished activity to the one that started it for a result, as Android would. */
    protected static void returnResult(Activity from, Activity to) {
        assertTrue(from.getClass().getSimpleName() + " is still open", from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the view showing this text (the layouts give some buttons an onClick but no id). */
    protected static void click(Activity activity, String label) {
        clickText(activity.getWindow().getDecorView(), label);
    }

    protected static JSONObject authenticate(String phone, String password) {
        return call("POST", "/service/user/authentication", "phone", phone, "password", password);
    }

    /** A code other than the last one sent to the phone. */
    protected static String wrongCode(String phone) {
        return "000000".equals(server.lastCode(phone)) ? "000001" : "000000";
    }

    /**
     * Each test starts as a new app process would: the Volley queue of the test before is stopped and forgotten, since
     * Robolectric drops the answers it had not yet delivered, which would hold back later requests to the same URLs;
     * and so is the filter popup the app shares between its screens, which would ignore new content while showing.
     */
    @After
    public void forgetTheTestBefore() throws ReflectiveOperationException {
        Field field = HttpUtil.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(null);
        if (queue != null) {
            queue.stop();
            field.set(null, null);
        }
        field = UIUtil.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A copy of the intent through a Parcel, as Android hands it over (Robolectric would hand over the same object). */
    private static Intent marshalled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(AppTestBase.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }
}
