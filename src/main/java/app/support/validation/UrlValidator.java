/*
 * Checks syntax only; nothing is opened.
 */
package app.support.validation;

/**
 * Accepts what MediaPlayer can open: an absolute file path or a uri with a scheme.
 */
public class UrlValidator {

    public static boolean isValid(String url) {
        if (url == null || url.trim().isEmpty()) {
            return false;
        }
        return url.startsWith("/") || url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");
    }
}
