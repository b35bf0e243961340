package com.zu.caeexpo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app's server is a MockWebServer reached through caeexpo.server, answering
 * each path with what the test put there (404 otherwise); the main looper is run while answers
 * come back on okhttp's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected MockWebServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<RecordedRequest>();

    @Before
    public void startServer() throws Exception {
        SingleInstance.setUser(null);
        SingleInstance.setMyTeam(null);
        SingleInstance.setLastMainMenu(0);
        delete(new File("/sdcard/CAEEXPO"));
        // bll.Common keeps each slot's adverts across screens: each test starts without them.
        Field adverts = Common.class.getDeclaredField("advertsMap");
        adverts.setAccessible(true);
        ((Map<?, ?>) adverts.get(null)).clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("caeexpo.server", server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        System.clearProperty("caeexpo.server");
    }

    /** The app keeps its runs, adverts and logs under this folder: each test starts without them. */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The server answers path with res 1 and the given JSON as data. */
    protected void answer(String path, String data) {
        raw(path, "{\"res\":1,\"error_reason\":\"\",\"data\":" + data + "}");
    }

    /** The server refuses path with res 0 and the reason. */
    protected void refuse(String path, String reason) {
        raw(path, "{\"res\":0,\"error_reason\":\"" + reason + "\",\"data\":null}");
    }

    /** The server answers path with this body as it is (WeChat's own JSON, not the app server's). */
    protected void raw(String path, String body) {
        answers.put(path, body);
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    protected void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The first request made to path, once it has arrived. */
    protected RecordedRequest request(final String path) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(path) != null;
            }
        });
        return find(path);
    }

    /** The form the first request to path sent, decoded. */
    protected String form(String path) throws Exception {
        return URLDecoder.decode(request(path).getBody().readUtf8(), "UTF-8");
    }

    private RecordedRequest find(String path) {
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }

    /** A logged-in user, as the login screen leaves it. */
    protected UserInformation login(int id, String name) {
        UserInformation user = new UserInformation();
        user.setId(id);
        user.setName(name);
        SingleInstance.setUser(user);
        return user;
    }

    /** The screen that from started next, resolved through the manifest as Android does, or null. */
    protected Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the view with that id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
