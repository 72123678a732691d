package com.soldafen.gsa.g2s.core.enums;

import com.radblue.gsa.g2s.core.enums.DeviceClass;

/**
 * The ATR vendor device classes.
 */
public enum ATRDeviceClass implements DeviceClass {
    ATR_EPISODIC_GAMING("episodicGaming");

    private final String g2sName;

    ATRDeviceClass(final String g2sName) {
        this.g2sName = g2sName;
    }

    @Override
    public String getName() {
        return g2sName;
    }
}
