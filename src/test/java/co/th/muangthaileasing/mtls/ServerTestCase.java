package co.th.muangthaileasing.mtls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import co.th.muangthaileasing.mtls.models.ResponseResult;
import co.th.muangthaileasing.mtls.models.User;
import co.th.muangthaileasing.mtls.utils.AccountService;
import co.th.muangthaileasing.mtls.utils.ApiClient;
import org.robolectric.RuntimeEnvironment;
import preferences.AppPreferences;

import stubserver.StubApiServer;

/**
 * Runs the app in Robolectric against a fresh stub API server on a loopback port, which the
 * api.server setting points every request at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected static StubApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 takes any free loopback port, so runs never collide on a fixed one.
        server = StubApiServer.start(0);
        // This is set before any test in the class sends a request.
        System.setProperty("api.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A second stub server, with lists emptied, that the app is pointed at until the test ends. */
    private static StubApiServer emptied;

    /**
     * Replaces each named list in the stub data with an empty array and points the app at a new
     * server built from that data. Names not in the data are added as empty lists.
     */
    protected static void withEmpty(String... lists) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : lists) data.add(list, new JsonArray());
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // stub.data is only set while this server starts, so a later start reads the usual data.
        System.setProperty("stub.data", file.getPath());
        emptied = StubApiServer.start(0);
        System.clearProperty("stub.data");
        // The file is deleted once the server has started with it.
        file.delete();
        System.setProperty("api.server", emptied.url());
    }

    @After
    public void sharedServer() {
        // Every test ends on the shared server, so an emptied list never leaks into the next test.
        if (emptied != null) emptied.stop();
        emptied = null;
        System.setProperty("api.server", server.url());
    }

    /**
     * AccountService keeps the first application it is given for the process, while Robolectric
     * gives each test its own application (and preferences): each test gets a new service.
     */
    @Before
    public void freshAccountService() throws Exception {
        Field instance = AccountService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static instance so the next getInstance builds a new one.
        instance.set(null, null);
        // Builds it now with this test's application, before any screen can build it with another.
        AccountService.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Logs the member in at the server and keeps the session as LoginActivity does. */
    protected static User loginAs(String username, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        final AtomicReference<ResponseResult> answer = new AtomicReference<>();
        ApiClient.getInstance().sendRequest(null, RuntimeEnvironment.getApplication(),
                "https://host.example/webservice/api/login", params, new ApiClient.ResponseListener() {
                    @Override public void onStart() {}
                    @Override public void onComplete(ResponseResult result) { answer.set(result); }
                    @Override public void onFailure(String message) { throw new AssertionError(message); }
                });
        waitFor(() -> answer.get() != null);
        User user = answer.get().responseData.user;
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("PREF_APP_USER_ACCOUNT_SESSION", user.session);
        prefs.putUser("PREF_APP_USER_ACCOUNT", user);
        return user;
    }

    /** Runs the main looper until the condition holds; answers arrive from the client's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs the callbacks the client's threads have posted; the short sleep gives those
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last pass runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for half a second, for an answer that changes nothing to wait for. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
