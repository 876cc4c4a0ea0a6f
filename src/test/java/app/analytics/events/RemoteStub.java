package app.analytics.events;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.pellelio.autoclicker.AutoClickerApplication;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.CoroutineScopeKt;
import org.robolectric.android.controller.ActivityController;
import stubs.StubServer;

/**
 * Shared by the banner and analytics tests: the stubs/ server (serving a banner list in a temp
 * folder with copies of its images) with the app pointed at it, and the process lifecycle.
 */
public final class RemoteStub {
    public static StubServer stub;
    public static Path dir;

    private static int port;
    private static boolean running;

    /** Points both of the app's hosts at a free port, where the server runs from the first setUp. */
    public static void prepare() throws IOException {
        dir = Files.createTempDirectory("stub");
        Path home = Path.of("").toAbsolutePath();
        while (!Files.exists(home.resolve("stubs/banners.json"))) home = home.getParent();
        Files.createDirectories(dir.resolve("images"));
        for (String colour : new String[] {"blue", "green", "orange"}) {
            Files.copy(home.resolve("stubs/images/banner-" + colour + ".png"), dir.resolve("images/banner-" + colour + ".png"));
        }
        Files.copy(home.resolve("stubs/banners.json"), dir.resolve("banners.json"));
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        stub = new StubServer(dir.resolve("banners.json"));
        System.setProperty("autoclicker.bannerBaseUrl", "https://localhost:" + port);
        System.setProperty("autoclicker.eventLogUrl", "https://localhost:" + port + StubServer.EVENT_PATH);
    }

    /**
     * Starts the server inside the test's sandbox, once its security providers are in place (the
     * server takes its TLS context from the same ones as the app's connections).
     */
    public static void startOnce() throws IOException {
        if (!running) {
            stub.start(port);
            running = true;
        }
        stub.clearReceived();
    }

    public static void stop() {
        stub.stop();
        running = false;
        System.clearProperty("autoclicker.bannerBaseUrl");
        System.clearProperty("autoclicker.eventLogUrl");
    }

    /**
     * What androidx.startup's InitializationProvider (in the manifest) does at process start and
     * Robolectric does not: ProcessLifecycleOwner follows this test's application's activities.
     */
    public static void attachProcessLifecycle(Application app) throws Exception {
        Method init = ProcessLifecycleOwner.class.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(null, app);
    }

    /** Ends the activity and this application's analytics, so the next test starts from a closed app. */
    public static void close(Application app, ActivityController<?> controller) {
        if (controller != null) controller.pause().stop().destroy();
        idleFor(1000);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(((AutoClickerApplication) app).analytics);
        CoroutineScopeKt.cancel(((AutoClickerApplication) app).analytics.scope, null);
    }

    /** The process goes to the background and comes back (ProcessLifecycleOwner waits 700 ms). */
    public static void backgroundAndForeground(ActivityController<?> controller) {
        controller.pause().stop();
        idleFor(1000);
        controller.start().resume();
        idleFor(0);
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles the main looper while IO work finishes, until the condition holds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** How many received bodies hold all these fragments. */
    public static long received(String... fragments) {
        return stub.received().stream().filter(b -> {
            for (String f : fragments) if (!b.contains(f)) return false;
            return true;
        }).count();
    }
}
