/*
 * Tests ATR game play profile and ATR progressive commands sent by the example EFT host through
 * the engine. Each test gets a fresh ATR example, because JUnit creates a new test instance per
 * method and the field starts the example. Checks cover the replies, event reports flattened to
 * "code class id" strings, host-disabled texts, the displayed message, device enable states and
 * active game denoms. The helpers clear the host's received list before each command, so every
 * check sees only that command's effects.
 */
package com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.progressive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soldafen.gsa.g2s.core.types.RtpLevelConfig;
import com.soldafen.gsa.g2s.devices.AtrGamePlayDevice;
import com.soldafen.gsa.g2s.devices.AtrProgressiveDevice;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.DeviceId;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sDenomId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;
import com.radblue.gsa.g2s.datamodel.bindings.G2sGameDenom;

import example.EgmExample;
import host.EftHost;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import support.TestEgm;
import uber.prime.utils.ClassUtil;

/** ATR game play profile and ATR progressive commands, sent by the EFT host through the engine. */
class GamePlayAndProgressiveTest {
    private final EgmExample ex = EgmExample.start("ATR");

    @Test
    void gamePlayProfileAnswersWithDeviceProfileOrUnknownDeviceError() {
        ex.eftHost.send(ex.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 2));
        final G2sMessage reply = TestEgm.last(ex, "gamePlay.gamePlayProfile");
        assertEquals("CAT2", reply.get("progPaytableCategory"));
        assertEquals(ex.gamePlay2.getGameDenoms(), reply.get("gameDenoms"));
        ex.eftHost.send(ex.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 9));
        assertEquals("G2S_APX003", TestEgm.last(ex, "gamePlay.getGamePlayProfile").getErrorCode());
        assertEquals(1, TestEgm.received(ex, "gamePlay.gamePlayProfile").size());
    }

    @Test
    void progressiveProfileAnswersWithDeviceProfile() {
        ex.eftHost.send(ex.eftHost.newRequest("progressive", "getProgressiveProfile", "progressive", 1));
        final G2sMessage reply = TestEgm.last(ex, "progressive.progressiveProfile");
        assertEquals(true, reply.get("progRtpSupported"));
        assertEquals(List.of(1, 2), reply.get("gameLevelProfiles"));
        assertEquals(List.of(new DeviceId(1), new DeviceId(2)), reply.get("associatedGamePlayDevices"));
    }

    @Test
    void progressiveStatusAnswersWithDeviceStatus() {
        ex.progressive.getStatus().setControllerConfigOk(true);
        ex.eftHost.send(ex.eftHost.newRequest("progressive", "getProgressiveStatus", "progressive", 1));
        final G2sMessage reply = TestEgm.last(ex, "progressive.progressiveStatus");
        assertEquals(true, reply.get("hostEnabled"));
        assertEquals(true, reply.get("controllerConfigOk"));
    }

    @Test
    void setProgressiveStateWithoutCabinetIsDropped() {
        final SmartEgmImpl egm = ClassUtil.newInstance(SmartEgmImpl.class, new SmartEgmConfig(new EgmId("x"), new G2SSchemaVersion("ATR")));
        final AtrProgressiveDevice progressive = new AtrProgressiveDevice(1, new G2sHost(1),
                new AtrProgressiveDevice.AtrProgressiveProfile(true, List.of(1), List.of()));
        egm.addDevice(progressive);
        final EftHost host = new EftHost(1, egm);
        egm.connect(1, host);
        egm.start();
        host.send(host.newRequest("progressive", "setProgressiveState", "progressive", 1).put("enable", false).put("disableText", "x"));
        assertTrue(host.getReceived().isEmpty());
        assertTrue(progressive.isHostEnabled());
    }

    @Test
    void setProgressiveStateFollowsHostAndLinkedGamePlay() {
        // Game play 3 is not linked to the progressive, so disabling it reaches only game play 1
        // and 2 and leaves 3 enabled.
        final AtrGamePlayDevice other = new AtrGamePlayDevice(3, new G2sHost(1), "CAT1", List.of());
        ex.egm.addDevice(other);
        setState(false, "down");
        assertEquals(false, TestEgm.last(ex, "progressive.progressiveStatus").get("hostEnabled"));
        assertEquals(List.of("G2S_PGE003 progressive 1", "G2S_GPE001 gamePlay 1", "G2S_GPE001 gamePlay 2"), events());
        assertEquals("down", ex.egm.getEgmStateManager().getHostDisabledText(ex.progressive));
        assertEquals("down", ex.egm.getEgmStateManager().getHostDisabledText(ex.gamePlay2));
        assertFalse(ex.gamePlay1.isHostEnabled());
        assertTrue(other.isHostEnabled());
        assertEquals("down", ex.egm.getDisplayedMessage());

        // A repeated disable still gets a status reply but raises no events and keeps the stored
        // text "down". The displayed message then follows "again".
        setState(false, "again");
        assertEquals(1, TestEgm.received(ex, "progressive.progressiveStatus").size());
        assertEquals(List.of(), events());
        assertEquals("down", ex.egm.getEgmStateManager().getHostDisabledText(ex.progressive));

        setState(true, "up");
        assertEquals(true, TestEgm.last(ex, "progressive.progressiveStatus").get("hostEnabled"));
        assertEquals(List.of("G2S_PGE004 progressive 1", "G2S_GPE002 gamePlay 1", "G2S_GPE002 gamePlay 2"), events());
        assertNull(ex.egm.getEgmStateManager().getHostDisabledText(ex.progressive));
        assertTrue(ex.gamePlay2.isHostEnabled());
        assertEquals("again", ex.egm.getDisplayedMessage());

        setState(false, "");
        // A disable with empty text leaves the displayed message as it was.
        assertEquals("again", ex.egm.getDisplayedMessage());
    }

    @Test
    void setControllerConfigRejectsOrAppliesConfiguration() {
        ex.egm.addDevice(new AtrProgressiveDevice(2, new G2sHost(1), new AtrProgressiveDevice.AtrProgressiveProfile(false, List.of(1), List.of())));
        // A device whose profile has progRtp unsupported gets G2S_APX008. One level config is
        // refused with SPI_PGX007 and raises no events.
        config(2, 0, "", 1);
        assertEquals("G2S_APX008", TestEgm.last(ex, "progressive.setControllerConfig").getErrorCode());

        config(1, 0, "", 1);
        assertEquals("SPI_PGX007", TestEgm.last(ex, "progressive.setControllerConfig").getErrorCode());
        assertEquals(List.of(), events());

        // Denom 5000 leaves game play 1 with only that denom and game play 2 with none, so game
        // play 2 is disabled and SPI_PGE107 is raised. Sending the same config again raises only
        // SPI_PGE107.
        config(1, 5000, "", 2);
        assertEquals(List.of(G2sDenomId.valueOf(5000)), active(ex.gamePlay1));
        assertEquals(List.of(), active(ex.gamePlay2));
        assertTrue(ex.gamePlay1.getStatus().isEgmEnabled());
        assertFalse(ex.gamePlay2.getStatus().isEgmEnabled());
        assertEquals(List.of("G2S_GPE001 gamePlay 2", "SPI_PGE107 progressive 1"), events());
        assertTrue(ex.progressive.getStatus().isControllerConfigOk());
        assertEquals(1, TestEgm.received(ex, "progressive.progressiveControllerConfigAck").size());
        config(1, 5000, "", 2);
        assertFalse(ex.gamePlay2.getStatus().isEgmEnabled());
        assertEquals(List.of("SPI_PGE107 progressive 1"), events());

        // Denom 0 turns on both of game play 1's denoms and re-enables game play 2.
        config(1, 0, "", 2);
        assertEquals(2, active(ex.gamePlay1).size());
        assertTrue(ex.gamePlay2.getStatus().isEgmEnabled());
        assertEquals(List.of("G2S_GPE002 gamePlay 2", "SPI_PGE107 progressive 1"), events());

        config(1, 1000, "CAT1", 2);
        assertEquals(List.of(G2sDenomId.valueOf(1000)), active(ex.gamePlay1));
        assertFalse(ex.gamePlay2.getStatus().isEgmEnabled());
        assertEquals(List.of("G2S_GPE001 gamePlay 2", "SPI_PGE107 progressive 1"), events());
        assertEquals("CAT1", ex.progressive.getStatus().getControllerConfig().getProgressivePaytableCategory());

        // Three levels raise SPI_PGE108 and clear controllerConfigOk. Zero levels are refused with
        // SPI_PGX007.
        config(1, 1000, "CAT1", 3);
        assertEquals(List.of("SPI_PGE108 progressive 1"), events());
        assertFalse(ex.progressive.getStatus().isControllerConfigOk());
        config(1, 1000, "CAT1", 0);
        assertEquals(List.of(), events());
        assertEquals("SPI_PGX007", TestEgm.last(ex, "progressive.setControllerConfig").getErrorCode());
    }

    private void setState(final boolean enable, final String text) {
        ex.eftHost.getReceived().clear();
        ex.eftHost.send(ex.eftHost.newRequest("progressive", "setProgressiveState", "progressive", 1).put("enable", enable).put("disableText", text));
    }

    private void config(final int device, final int denom, final String category, final int levels) {
        ex.eftHost.getReceived().clear();
        // Builds levels 1 to the given count, each with 100. For example, 2 gives (1,100) and
        // (2,100), and 0 gives an empty list.
        final List<RtpLevelConfig> levelConfigs = IntStream.rangeClosed(1, levels)
                .mapToObj(i -> new RtpLevelConfig(i, 100)).collect(Collectors.toList());
        ex.eftHost.send(ex.eftHost.newRequest("progressive", "setControllerConfig", "progressive", device).put("progressiveId", 1)
                .put("progressiveDenomId", denom).put("progressivePaytableCategory", category).put("levelConfigs", levelConfigs));
    }

    private List<String> events() {
        // Flattens each event report to "code class id", for example "G2S_GPE001 gamePlay 2".
        return TestEgm.received(ex, "eventHandler.eventReport").stream()
                .map(m -> m.get("eventCode") + " " + m.get("deviceClass") + " " + m.get("deviceId")).collect(Collectors.toList());
    }

    private static List<G2sDenomId> active(final AtrGamePlayDevice device) {
        // Lists the denom ids of the device's active denoms, in its own order.
        return device.getActiveGameDenoms().stream().map(G2sGameDenom::getDenomId).collect(Collectors.toList());
    }
}
