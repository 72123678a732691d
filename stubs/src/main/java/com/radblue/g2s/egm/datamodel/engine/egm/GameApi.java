// Stand-in for the G2S engine (com.radblue): results of the engine's game API calls.
package com.radblue.g2s.egm.datamodel.engine.egm;

public interface GameApi {
    class ApiResult extends SmartEgm.SmartEgmCallResult {
        public ApiResult(final boolean error, final String errorText) {
            super(error, errorText);
        }
    }
}
