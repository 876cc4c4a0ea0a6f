/*
 * Gson TypeToken that keeps the List of ClickScript element type at runtime.
 */
package app.autoclicker.remote;

import com.pellelio.autoclicker.data.ClickScript;

import java.util.List;

public final class ScriptListType extends com.google.gson.reflect.TypeToken<List<? extends ClickScript>> {
}
