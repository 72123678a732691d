/*
 * Message-bus event for an EGM that carries either a player's host points snapshot or a logout
 * notice for an id number. Listeners tell the two apart with isLogout: the session constructor
 * copies the player's values, and the id-only constructor leaves them empty or zero.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events;

import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.CurrentEgSession;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

public class EpisodicGamingHostPointsMBEvent extends AbstractMBEvent {
    private final String idNumber;
    private final String uniqueName;
    private final int statusLevel;
    private final int hostPoints;
    private final boolean logout;

    /**
     * Copies the session's id, name, status level and total host points when the event is built,
     * so later changes to the session do not show in this event.
     */
    public EpisodicGamingHostPointsMBEvent(final EgmId egmId, final CurrentEgSession session) {
        super(egmId, "EpisodicGamingHostPointsMBEvent");
        idNumber = session.getIdNumber();
        uniqueName = session.getUniqueName();
        statusLevel = session.getStatusLevel();
        hostPoints = session.getTotalHostPoints();
        logout = false;
    }

    /**
     * Logout form: only the id number is kept, with an empty name, zero level and zero points.
     */
    public EpisodicGamingHostPointsMBEvent(final EgmId egmId, final String idNumber) {
        super(egmId, "EpisodicGamingHostPointsMBEvent");
        this.idNumber = idNumber;
        uniqueName = "";
        statusLevel = 0;
        hostPoints = 0;
        logout = true;
    }

    @SuppressWarnings("WeakerAccess")
    public int getHostPoints() {
        return hostPoints;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public String getIdNumber() {
        return idNumber;
    }

    public int getStatusLevel() {
        return statusLevel;
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public String getUniqueName() {
        return uniqueName;
    }

    public boolean isLogout() {
        return logout;
    }

    @Override
    public String toDisplayable() {
        return null;
    }

    @Override
    public String toString() {
        return "EpisodicGamingHostPointsMBEvent( idNumber=" + idNumber + ", hostPoints=" + hostPoints + ", logout=" + logout + " )";
    }
}
