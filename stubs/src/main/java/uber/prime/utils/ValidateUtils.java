// Stand-in for the engine's utility library (uber.prime): argument checks that throw IllegalArgumentException.
package uber.prime.utils;

public final class ValidateUtils {
    private ValidateUtils() {
    }

    public static void notNull(final Object value, final String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notEmpty(final String value, final String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }
}
