// Stand-in for the G2S engine (com.radblue): one device class's transaction log, oldest entry first.
package com.radblue.gsa.g2s.datamodel.bindings;

import com.radblue.gsa.g2s.core.enums.DeviceClass;
import com.radblue.gsa.g2s.core.types.EgmId;

import java.util.ArrayList;
import java.util.List;

public class GenericEgmLog<T extends G2sLogEntry> {
    private final List<T> entries = new ArrayList<>();

    public GenericEgmLog(final EgmId egmId, final DeviceClass deviceClass) {
    }

    public synchronized T add(final T entry) {
        entries.add(entry);
        return entry;
    }

    public synchronized long getNextSequenceNumber() {
        return getLastSequence() + 1;
    }

    public synchronized long getLastSequence() {
        return entries.isEmpty() ? 0 : getLatest().getLogSequence();
    }

    public synchronized int getTotalEntries() {
        return entries.size();
    }

    public synchronized T getLatest() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    public synchronized void clear() {
        entries.clear();
    }

    /**
     * The entries the request asks for, newest first.
     */
    public synchronized List<T> getLog(final G2sLogRequest request) {
        final List<T> result = new ArrayList<>();
        for (int i = entries.size() - 1; i >= 0; i--) {
            final T entry = entries.get(i);
            if (request.getTotalEntries() != 0 && result.size() == request.getTotalEntries()) {
                break;
            }
            if (request.getLastSequence() == 0 || entry.getLogSequence() <= request.getLastSequence()) {
                result.add(entry);
            }
        }
        return result;
    }
}
