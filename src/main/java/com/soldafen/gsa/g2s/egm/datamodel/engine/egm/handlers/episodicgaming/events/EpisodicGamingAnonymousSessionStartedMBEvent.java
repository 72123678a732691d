/*
 * Message-bus event, keyed by a MessageBusKey, announcing that an anonymous episodic gaming
 * session started; it carries no data beyond its key and fixed event name.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.episodicgaming.events;

import com.radblue.gsa.messagebus.MessageBusKey;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

public class EpisodicGamingAnonymousSessionStartedMBEvent extends AbstractMBEvent {
    public EpisodicGamingAnonymousSessionStartedMBEvent(final MessageBusKey key) {
        super(key, "EpisodicGamingAnonymousSessionStarted");
    }

    @Override
    public String toDisplayable() {
        return "EpisodicGamingAnonymousSessionStartedMBEvent";
    }
}
