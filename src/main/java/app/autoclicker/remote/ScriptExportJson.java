/*
 * Converts click scripts and their tap or swipe targets between ScriptExportBundle objects and
 * JSON. parseBundle reads one object, trying the current key name and then an older one through
 * readInt, rejects out-of-range values with IllegalArgumentException and raises zeros to one.
 * writeBundles streams bundles as a JSON array under the current key names. Because those are the
 * names parseBundle tries first, exported data parses back, apart from the script id.
 */
package app.autoclicker.remote;

import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;
import com.pellelio.autoclicker.data.TargetPoint;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class ScriptExportJson {

    public static final Gson jsonCodec = new Gson();

    // Reads an int under the current key, falling back to the older key name.
    public static int readInt(JsonObject source, String key, String fallbackKey, int defaultValue) {
        JsonElement value = source.get(key);
        // The older key is tried only when the current one is absent, so a present current key
        // wins.
        if (value == null) {
            value = source.get(fallbackKey);
        }
        if (value != null) {
            // A JSON number and a numeric string both work, so 5 and "5" give 5, while text such
            // as "5.0" makes parseInt throw NumberFormatException.
            String text = value.getAsString();
            if (text != null) {
                return Integer.parseInt(text);
            }
        }
        return defaultValue;
    }

    // Script fields may sit at the root or inside a "script" object; targets are always read from the root.
    public static ScriptExportBundle parseBundle(JsonObject root) {
        JsonObject source = root;
        // A "script" value that is not an object makes this cast throw ClassCastException.
        JsonObject scriptObj = (JsonObject) root.get("script");
        if (scriptObj != null) {
            source = scriptObj;
        }
        JsonPrimitive nameValue = (JsonPrimitive) source.get("name");
        if (nameValue.isString()) {
            int length = nameValue.getAsString().length();
            // Names of 1 to 256 chars continue; an empty, longer or non-string name falls through
            // to the IllegalArgumentException at the end.
            if (1 <= length && length < 257) {
                int stopMode = readInt(source, "stopConditionChecked", "stopMode", 0);
                int timeValue = readInt(source, "timeValue", "stopTimeSeconds", 300);
                int cycles = readInt(source, "numberOfCycles", "stopCycles", 10);
                // stopMode must be 0, 1 or 2, and time and cycles may not be negative.
                if (stopMode < 0 || stopMode >= 3) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (timeValue < 0 || cycles < 0) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Targets come from the root even when the script fields are nested, and more than
                // 1000 of them rejects the bundle.
                JsonArray targetsArray = (JsonArray) root.get("targets");
                if (targetsArray.size() > 1000) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                String scriptName = nameValue.getAsString();
                // Cuts by code points so a surrogate pair is never split: a name of 40 emoji (80
                // chars) keeps 30 emoji, which is 60 chars.
                if (Character.codePointCount(scriptName, 0, scriptName.length()) > 30) {
                    scriptName = scriptName.substring(0, scriptName.offsetByCodePoints(0, 30));
                }
                // Zero passes validation but is stored as 1, so a time of 0 becomes 1 and 0 cycles
                // become 1.
                int stopTimeSeconds = timeValue < 1 ? 1 : timeValue;
                int stopCycles = cycles < 1 ? 1 : cycles;
                JsonPrimitive antiNode = (JsonPrimitive) source.get("antiDetection");
                boolean antiDetection = antiNode != null ? antiNode.getAsBoolean() : false;
                // Every parsed script gets id 0, and any exported id is ignored.
                ClickScript script = new ClickScript(0, scriptName, stopMode, stopTimeSeconds, stopCycles, antiDetection);
                ArrayList<TargetPoint> targets = new ArrayList<>(targetsArray.size());
                for (JsonElement element : targetsArray) {
                    // A non-object entry makes getAsJsonObject throw IllegalStateException.
                    JsonObject targetObj = element.getAsJsonObject();
                    // Type, delay value and unit have no older name, since the fallback equals the
                    // key; duration also accepts durationMs.
                    int type = readInt(targetObj, "type", "type", 0);
                    int delayValue = readInt(targetObj, "delayValue", "delayValue", 300);
                    int delayUnit = readInt(targetObj, "delayUnit", "delayUnit", 0);
                    int durationMs = readInt(targetObj, "duration", "durationMs", 500);
                    // One bad target rejects the whole bundle: a type other than tap or swipe, a
                    // negative delay, a unit outside 0 to 2, or a negative duration.
                    if (type != TargetPoint.TYPE_TAP && type != TargetPoint.TYPE_SWIPE) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    if (delayValue < 0 || delayUnit < 0 || delayUnit >= 3) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    if (durationMs < 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    // Coordinates default to -1 when both names are absent, and they are not
                    // range-checked.
                    int x = readInt(targetObj, "xPos", "x", -1);
                    int y = readInt(targetObj, "yPos", "y", -1);
                    int endX = readInt(targetObj, "xPos1", "endX", -1);
                    int endY = readInt(targetObj, "yPos1", "endY", -1);
                    // Like time and cycles, a delay of 0 is stored as 1.
                    int storedDelay = delayValue < 1 ? 1 : delayValue;
                    targets.add(new TargetPoint(type, x, y, endX, endY, storedDelay, delayUnit, durationMs));
                }
                return new ScriptExportBundle(script, targets);
            }
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    // Writes all bundles as one JSON array, one object per script.
    public static void writeBundles(BufferedWriter bufferedWriter, kotlin.sequences.Sequence source) throws IOException {
        Gson codec = jsonCodec;
        // The writer is neither flushed nor closed here; ScriptExportTask closes its
        // BufferedWriter afterwards.
        JsonWriter writer = codec.newJsonWriter(bufferedWriter);
        writer.beginArray();
        // The sequence is pulled one bundle at a time, so any mapping step attached to it runs
        // between written objects.
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            ScriptExportBundle bundle = (ScriptExportBundle) iterator.next();
            ClickScript script = bundle.getScript();
            Iterable targets = bundle.getTargets();
            ArrayList targetMaps = new ArrayList<>(bundle.getTargets().size());
            Iterator targetIterator = targets.iterator();
            while (targetIterator.hasNext()) {
                TargetPoint point = (TargetPoint) targetIterator.next();
                // mapOf keeps pair order, so keys are written in this order under the names
                // parseBundle tries first.
                targetMaps.add(MapsKt.mapOf(
                        new Pair("type", point.getType()),
                        new Pair("xPos", point.getX()),
                        new Pair("yPos", point.getY()),
                        new Pair("xPos1", point.getEndX()),
                        new Pair("yPos1", point.getEndY()),
                        new Pair("delayValue", point.getDelayValue()),
                        new Pair("delayUnit", point.getDelayUnit()),
                        new Pair("duration", point.getDurationMs())));
            }
            // Encoding as Object.class lets Gson pick each value's runtime type.
            codec.toJson(MapsKt.mapOf(
                    new Pair("id", script.getId()),
                    new Pair("name", script.getName()),
                    new Pair("stopConditionChecked", script.getStopMode()),
                    new Pair("timeValue", script.getStopTimeSeconds()),
                    new Pair("numberOfCycles", script.getStopCycles()),
                    new Pair("antiDetection", script.getAntiDetection()),
                    new Pair("targets", targetMaps)), Object.class, writer);
        }
        // An empty sequence still writes [].
        writer.endArray();
    }
}
