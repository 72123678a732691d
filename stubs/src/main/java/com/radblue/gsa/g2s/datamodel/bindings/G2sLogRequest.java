// Stand-in for the G2S engine (com.radblue): a host's request for log entries.
package com.radblue.gsa.g2s.datamodel.bindings;

public interface G2sLogRequest {
    /**
     * The newest sequence wanted; 0 for the newest entry.
     */
    long getLastSequence();

    /**
     * The most entries wanted; 0 for all.
     */
    int getTotalEntries();
}
