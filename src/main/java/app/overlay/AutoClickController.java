/*
 * Stores what an auto-click run works with: the service, the IO dispatcher as its worker, and a
 * mutex. All three are final and set once in the constructor. The class itself runs no work.
 */
package app.overlay;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;

/**
 * Holds the accessibility service, the IO dispatcher as worker, and a new Mutex for each
 * controller.
 */
public final class AutoClickController {
    public final AutoClickAccessibilityService service;
    public final CoroutineDispatcher worker;
    public final Mutex mutex;

    public AutoClickController(AutoClickAccessibilityService service) {
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        Intrinsics.checkNotNullParameter(dispatcher, "worker");
        this.service = service;
        this.worker = dispatcher;
        // The false argument creates the mutex unlocked.
        this.mutex = MutexKt.Mutex(false);
    }
}
