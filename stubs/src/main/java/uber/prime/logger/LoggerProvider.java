// Stand-in for the engine's utility library (uber.prime): logging methods for a class and its owner.
package uber.prime.logger;

/**
 * Gives a subclass infof, warnf, errorf and debugf, logged under its owner's class name.
 */
public class LoggerProvider {
    private final Object owner;

    protected LoggerProvider() {
        this.owner = this;
    }

    protected LoggerProvider(final Object owner) {
        this.owner = owner;
    }

    protected void infof(final String format, final Object... args) {
        LoggerFacade.log("INFO", owner.getClass().getSimpleName(), format, args);
    }

    protected void warnf(final String format, final Object... args) {
        LoggerFacade.log("WARN", owner.getClass().getSimpleName(), format, args);
    }

    protected void errorf(final String format, final Object... args) {
        LoggerFacade.log("ERROR", owner.getClass().getSimpleName(), format, args);
    }

    protected void debugf(final String format, final Object... args) {
        LoggerFacade.log("DEBUG", owner.getClass().getSimpleName(), format, args);
    }
}
