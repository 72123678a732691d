// Stand-in for the G2S engine (com.radblue): the state of a host's communications device.
package com.radblue.gsa.g2s.core.enums;

public enum CommunicationsState {
    CLOSED,
    ONLINE
}
