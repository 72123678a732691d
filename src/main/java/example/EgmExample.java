/*
 * Builds a complete example EGM with this plug-in's devices and the EFT host object, for main and
 * the tests to drive. The private constructor creates the EGM from its config and gives the host
 * one account and one set of episodic parameters. It then adds every device and subscribes the
 * event codes, and only after that connects the host and sets communications online. start adds
 * egm.start on top of this. The fields are public so tests can reach each device and the host
 * directly.
 */
package example;

import com.soldafen.gsa.g2s.core.enums.AtrIdReaderType;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGameProfile;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicGamingProfile;
import com.soldafen.gsa.g2s.datamodel.bindings.episodicgaming.EpisodicParamsInfo;
import com.soldafen.gsa.g2s.devices.AtrGamePlayDevice;
import com.soldafen.gsa.g2s.devices.AtrIdReaderDevice;
import com.soldafen.gsa.g2s.devices.AtrProgressiveDevice;
import com.soldafen.gsa.g2s.devices.EpisodicGamingDevice;
import com.soldafen.gsa.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.radblue.g2s.egm.datamodel.engine.egm.SmartEgmImpl;
import com.radblue.gsa.g2s.core.enums.CommunicationsState;
import com.radblue.gsa.g2s.core.enums.G2sIdReaderType;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.EgmId;
import com.radblue.gsa.g2s.core.types.G2SSchemaVersion;
import com.radblue.gsa.g2s.core.types.G2sDenomId;
import com.radblue.gsa.g2s.core.types.G2sHost;
import com.radblue.gsa.g2s.datamodel.SmartEgmConfig;
import com.radblue.gsa.g2s.datamodel.bindings.G2sGameDenom;
import com.radblue.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.radblue.gsa.g2s.devices.AbstractDevice;
import com.radblue.gsa.g2s.devices.CabinetDevice;
import com.radblue.gsa.g2s.devices.CommunicationsDevice;
import com.radblue.gsa.g2s.devices.EventHandlerDevice;
import com.radblue.gsa.g2s.devices.IdReaderDevice;

import host.EftHost;

import java.time.Instant;
import java.util.List;

import uber.prime.utils.ClassUtil;

/**
 * The host's part: an EGM with this plug-in and its devices, connected to the EFT host stand-in.
 */
public final class EgmExample {
    public static final int HOST_ID = 1;
    /**
     * There are thirteen codes: the five that begin with ATR_EGE1 are subscribed with the flag
     * true, and the other eight with false.
     */
    private static final String[] EVENT_CODES = {"G2S_GPE001", "G2S_GPE002", "G2S_PGE003", "G2S_PGE004", "SPI_PGE107", "SPI_PGE108",
        "ATR_EGE003", "ATR_EGE004", "ATR_EGE101", "ATR_EGE102", "ATR_EGE103", "ATR_EGE104", "ATR_EGE105"};

    public final SmartEgmImpl egm;
    public final EftHost eftHost;
    public final CommunicationsDevice communications;
    public final EventHandlerDevice eventHandler;
    public final AtrIdReaderDevice egIdReader;
    public final IdReaderDevice standardIdReader;
    public final AtrGamePlayDevice gamePlay1;
    public final AtrGamePlayDevice gamePlay2;
    public final AtrProgressiveDevice progressive;
    public final EpisodicGamingDevice episodicGaming;

