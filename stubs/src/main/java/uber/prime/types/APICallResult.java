// Stand-in for the engine's utility library (uber.prime): the outcome of an engine call.
package uber.prime.types;

public class APICallResult {
    private final boolean success;

    public APICallResult(final boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
