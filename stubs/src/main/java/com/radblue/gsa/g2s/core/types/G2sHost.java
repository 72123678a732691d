// Stand-in for the G2S engine (com.radblue): a G2S host; as a command source it opens a new session each time.
package com.radblue.gsa.g2s.core.types;

import java.util.concurrent.atomic.AtomicLong;

public final class G2sHost implements G2sCommandSource {
    private static final AtomicLong NEXT_SESSION_ID = new AtomicLong();

    private final int hostId;

    public G2sHost(final int hostId) {
        this.hostId = hostId;
    }

    public int getHostId() {
        return hostId;
    }

    @Override
    public long getSessionId() {
        return NEXT_SESSION_ID.incrementAndGet();
    }

    @Override
    public boolean isRequest() {
        return true;
    }

    @Override
    public String toString() {
        return "host " + hostId;
    }
}
