/*
 * Creates app-wide startup components listed in a metadata bundle, building each one's
 * dependencies before the component itself. One shared instance is made lazily under a lock. It
 * holds the application context, the set of component classes found in the metadata, and a map
 * from each class to the object its create call returned. discoverComponents fills the pending set
 * and then passes each entry to initializeComponent. initializeComponent recurses depth-first
 * through dependencies, uses a visited set to detect cycles, and caches every result, so a class
 * already in the map is returned rather than built again.
 */
package app.init;

import com.pellelio.autoclicker.R;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class ComponentInitializer {

    /**
     * Guards only the first construction of the shared instance in getInstance.
     */
    public static final Object lock = new Object();
    /**
     * Volatile so the unlocked first check in getInstance sees either null or a fully built
     * object.
     */
    public static volatile ComponentInitializer instance;

    public final Context appContext;
    public final HashSet pendingClasses;
    public final HashMap instances;

    public ComponentInitializer(Context context) {
        // Only the application context is kept, so the long-lived shared instance never holds on
        // to a caller's shorter-lived context such as an activity.
        this.appContext = context.getApplicationContext();
        this.pendingClasses = new HashSet();
        this.instances = new HashMap();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the same
     * object.
     */
    public static ComponentInitializer getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ComponentInitializer(context);
                }
            }
        }
        return instance;
    }

    // Collects every metadata key whose value marks it as a component, then initializes them all.
    public final void discoverComponents(Bundle metadata) {
        // Metadata entries whose string value equals this resource count as components; their keys
        // are taken as class names.
        String componentType = this.appContext.getString(R.string.androidx_startup);
        // A null bundle does nothing, so the pending set stays as it was.
        if (metadata != null) {
            try {
                HashSet visitedComponents = new HashSet();
                for (String key : metadata.keySet()) {
                    // The null default means keys with a different value, or a non-string value,
                    // are skipped.
                    if (componentType.equals(metadata.getString(key, null))) {
                        // An unknown class name raises ClassNotFoundException, which is rethrown
                        // below as StartupException.
                        Class componentClass = Class.forName(key);
                        // Classes that do not implement Initializer are ignored without error.
                        if (Initializer.class.isAssignableFrom(componentClass)) {
                            this.pendingClasses.add(componentClass);
                        }
                    }
                }

                // One visited set is shared by the whole pass; it is empty between top-level
                // components because each successful build removes its own entry.
                for (Object componentClassObj : this.pendingClasses) {
                    initializeComponent((Class) componentClassObj, visitedComponents);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Returns the cached object for componentClass, or builds and caches it. visitedComponents
     * holds the classes still being built on the current path. With A depending on B and B on A,
     * the set becomes {A, B}, and meeting A again throws the cycle error.
     */
    public final Object initializeComponent(Class componentClass, HashSet visitedComponents) {
        HashMap componentsMap = this.instances;
        // The tracing flag is read once per call and decides whether a section named after the
        // class is opened.
        boolean tracingEnabled = androidx.tracing.Trace.isEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(componentClass.getSimpleName());
            }

            if (visitedComponents.contains(componentClass)) {
                throw new IllegalStateException(
                        "Cannot initialize " + componentClass.getName() + ". Cycle detected.");
            }

            Object result;
            // A cached class skips both the constructor and create, so each class is created at
            // most once per map.
            if (!componentsMap.containsKey(componentClass)) {
                // The class is marked as in progress before its dependencies are resolved, so a
                // dependency that leads back to it is seen as a cycle.
                visitedComponents.add(componentClass);
                try {
                    // Needs a no-argument constructor. Any failure from here to the put, including
                    // a cycle error thrown by a nested call, is wrapped in StartupException.
                    Initializer component =
                            (Initializer) componentClass.getDeclaredConstructor().newInstance();
                    List dependencies = component.dependencies();

                    if (!dependencies.isEmpty()) {
                        for (Object dependency : dependencies) {
                            // Dependencies already in the map are skipped; the others are built
                            // first, so they exist before create runs.
                            if (!componentsMap.containsKey(dependency)) {
                                initializeComponent((Class) dependency, visitedComponents);
                            }
                        }
                    }

                    Object instance = component.create(this.appContext);
                    // Removing the class after it succeeds lets a class reached by two separate
                    // paths, such as a shared dependency, be found in the map instead of being
                    // reported as a cycle.
                    visitedComponents.remove(componentClass);
                    componentsMap.put(componentClass, instance);
                    result = instance;
                } catch (Throwable e) {
                    throw new StartupException(e);
                }
            } else {
                result = componentsMap.get(componentClass);
            }

            return result;
        } finally {
            Trace.endSection();
        }
    }
}
