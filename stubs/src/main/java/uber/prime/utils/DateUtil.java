// Stand-in for the engine's utility library (uber.prime): the current date and time.
package uber.prime.utils;

import java.util.Calendar;

public final class DateUtil {
    private DateUtil() {
    }

    public static Calendar newInstance() {
        return Calendar.getInstance();
    }
}
