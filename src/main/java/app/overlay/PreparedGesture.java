/*
 * Value type pairing a built GestureDescription with an x and y coordinate. Two values are equal
 * when their descriptions are equal under equals and both coordinates match.
 */
package app.overlay;

import android.accessibilityservice.GestureDescription;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedGesture {
    public final GestureDescription description;
    public final int x;
    public final int y;

    public PreparedGesture(GestureDescription description, int x, int y) {
        this.description = description;
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreparedGesture)) {
            return false;
        }
        PreparedGesture preparedGesture = (PreparedGesture) obj;
        // Intrinsics.areEqual treats two null descriptions as equal and otherwise calls equals on
        // the first.
        return Intrinsics.areEqual(this.description, preparedGesture.description)
                && this.x == preparedGesture.x
                && this.y == preparedGesture.y;
    }

    @Override
    public int hashCode() {
        // The hash is (descriptionHash * 31 + x) * 31 + y, the same fields equals compares.
        int i = this.description.hashCode() * 31;
        int i1 = (Integer.hashCode(this.x) + i) * 31;
        return Integer.hashCode(this.y) + i1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("PreparedGesture(description=");
        sb.append(this.description);
        sb.append(", x=");
        sb.append(this.x);
        sb.append(", y=");
        sb.append(this.y);
        sb.append(")");
        return sb.toString();
    }
}
