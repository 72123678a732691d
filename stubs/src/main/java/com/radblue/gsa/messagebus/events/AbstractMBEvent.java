// Stand-in for the engine's message bus (com.radblue): a named event on an EGM's bus.
package com.radblue.gsa.messagebus.events;

import com.radblue.gsa.messagebus.MessageBusKey;

public abstract class AbstractMBEvent {
    private final String name;

    protected AbstractMBEvent(final MessageBusKey key, final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEvent(final String eventName) {
        return name.equals(eventName);
    }

    public abstract String toDisplayable();
}
