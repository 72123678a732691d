// Stand-in for the G2S engine (com.radblue): a G2S device class, open to vendor classes.
package com.radblue.gsa.g2s.core.enums;

public interface DeviceClass {
    /**
     * The G2S class name, as in command classes (for example "gamePlay").
     */
    String getName();
}
