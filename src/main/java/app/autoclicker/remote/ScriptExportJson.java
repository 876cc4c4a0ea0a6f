package app.autoclicker.remote;

import com.pellelio.autoclicker.data.ClickScript;
import com.pellelio.autoclicker.data.ScriptExportBundle;
import com.pellelio.autoclicker.data.TargetPoint;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class ScriptExportJson {

    public static final V0.n_2 jsonCodec = new V0.n_2();

    // Reads an int under the current key, falling back to the older key name.
    public static int readInt(V0.t_2 source, String key, String fallbackKey, int defaultValue) {
        // The current key wins whenever it is present, and the fallback is read only when it is
        // absent. A value that is present but not numeric throws NumberFormatException instead of
        // using the default.
        V0.q_2 value = source.c(key);
        if (value == null) {
            value = source.c(fallbackKey);
        }
        if (value != null) {
            String text = value.b();
            if (text != null) {
                return Integer.parseInt(text);
            }
        }
        return defaultValue;
    }

    // Script fields may sit at the root or inside a "script" object; targets are always read from the root.
    public static ScriptExportBundle parseBundle(V0.t_2 root) {
        V0.t_2 source = root;
        V0.t_2 scriptObj = (V0.t_2) root.a.get("script");
        if (scriptObj != null) {
            source = scriptObj;
        }
        // The name must be a string of 1 to 256 UTF-16 units. Anything else ends at the throw at
        // the bottom.
        V0.v_2 nameValue = (V0.v_2) source.a.get("name");
        if (nameValue.a instanceof String) {
            int length = nameValue.b().length();
            if (1 <= length && length < 257) {
                // Stop mode must be 0, 1 or 2. Time and cycles may be zero here but are raised to
                // 1 below.
                int stopMode = readInt(source, "stopConditionChecked", "stopMode", 0);
                int timeValue = readInt(source, "timeValue", "stopTimeSeconds", 300);
                int cycles = readInt(source, "numberOfCycles", "stopCycles", 10);
                if (stopMode < 0 || stopMode >= 3) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                if (timeValue < 0 || cycles < 0) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                V0.p_2 targetsArray = (V0.p_2) root.a.get("targets");
                // More than 1000 targets rejects the whole bundle before any target is read.
                if (targetsArray.a.size() > 1000) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                String scriptName = nameValue.b();
                // Truncation counts code points, so a surrogate pair is never split. For example,
                // 40 emoji (80 chars) become 30 emoji (60 chars).
                if (Character.codePointCount(scriptName, 0, scriptName.length()) > 30) {
                    scriptName = scriptName.substring(0, scriptName.offsetByCodePoints(0, 30));
                }
                int stopTimeSeconds = timeValue < 1 ? 1 : timeValue;
                int stopCycles = cycles < 1 ? 1 : cycles;
                V0.v_2 antiNode = (V0.v_2) source.a.get("antiDetection");
                // A missing antiDetection flag means false.
                boolean antiDetection = antiNode != null ? antiNode.d() : false;
                // Imported scripts always get id 0. Any id in the file is ignored.
                ClickScript script = new ClickScript(0, scriptName, stopMode, stopTimeSeconds, stopCycles, antiDetection);
                ArrayList<TargetPoint> targets = new ArrayList<>(m1.f_2.H(targetsArray));
                // One invalid target aborts the whole import, and no partial bundle is returned.
                for (Object element : targetsArray.a) {
                    V0.t_2 obj = ((V0.q_2) element).a();
                    int type = readInt(obj, "type", "type", 0);
                    int delayValue = readInt(obj, "delayValue", "delayValue", 300);
                    int delayUnit = readInt(obj, "delayUnit", "delayUnit", 0);
                    int durationMs = readInt(obj, "duration", "durationMs", 500);
                    if (type != 0 && type != 1) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    if (delayValue < 0 || delayUnit < 0 || delayUnit >= 3) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    if (durationMs < 0) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                    }
                    // Coordinates default to -1 when absent and are not range-checked.
                    int x = readInt(obj, "xPos", "x", -1);
                    int y = readInt(obj, "yPos", "y", -1);
                    int endX = readInt(obj, "xPos1", "endX", -1);
                    int endY = readInt(obj, "yPos1", "endY", -1);
                    // A zero delay is stored as 1, matching the clamp on stop time and cycles.
                    int delayValue2 = delayValue < 1 ? 1 : delayValue;
                    targets.add(new TargetPoint(type, x, y, endX, endY, delayValue2, delayUnit, durationMs));
                }
                return new ScriptExportBundle(script, targets);
            }
        }
        throw new IllegalArgumentException("Failed requirement.".toString());
    }

    // Writes all bundles as one JSON array, one object per script.
    public static void writeBundles(BufferedWriter bufferedWriter, C1.i_2 source) throws IOException {
        V0.n_2 codec = jsonCodec;
        d1.b_2 writer = codec.e(bufferedWriter);
        writer.b();
        Iterator iterator = ((Iterable) source.a.b).iterator();
        while (iterator.hasNext()) {
            ScriptExportBundle bundle = (ScriptExportBundle) source.b.h(iterator.next());
            ClickScript script = bundle.getScript();
            Iterable targets = bundle.getTargets();
            ArrayList targetMaps = new ArrayList<>(m1.f_2.H(targets));
            Iterator targetIterator = targets.iterator();
            while (targetIterator.hasNext()) {
                TargetPoint point = (TargetPoint) targetIterator.next();
                targetMaps.add(m1.o_2.H(
                        new l1.a_2("type", point.getType()),
                        new l1.a_2("xPos", point.getX()),
                        new l1.a_2("yPos", point.getY()),
                        new l1.a_2("xPos1", point.getEndX()),
                        new l1.a_2("yPos1", point.getEndY()),
                        new l1.a_2("delayValue", point.getDelayValue()),
                        new l1.a_2("delayUnit", point.getDelayUnit()),
                        new l1.a_2("duration", point.getDurationMs())));
            }
            // These are the primary key names that readInt tries first, so parseBundle can read
            // this output back. The written id is ignored on import.
            codec.h(m1.o_2.H(
                    new l1.a_2("id", script.getId()),
                    new l1.a_2("name", script.getName()),
                    new l1.a_2("stopConditionChecked", script.getStopMode()),
                    new l1.a_2("timeValue", script.getStopTimeSeconds()),
                    new l1.a_2("numberOfCycles", script.getStopCycles()),
                    new l1.a_2("antiDetection", script.getAntiDetection()),
                    new l1.a_2("targets", targetMaps)), Object.class, writer);
        }
        writer.e();
    }
}
