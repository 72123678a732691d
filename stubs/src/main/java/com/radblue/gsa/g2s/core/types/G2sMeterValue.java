// Stand-in for the G2S engine (com.radblue): an immutable meter amount in millicents.
package com.radblue.gsa.g2s.core.types;

public final class G2sMeterValue {
    public static final G2sMeterValue ZERO = new G2sMeterValue(0);

    private final long value;

    public G2sMeterValue(final long value) {
        this.value = value;
    }

    public G2sMeterValue addTo(final G2sMeterValue other) {
        return new G2sMeterValue(value + other.value);
    }

    public double toDouble() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
