/*
 * Null-tolerant text helpers. The version comparison builds on the lenient int parser, so any part
 * that is not a number compares as 0.
 */
package app.support;

import java.util.ArrayList;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * @return the number, or 0 when s is null or not a number
     */
    public static int parseIntSafe(String s) {
        if (s == null) {
            return 0;
        }
        try {
            // trim lets " 42 " parse as 42, and the sign is kept, so "-3" gives -3; a value beyond
            // the int range throws and so gives 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits on the literal separator and drops empty parts; a null or empty text gives an empty
     * array.
     */
    public static String[] split(String text, String separator) {
        ArrayList<String> parts = new ArrayList<>();
        if (isNotEmpty(text)) {
            int start = 0;
            // Trace for "a,,b," with ",": a is added, then the empty part between the commas and
            // the one after the last comma are skipped, giving [a, b]. The <= lets the final part
            // run to the end of the text.
            while (start <= text.length()) {
                int end = text.indexOf(separator, start);
                if (end < 0) {
                    end = text.length();
                }
                if (end > start) {
                    parts.add(text.substring(start, end));
                }
                start = end + separator.length();
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as
     * 0. A null or empty version is older than any other, and two of them are equal.
     *
     * @return below 0, 0 or above 0 as v1 is older than, equal to or newer than v2
     */
    public static int compareVersion(String v1, String v2) {
        if (isEmpty(v1) || isEmpty(v2)) {
            // Counts each side as 1 when present: empty against "1" gives 0 - 1 = -1, and two
            // empties give 0.
            return (isEmpty(v1) ? 0 : 1) - (isEmpty(v2) ? 0 : 1);
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A part that is not a number counts as 0, so "1.beta" equals both "1.0" and "1".
            int x = i < a.length ? parseIntSafe(a[i]) : 0;
            int y = i < b.length ? parseIntSafe(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
