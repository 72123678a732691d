// Stand-in for the G2S engine (com.radblue): an EGM's log manager; the stand-in keeps only the transaction ids.
package com.radblue.gsa.g2s.datamodel;

import com.radblue.gsa.g2s.core.types.EgmId;

import java.util.concurrent.atomic.AtomicLong;

public class LogManager {
    private final AtomicLong lastTransactionId = new AtomicLong();

    protected LogManager(final EgmId egmId) {
    }

    /**
     * Each call gives the EGM's next transaction id.
     */
    protected long getTransactionId() {
        return lastTransactionId.incrementAndGet();
    }

    public void masterReset() {
        lastTransactionId.set(0);
    }
}
