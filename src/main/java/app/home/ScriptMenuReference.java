/*
 * Adapts a bound Kotlin function reference to the row action handler: onItemAction forwards to
 * invoke, which casts the stored receiver to MainActivity and its two arguments to View and
 * ScriptSummary, calls showScriptMenu, and returns Unit as a Function2 must. Every argument except
 * kind is passed on to FunctionReferenceImpl.
 */
package app.home;

import android.view.View;

import com.pellelio.autoclicker.ui.activities.MainActivity;

import app.autoclicker.remote.ScriptSummary;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Bound reference to MainActivity.showScriptMenu(View, ScriptSummary), used as a row's action handler. */
public final class ScriptMenuReference extends FunctionReferenceImpl implements Function2, ScriptActionHandler {

    public ScriptMenuReference(int arity, Object receiver, Class owner, String name, String signature, int flags,
                               int kind) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object view, Object summary) {
        ((MainActivity) this.receiver).showScriptMenu((View) view, (ScriptSummary) summary);
        return Unit.INSTANCE;
    }

    @Override
    public final void onItemAction(View view, Object summary) {
        invoke(view, summary);
    }
}
