// Stand-in for the G2S engine (com.radblue): an ID reader type, open to vendor types.
package com.radblue.gsa.g2s.core.enums;

public interface IdReaderType {
}
