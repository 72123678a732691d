// Stand-in for the G2S engine (com.radblue): the standard G2S device classes the engine knows.
package com.radblue.gsa.g2s.core.enums;

public enum G2sDeviceClass implements DeviceClass {
    CABINET("cabinet"),
    COMMUNICATIONS("communications"),
    EVENT_HANDLER("eventHandler"),
    GAME_PLAY("gamePlay"),
    ID_READER("idReader"),
    PROGRESSIVE("progressive");

    private final String g2sName;

    G2sDeviceClass(final String g2sName) {
        this.g2sName = g2sName;
    }

    @Override
    public String getName() {
        return g2sName;
    }
}
