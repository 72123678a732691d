// Stand-in for the G2S engine (com.radblue): what an outgoing command is sent on behalf of.
package com.radblue.gsa.g2s.core.types;

public interface G2sCommandSource {
    /**
     * The session id the command carries.
     */
    long getSessionId();

    /**
     * True for a request, false for a response.
     */
    boolean isRequest();
}
