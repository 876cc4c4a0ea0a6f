/*
 * A no-argument function with two behaviours picked by kind: kind 0 checks whether a display still
 * matches a recorded rotation, and any other kind starts running a click script on the overlay.
 */
package app.overlay;

import android.view.Display;

import com.pellelio.autoclicker.data.ClickScript;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DisplayRotationAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object data;

    public DisplayRotationAction(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                Display display = (Display) target;
                OverlayDisplayGeometry geometry = (OverlayDisplayGeometry) data;
                // True only while the display is valid and its rotation equals the recorded one.
                return !display.isValid() || display.getRotation() != geometry.rotation ? false : true;
            }
            default: {
                AutoClickOverlay overlay = (AutoClickOverlay) target;
                ClickScript script = (ClickScript) data;
                // Returns at once; the script runs in the coroutine launched by runAsync.
                overlay.runAsync(null, new ScriptCoroutine(overlay, script, null, 1));
                return Unit.INSTANCE;
            }
        }
    }
}
