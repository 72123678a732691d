/*
 * Adds nothing to its base class; the marked constructor only forwards the configuration to the
 * base constructor.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm;

import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;

import uber.prime.utils.ClassUtil;

public class SmartEgmImpl extends com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmImpl {

	@ClassUtil.NewInstanceConstructor
	public SmartEgmImpl(final SmartEgmConfig config) {
		super(config);
	}
}
