// Stand-in for the engine's utility library (uber.prime): static logging, one line per call.
package uber.prime.logger;

/**
 * Prints each log call as one line with its level and owner.
 */
public final class LoggerFacade {
    private LoggerFacade() {
    }

    public static void warnf(final String format, final Object... args) {
        log("WARN", "LoggerFacade", format, args);
    }

    static void log(final String level, final String owner, final String format, final Object... args) {
        System.out.println(level + " [" + owner + "] " + String.format(format, args));
    }
}
