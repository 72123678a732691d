/*
 * Starts the example EGM for the ATR variant and checks what the host side sees. The first test
 * checks that the engine built the plug-in's own classes in place of its defaults, and that the
 * model monitor points back to the same EGM. The other two tests send requests through the EFT
 * host and read back the messages it received. A profile request gets its reply, while requests
 * for a class with no registered handler, or requests lacking a device or the request flag, get
 * nothing back.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.EventProcessorFast;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.LogManager;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.SmartEGMModelMonitor;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.handlers.idreader.IdReaderCommandHandlerAtr;
import com.radblue.gsa.g2s.core.messages.G2sMessage;

import java.util.List;

import org.junit.jupiter.api.Test;

import support.TestEgm;

/** The host loads the plug-in through its registration and delivers host commands to it by name. */
class PluginStartTest {

    @Test
    void theStartCreatesThePluginClassesThroughTheRegistration() {
        final EgmExample example = EgmExample.start("ATR");

        assertInstanceOf(SmartEgmImpl.class, example.egm);
        assertInstanceOf(LogManager.class, example.egm.getLogManager());
        assertInstanceOf(EventProcessorFast.class, example.egm.getEventProcessor());
        assertInstanceOf(SmartEGMModelMonitor.class, example.egm.getModelMonitor());
        assertSame(example.egm, example.egm.getModelMonitor().getEgm());
        // The master command handler returns whatever its createIdReaderCommandHandler produced,
        // so this assertion checks the plug-in's factory choice.
        assertInstanceOf(IdReaderCommandHandlerAtr.class, TestEgm.idReaderHandler(example));
        // The licence stand-in refuses episodicGaming.
        assertNull(TestEgm.master(example).getEpisodicGamingCommandHandler());
    }

    @Test
    void aHostCommandReachesTheAtrHandlerByName() {
        final EgmExample example = EgmExample.start("ATR");
        // Delivery builds the method name from the command class and the command name, raising the
        // command's first letter: gamePlay plus getGamePlayProfile gives
        // gamePlayGetGamePlayProfile.
        final G2sMessage request = example.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 2);

        example.eftHost.send(request);

        final G2sMessage reply = TestEgm.last(example, "gamePlay.gamePlayProfile");
        assertEquals("CAT2", reply.get("progPaytableCategory"));
        // A matching session ID ties the reply to this request rather than to any other gamePlay
        // message.
        assertEquals(request.getSessionId(), reply.getSessionId());
        assertFalse(reply.isRequest());
    }

    @Test
    void commandsWithoutTheirHandlerOrNotRequestsNamingADeviceAreNotAnswered() {
        final EgmExample example = EgmExample.start("ATR");

        // As the episodic gaming handler is not registered here, handles finds no handler of that
        // class, so delivery only logs a warning.
        example.eftHost.send(example.eftHost.newRequest("episodicGaming", "getEpisodicStatus", "episodicGaming", 1));
        // This request and the next still route to gamePlayGetGamePlayProfile, so their silence
        // must come from the handler. Delivery logs a request rejected with
        // InvalidRequestException and does not answer it.
        example.eftHost.send(example.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 1).setDevice(null));
        example.eftHost.send(example.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 1).setRequest(false));

        // An empty list shows that none of the three sends produced any message, not even a G2S
        // error.
        assertEquals(List.of(), example.eftHost.getReceived());
    }
}
