// Stand-in for the G2S engine (com.radblue): a G2S device identifier, compared by value.
package com.radblue.gsa.g2s.core.types;

public final class DeviceId {
    private final int value;

    public DeviceId(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toDisplayable() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof DeviceId && ((DeviceId) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
