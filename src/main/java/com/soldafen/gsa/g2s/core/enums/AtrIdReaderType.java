package com.soldafen.gsa.g2s.core.enums;

import com.radblue.gsa.g2s.core.enums.IdReaderType;

/**
 * The ATR ID reader types. An EPISODIC_GAMING reader takes the IDs of episodic gaming accounts.
 */
public enum AtrIdReaderType implements IdReaderType {
    EPISODIC_GAMING
}
