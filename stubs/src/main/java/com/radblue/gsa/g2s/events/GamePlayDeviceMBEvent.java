// Stand-in for the G2S engine (com.radblue): a game-play device's bus event, such as the end of a game with its wager.
package com.radblue.gsa.g2s.events;

import com.radblue.gsa.g2s.core.types.G2sDenomId;
import com.radblue.gsa.g2s.core.types.G2sMeterValue;
import com.radblue.gsa.g2s.devices.GamePlayDevice;
import com.radblue.gsa.messagebus.MessageBusKey;
import com.radblue.gsa.messagebus.events.AbstractMBEvent;

public class GamePlayDeviceMBEvent extends AbstractMBEvent {
    private final GamePlayDevice device;
    private final G2sMeterValue wageredAmt;
    private final int totalCreditsWagered;
    private final G2sDenomId denomId;

    public GamePlayDeviceMBEvent(final MessageBusKey key, final String name, final GamePlayDevice device, final G2sMeterValue wageredAmt,
            final int totalCreditsWagered, final G2sDenomId denomId) {
        super(key, name);
        this.device = device;
        this.wageredAmt = wageredAmt;
        this.totalCreditsWagered = totalCreditsWagered;
        this.denomId = denomId;
    }

    public GamePlayDevice getDevice() {
        return device;
    }

    public G2sMeterValue getWageredAmt() {
        return wageredAmt;
    }

    public int getTotalCreditsWagered() {
        return totalCreditsWagered;
    }

    public G2sDenomId getDenomId() {
        return denomId;
    }

    @Override
    public String toDisplayable() {
        return getName() + " " + device + " wagered " + wageredAmt;
    }
}
