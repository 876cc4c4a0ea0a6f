package app.overlay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import app.autoclicker.remote.SaveScriptAction;
import app.autoclicker.remote.ScriptRepository;
import app.settings.AnalyticsHelper;
import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.TargetPoint;
import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Shared set-up of the multi-mode tests: a connected service with the disclosure accepted, and scripts saved in the real repository. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public abstract class MultiHarness {
    AutoClickAccessibilityService service;
    ScriptRepository repository;

    @Before
    public void connect() {
        AutoClickAccessibilityService.activeRunId = 0;
        service = Robolectric.setupService(AutoClickAccessibilityService.class);
        AnalyticsHelper.sp.edit().putBoolean("accessibility_disclosure_accepted", true).commit();
        service.onServiceConnected();
        repository = new ScriptRepository(service);
    }

    @After
    public void disconnect() {
        service.onDestroy();
    }

    /** Saves through SaveScriptAction under the repository lock; returns the saved script. */
    ClickScript save(ClickScript script, List<TargetPoint> targets) throws Exception {
        return (ClickScript) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                repository.withPreferences((prefs, c2) -> new SaveScriptAction(repository, script, targets)
                        .invoke((SharedPreferences) prefs, c2), c));
    }

    static TargetPoint tap(int x, int y, int delay, int unit, int press) {
        return new TargetPoint(TargetPoint.TYPE_TAP, x, y, -1, -1, delay, unit, press);
    }

    static TargetPoint swipe(int x, int y, int endX, int endY, int delay, int unit, int duration) {
        return new TargetPoint(TargetPoint.TYPE_SWIPE, x, y, endX, endY, delay, unit, duration);
    }

    /** Sends cmd_start_multi (with the id when given) as the app does, and waits for the start job to end. */
    AutoClickOverlay start(Integer scriptId) throws Exception {
        Intent intent = new Intent(service, AutoClickAccessibilityService.class).setAction("cmd_start_multi");
        if (scriptId != null) intent.putExtra("extra_script_id", scriptId.intValue());
        service.onStartCommand(intent, 0, 1);
        await(() -> service.job == null || !service.job.isActive());
        return service.session;
    }

    /** Idles the main looper between short sleeps until the condition holds (IO work runs on real threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    ShadowAccessibilityService shadowService() {
        return shadowOf(service);
    }

    static void click(AutoClickOverlay overlay, int id) {
        assertTrue(overlay.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows added to the service's window manager. */
    List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(WindowManager.class));
        return new ArrayList<>(wm.getViews());
    }

    /** The points of the shown page, as their targets report them. */
    static List<TargetPoint> shown(AutoClickOverlay overlay) {
        List<TargetPoint> result = new ArrayList<>();
        for (OverlayTouchBase target : overlay.controller.pageItems.values()) result.add(target.getToPoint());
        return result;
    }
}
