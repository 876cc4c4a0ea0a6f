/*
 * Limits an edit field to 30 code points by cutting each insertion down to the room left by the
 * text outside the replaced range.
 */
package app.dialog;

import android.text.InputFilter;
import android.text.Spanned;

public final class MaxCodePointsFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int prefix = Character.codePointCount(dest, 0, dstart);
        int suffix = Character.codePointCount(dest, dend, dest.length());
        // Example: the field holds 28 code points and nothing is being replaced. A paste of 5 then
        // finds remaining 2, so only its first two code points are kept.
        int remaining = 30 - prefix - suffix;
        int incoming = Character.codePointCount(source, start, end);
        // Returning null accepts the source unchanged; an empty string rejects it entirely.
        if (incoming == 0 || incoming <= remaining) {
            return null;
        }
        if (remaining <= 0) {
            return "";
        }
        return source.subSequence(start, Character.offsetByCodePoints(source, start, remaining));
    }
}
