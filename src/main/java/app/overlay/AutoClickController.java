package app.overlay;

import app.core.Dispatcher;
import app.core.DispatcherHolder;
import app.lang.ParameterChecks;
import app.scheduler.WorkerDispatcher;
import app.sync.ActionStore;

import com.pellelio.autoclicker.engine.AutoClickAccessibilityService;

/**
 * Holds the accessibility service, the IO dispatcher as worker, and a new ActionStore for each
 * controller.
 */
public final class AutoClickController {
    public final AutoClickAccessibilityService service;
    public final Dispatcher worker;
    public final ActionStore store;

    public AutoClickController(AutoClickAccessibilityService autoClickAccessibilityService) {
        WorkerDispatcher dispatcher = DispatcherHolder.IO;
        ParameterChecks.checkNotNull(dispatcher, "worker");
        this.service = autoClickAccessibilityService;
        this.worker = dispatcher;
        this.store = new ActionStore();
    }
}
