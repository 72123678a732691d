/*
 * Adds no behaviour to its base monitor; the marked constructor passes the EGM and model
 * repository straight through for ClassUtil's new-instance lookup.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import com.radblue.gsa.g2s.common.gui.modelviewer.ModelRepository;
import com.radblue.gsa.g2s.datamodel.CoreEgm;
import com.radblue.gsa.g2s.datamodel.SmartEGMModelMonitorImpl;

import uber.prime.utils.ClassUtil;

public class SmartEGMModelMonitor extends SmartEGMModelMonitorImpl {

	@ClassUtil.NewInstanceConstructor
	public SmartEGMModelMonitor(final CoreEgm egm, final ModelRepository modelRepository) {
		super(egm, modelRepository);
	}
}
