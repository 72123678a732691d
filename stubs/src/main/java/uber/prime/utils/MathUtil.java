// Stand-in for the engine's utility library (uber.prime): shared numeric constants.
package uber.prime.utils;

public final class MathUtil {
    public static final Double DOUBLE_ZERO = 0.0;

    private MathUtil() {
    }
}