    private EgmExample(final String schemaVendor) {
        final G2sHost host = new G2sHost(HOST_ID);
        // ClassUtil builds the engine's SmartEgmImpl from a config holding the EGM id and a schema
        // version with the caller's vendor.
        egm = ClassUtil.newInstance(SmartEgmImpl.class, new SmartEgmConfig(new EgmId("ATR_EGM_001"), new G2SSchemaVersion(schemaVendor)));
        eftHost = new EftHost(HOST_ID, egm);
        // The log test expects a session opened for this account to carry ID number 1001.
        eftHost.addAccount("1001", "alice", "secret", 250);
        // The formula and thresholds follow the RPN test's rules: 50 wagered credits give 50 × 10
        // = 500 points, which reaches the second threshold and so status level 2.
        eftHost.setEpisodicParams(new EpisodicParamsInfo(7, "ATR Link", "wageredCredits 10 *", Instant.now(), 100, 500, 1000));

        communications = add(new CommunicationsDevice(host));
        add(new CabinetDevice(1, host));
        eventHandler = add(new EventHandlerDevice(1, host));
        for (final String eventCode : EVENT_CODES) {
            // Episodic gaming events carry their episodic log entry.
            eventHandler.addSubscription(new EventHandlerDeviceEventSubscription(eventCode, eventCode.startsWith("ATR_EGE1")));
        }
        // ID reader 1 is the episodic reader that the tests log in through; reader 2 is a standard
        // magnetic card reader.
        egIdReader = add(new AtrIdReaderDevice(1, host, AtrIdReaderType.EPISODIC_GAMING));
        standardIdReader = add(new IdReaderDevice(2, host, G2sIdReaderType.MAG_CARD));
        // Game play 1 has two active denominations and game play 2 has one, so getActiveGameDenoms
        // returns the whole list for each.
        gamePlay1 = add(new AtrGamePlayDevice(1, host, "CAT1", List.of(new G2sGameDenom(G2sDenomId.valueOf(1000), true),
                new G2sGameDenom(G2sDenomId.valueOf(5000), true))));
        gamePlay2 = add(new AtrGamePlayDevice(2, host, "CAT2", List.of(new G2sGameDenom(G2sDenomId.valueOf(1000), true))));
        // Both game-play devices are associated, so isDeviceInConfiguration is true for each of
        // them.
        progressive = add(new AtrProgressiveDevice(1, host, new AtrProgressiveDevice.AtrProgressiveProfile(true, List.of(1, 2),
                List.of(gamePlay1.getDeviceId(), gamePlay2.getDeviceId()))));
        episodicGaming = add(new EpisodicGamingDevice(1, host, new EpisodicGamingProfile(42, 3,
                List.of(new EpisodicGameProfile(gamePlay1.getDeviceId()), new EpisodicGameProfile(gamePlay2.getDeviceId())))));

        egm.connect(HOST_ID, eftHost);
        communications.setCommsState(CommunicationsState.ONLINE);
    }

    /**
     * Creates and starts the EGM; its schema version has the given vendor ("ATR" for the ATR
     * extensions).
     */
    public static EgmExample start(final String schemaVendor) {
        // The EGM is started only here, after the constructor has connected it.
        final EgmExample example = new EgmExample(schemaVendor);
        example.egm.start();
        return example;
    }

    public static void main(final String[] args) {
        final EgmExample example = start("ATR");
        System.out.println("EGM " + example.egm.getEgmId() + " is a " + example.egm.getClass().getName());
        // The cast holds only when the EGM's master command handler is this plug-in's
        // MasterCommandHandler; any other type throws ClassCastException.
        System.out.println("Episodic gaming handler: "
                + ((MasterCommandHandler) example.egm.getMasterCommandHandler()).getEpisodicGamingCommandHandler());
        for (final AbstractDevice device : example.egm.getDeviceManager().getAllDevices(AbstractDevice.class)) {
            System.out.println("Device " + device + ": " + device.getClass().getSimpleName());
        }
        // Asks the EGM for game play 1's profile, then prints whatever the host has received by
        // this point.
        example.eftHost.send(example.eftHost.newRequest("gamePlay", "getGamePlayProfile", "gamePlay", 1));
        for (final G2sMessage message : example.eftHost.getReceived()) {
            System.out.println("EFT host received " + message);
        }
        example.egm.stop();
    }

    /**
     * Registers the device and returns the same object with its own type, so the constructor can
     * add a device and assign its field in one step.
     */
    private <T extends AbstractDevice> T add(final T device) {
        egm.addDevice(device);
        return device;
    }
}
