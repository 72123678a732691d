// Stand-in for the G2S engine (com.radblue): an entry of a G2S transaction log.
package com.radblue.gsa.g2s.datamodel.bindings;

public interface G2sLogEntry {
    long getLogSequence();
}
