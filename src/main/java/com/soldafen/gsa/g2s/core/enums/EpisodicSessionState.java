package com.soldafen.gsa.g2s.core.enums;

/**
 * The state of the session an episodic gaming log entry records.
 */
public enum EpisodicSessionState {
    SESSION_OPEN,
    SESSION_CLOSED
}
