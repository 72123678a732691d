// Stand-in for the G2S engine (com.radblue): a standard G2S ID reader type.
package com.radblue.gsa.g2s.core.enums;

public enum G2sIdReaderType implements IdReaderType {
    MAG_CARD
}
