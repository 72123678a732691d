package com.soldafen.gsa.g2s.core.util;

/**
 * An episodic gaming ticket: the system id, link type id, ID number and points it carries.
 */
public interface AtrTicketInfo {

    /**
     * Thrown when a ticket cannot be decoded or its values cannot be encoded.
     */
    class AtrTicketInfoException extends Exception {
        public AtrTicketInfoException(final String message) {
            super(message);
        }
    }
}
