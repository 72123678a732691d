// Stand-in for the engine's utility library (uber.prime): a fixed duration that can be slept.
package uber.prime.types;

public final class UberDuration {
    public static final UberDuration C_30_SECONDS = new UberDuration(30_000);

    private final long millis;

    private UberDuration(final long millis) {
        this.millis = millis;
    }

    /**
     * Sleeps for this duration. An interrupt ends the sleep early and stays set on the thread.
     */
    public void sleep() {
        try {
            Thread.sleep(millis);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
