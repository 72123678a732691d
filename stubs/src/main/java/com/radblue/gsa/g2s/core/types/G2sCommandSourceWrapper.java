// Stand-in for the G2S engine (com.radblue): fixes a request's session id before it is sent, so a reply can be matched.
package com.radblue.gsa.g2s.core.types;

public final class G2sCommandSourceWrapper implements G2sCommandSource {
    private final long sessionId;

    public G2sCommandSourceWrapper(final G2sCommandSource source) {
        this.sessionId = source.getSessionId();
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isRequest() {
        return true;
    }
}
