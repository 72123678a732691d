// Stand-in for the engine's message bus (com.radblue): listeners by event name, posts on the caller's thread or on one daemon thread.
package com.radblue.gsa.messagebus;

import com.radblue.gsa.messagebus.events.AbstractMBEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageBus {
    private final Map<String, List<MessageBusListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Asynchronous posts run one after another, in order, on this bus's own daemon thread.
     */
    private final ExecutorService asyncPoster = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "message-bus");
        thread.setDaemon(true);
        return thread;
    });

    public interface MessageBusListener {
        void post(AbstractMBEvent event);
    }

    public void addListener(final MessageBusListener listener, final String eventName) {
        listeners.computeIfAbsent(eventName, name -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(final MessageBusListener listener) {
        listeners.values().forEach(list -> list.remove(listener));
    }

    /**
     * Hands the event to each listener of its name, on the caller's thread.
     */
    public void post(final AbstractMBEvent event) {
        for (final MessageBusListener listener : listeners.getOrDefault(event.getName(), List.of())) {
            listener.post(event);
        }
    }

    public void postAsync(final AbstractMBEvent event) {
        asyncPoster.execute(() -> post(event));
    }
}
