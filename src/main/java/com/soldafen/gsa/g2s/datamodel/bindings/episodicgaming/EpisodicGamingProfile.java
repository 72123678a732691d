/*
 * Holds the fixed profile figures of an episodic gaming device, which EpisodicGamingDevice reads
 * back through its getSystemId and getLinkTypeId.
 */
package com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming;

import java.util.List;

/**
 * An episodic gaming device's profile: its system id, link type id and game profiles.
 */
public class EpisodicGamingProfile {
    /**
     * Boxed, so it may be null, unlike the link type id.
     */
    private final Integer systemId;
    private final int linkTypeId;
    private final List<EpisodicGameProfile> gameProfiles;

    public EpisodicGamingProfile(final Integer systemId, final int linkTypeId, final List<EpisodicGameProfile> gameProfiles) {
        this.systemId = systemId;
        this.linkTypeId = linkTypeId;
        // The list is kept as passed in, and the getter returns that same list.
        this.gameProfiles = gameProfiles;
    }

    public Integer getSystemId() {
        return systemId;
    }

    public int getLinkTypeId() {
        return linkTypeId;
    }

    public List<EpisodicGameProfile> getGameProfiles() {
        return gameProfiles;
    }
}
