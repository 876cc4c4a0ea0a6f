package app.text;

/**
 * String joins the callers make out of line.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** prefix followed by the decimal number, e.g. a per-script preference key. */
    public static String concat(String prefix, int number) {
        return prefix + number;
    }

    /** The three parts joined in order. */
    public static String format(String first, String second, String third) {
        return first + second + third;
    }
}
