// Stand-in for the engine's utility library (uber.prime): a thread body that repeats execute() while running.
package uber.prime.threads;

import uber.prime.logger.LoggerProvider;

/**
 * Runs {@link #execute()} again and again until a pass calls {@code setRunning(false)}. It counts as
 * running from construction, so a new thread is not started twice.
 */
public abstract class LongRunningThreadSkeleton extends LoggerProvider implements Runnable {
    private final String name;
    private volatile boolean running = true;

    protected LongRunningThreadSkeleton(final String name, final Object owner) {
        super(owner);
        this.name = name;
    }

    public abstract void execute();

    @Override
    public void run() {
        infof("%s started", name);
        while (running) {
            execute();
        }
        infof("%s finished", name);
    }

    public boolean isRunning() {
        return running;
    }

    protected void setRunning(final boolean running) {
        this.running = running;
    }
}
