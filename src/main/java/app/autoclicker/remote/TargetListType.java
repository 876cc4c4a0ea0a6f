/*
 * Gson TypeToken that keeps the List of TargetPoint element type at runtime.
 */
package app.autoclicker.remote;

import com.pellelio.autoclicker.data.TargetPoint;

import java.util.List;

public final class TargetListType extends com.google.gson.reflect.TypeToken<List<? extends TargetPoint>> {
}
