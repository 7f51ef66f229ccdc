package com.zalnonix.huiyuanlawyer;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lzy.okgo.OkGo;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Runs a test in Robolectric against the stand-in servers, which start once per run. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    @BeforeClass
    public static void standIns() {
        // Robolectric may load this class more than once; the property is seen by every loader.
        synchronized (System.class) {
            if (System.getProperty("standins.started") == null) {
                keepLog();
                stubs.backend.Backend.start();
                System.setProperty("standins.started", "true");
            }
        }
    }

    /** Every URL the app has requested in this test. */
    protected static final List<String> SENT = new CopyOnWriteArrayList<>();
    /** While set, each request of the app fails as on a dropped network. */
    protected static volatile boolean networkDown;

    /**
     * ButterKnife ignores clicks until a runnable it posted has run, which a finished test may have
     * left undone; sticky events would also outlive their test. The app's HTTP client gets one
     * that notes each URL in SENT and fails while networkDown is set.
     */
    @Before
    public void fresh() throws ReflectiveOperationException {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        EventBus.getDefault().removeAllStickyEvents();
        SENT.clear();
        networkDown = false;
        Field client = OkGo.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(OkGo.getInstance(), new OkHttpClient.Builder().addInterceptor(chain -> {
            SENT.add(chain.request().url().toString());
            if (networkDown) {
                throw new IOException("network down");
            }
            return chain.proceed(chain.request());
        }).build());
    }

    /** Taps the list's "more" footer with the network down and waits until the list stops loading. */
    protected static void failLoadMore(XListView lv) {
        networkDown = true;
        lv.getmFooterView().performClick();
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(lv, "mPullLoading"));
        networkDown = false;
    }

    /** Clicks as a user would, letting the main looper run before and after. */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through LoginActivity as a user would; the "finish" tag closes it rather than open MainActivity. */
    protected static LoginActivity signIn(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("tag", "finish")).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        click(login.findViewById(R.id.tv_login));
        waitFor(login::isFinishing);
        return login;
    }

    /** Signs in with the password of the seeded and registered accounts. */
    protected static LoginActivity signIn(String phone) {
        return signIn(phone, "abc123");
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form straight to the back end, for set-up and checks; auth is a session's header or null. */
    protected static JsonObject call(String auth, String path, String... keyValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        Request.Builder request = new Request.Builder().url("https://api.lawyer.example/ums-lawyer" + path).post(form.build());
        if (auth != null) {
            request.header("Authorization", auth);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a fresh lawyer straight at the back end (set-up only). */
    protected static void account(String phone, String pwd) throws IOException {
        String token = call(null, "/create-token", "mobile", phone).getAsJsonObject("data").get("token").getAsString();
        call(null, "/sms/send-code", "mobile", phone, "token", token);
        assertEquals("0", call(null, "/lawyer/register", "username", phone, "password", pwd, "verifyCode", smsCode(phone)).get("success").getAsString());
    }

    /** The stand-ins write to System.out; a copy goes to LOG, where tests read the SMS codes. */
    private static void keepLog() {
        try {
            OutputStream file = new FileOutputStream(LOG);
            PrintStream console = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) throws IOException {
                    console.write(b);
                    file.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    console.write(b, off, len);
                    file.write(b, off, len);
                }
            }, true, "UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static final String LOG = "target/stand-ins.log";

    /** The last SMS code the back end sent to this phone, as its log shows it. */
    protected static String smsCode(String phone) throws IOException {
        String code = null;
        for (String line : Files.readAllLines(Paths.get(LOG), StandardCharsets.UTF_8)) {
            if (line.startsWith("SMS to " + phone + ": ")) {
                code = line.substring(line.lastIndexOf(' ') + 1).trim();
            }
        }
        return code;
    }

    /** Runs the main looper until done holds (answers from the stand-ins arrive on other threads). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idleFor(50);
        }
    }

    /** Lets the main looper run, with the clock moving, for the given wall-clock time. */
    protected static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }
}
