// Stand-in for the G2S engine (com.radblue): watches an EGM's model for the model viewer; the stand-in only holds both.
package com.radblue.gsa.g2s.datamodel;

import com.radblue.gsa.g2s.common.gui.modelviewer.ModelRepository;

public class SmartEGMModelMonitorImpl {
    private final CoreEgm egm;
    private final ModelRepository modelRepository;

    protected SmartEGMModelMonitorImpl(final CoreEgm egm, final ModelRepository modelRepository) {
        this.egm = egm;
        this.modelRepository = modelRepository;
    }

    public CoreEgm getEgm() {
        return egm;
    }
}
