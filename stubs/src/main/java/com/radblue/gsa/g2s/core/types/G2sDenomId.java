// Stand-in for the G2S engine (com.radblue): a denomination in millicents, interned so equal values are the same instance.
package com.radblue.gsa.g2s.core.types;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class G2sDenomId {
    private static final Map<Long, G2sDenomId> VALUES = new ConcurrentHashMap<>();

    public static final G2sDenomId ZERO = valueOf(0);

    private final long value;

    private G2sDenomId(final long value) {
        this.value = value;
    }

    public static G2sDenomId valueOf(final long value) {
        return VALUES.computeIfAbsent(value, G2sDenomId::new);
    }

    public double toDouble() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
