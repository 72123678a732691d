// Stand-in for the G2S engine (com.radblue): an EGM as the model monitor sees it.
package com.radblue.gsa.g2s.datamodel;

public interface CoreEgm {
}
