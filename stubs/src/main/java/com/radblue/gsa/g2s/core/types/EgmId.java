// Stand-in for the G2S engine (com.radblue): the EGM's identifier, which also keys its message bus.
package com.radblue.gsa.g2s.core.types;

import com.radblue.gsa.messagebus.MessageBusKey;

public final class EgmId implements MessageBusKey {
    private final String value;

    public EgmId(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
