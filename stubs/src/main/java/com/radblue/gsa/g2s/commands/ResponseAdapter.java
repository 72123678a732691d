// Stand-in for the G2S engine (com.radblue): makes a reply carry the session id of the request it answers.
package com.radblue.gsa.g2s.commands;

import com.radblue.gsa.g2s.core.types.G2sCommandSource;

public class ResponseAdapter implements G2sCommandSource {
    private final long sessionId;

    public ResponseAdapter(final AbstractG2SCommand request) {
        this.sessionId = request.getMessage().getSessionId();
    }

    @Override
    public long getSessionId() {
        return sessionId;
    }

    @Override
    public boolean isRequest() {
        return false;
    }
}
