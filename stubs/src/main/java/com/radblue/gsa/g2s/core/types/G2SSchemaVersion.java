// Stand-in for the G2S engine (com.radblue): the G2S schema version the EGM speaks, with its vendor.
package com.radblue.gsa.g2s.core.types;

public final class G2SSchemaVersion {
    private final String vendor;

    public G2SSchemaVersion(final String vendor) {
        this.vendor = vendor;
    }

    public boolean isVendor(final String name) {
        return vendor.equals(name);
    }

    @Override
    public String toString() {
        return vendor;
    }
}
