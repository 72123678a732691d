// Stand-in for the engine's message bus (com.radblue): one bus per key (per EGM).
package com.radblue.gsa.messagebus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageBusFactoryImpl {
    private static final MessageBusFactoryImpl INSTANCE = new MessageBusFactoryImpl();

    private final Map<MessageBusKey, MessageBus> buses = new ConcurrentHashMap<>();

    private MessageBusFactoryImpl() {
    }

    public static MessageBusFactoryImpl getInstance() {
        return INSTANCE;
    }

    public MessageBus getInstance(final MessageBusKey key) {
        return buses.computeIfAbsent(key, k -> new MessageBus());
    }
}
