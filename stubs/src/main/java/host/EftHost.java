// Stand-in for the EFT host, the G2S host on the other end of the wire: it keeps every message the EGM sends
// and answers the EGM's account, password, point balance and episodic parameter requests from its own tables.
package host;

import com.radblue.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.radblue.gsa.g2s.core.messages.G2sMessage;
import com.radblue.gsa.g2s.core.types.G2sDevice;
import com.radblue.gsa.g2s.core.types.G2sHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers at once, on the sending thread. An account is in use while an episodic session holds it:
 * from a point balance request until the update that ends its session.
 */
public class EftHost implements G2sTransport {
    private final G2sHost host;
    private final G2sTransport egm;
    private final List<G2sMessage> received = new CopyOnWriteArrayList<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private volatile Object episodicParams;

    public EftHost(final int hostId, final G2sTransport egm) {
        this.host = new G2sHost(hostId);
        this.egm = egm;
    }

    public void addAccount(final String idNumber, final String uniqueName, final String password, final int points) {
        accounts.add(new Account(idNumber, uniqueName, password, points));
    }

    /**
     * The parameters sent in answer to getEpisodicParams; while null that request is not answered.
     */
    public void setEpisodicParams(final Object episodicParams) {
        this.episodicParams = episodicParams;
    }

    /**
     * Every message received from the EGM, in order.
     */
    public List<G2sMessage> getReceived() {
        return received;
    }

    /**
     * A new request from this host to one of the EGM's devices.
     */
    public G2sMessage newRequest(final String commandClass, final String commandName, final String deviceClass, final int deviceId) {
        return new G2sMessage(commandClass, commandName).setHostId(host.getHostId()).setSessionId(host.getSessionId())
                .setDevice(new G2sDevice(deviceClass, deviceId));
    }

    public void send(final G2sMessage message) {
        egm.deliver(message);
    }

    @Override
    public void deliver(final G2sMessage message) {
        received.add(message);
        if (message.isRequest()) {
            answer(message);
        }
    }

    private void answer(final G2sMessage request) {
        final String idNumber = request.get("idNumber") != null ? (String) request.get("idNumber") : String.valueOf(request.get("accountId"));
        final Account account = findById(idNumber);
        switch (request.getQualifiedCommandName()) {
            case "idReader.getAccountById":
                sendAccountInfo(request, account, idNumber, "");
                break;
            case "idReader.getAccountByName":
                final String uniqueName = (String) request.get("uniqueName");
                sendAccountInfo(request, accounts.stream().filter(a -> a.uniqueName.equals(uniqueName)).findFirst().orElse(null), "", uniqueName);
                break;
            case "idReader.createAccount":
                createAccount(request, idNumber, (String) request.get("uniqueName"));
                break;
            case "idReader.cancelCreateAccount":
                accounts.remove(account);
                send(reply(request, "cancelCreateAccountAck").put("idNumber", idNumber));
                break;
            case "idReader.setPassword":
                if (account != null) {
                    account.password = (String) request.get("password");
                }
                send(reply(request, "setPasswordAck").put("idNumber", idNumber));
                break;
            case "idReader.verifyPassword":
                if (account == null) {
                    send(reply(request, request.getCommandName()).setError("G2S_IDX001", "Unknown ID number " + idNumber));
                } else {
                    final boolean passwordOk = account.password.equals(request.get("password"));
                    send(reply(request, "verifyPasswordAck").put("idNumber", idNumber).put("passwordOk", passwordOk));
                }
                break;
            case "episodicGaming.getPointBalance":
                if (account != null) {
                    account.inUse = true;
                }
                sendPointBalance(request, account == null ? 0 : account.points);
                break;
            case "episodicGaming.updatePointBalance":
                final int points = (Integer) request.get("pointBalance");
                if (account != null) {
                    account.points = points;
                    account.inUse &= !Boolean.TRUE.equals(request.get("endSession"));
                }
                sendPointBalance(request, points);
                break;
            case "episodicGaming.getEpisodicParams":
                if (episodicParams != null) {
                    send(reply(request, "setEpisodicParams").put("info", episodicParams));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A missing unique name fails; a given ID number or unique name that an account has is in use;
     * an ID number that is not numeric is a G2S error; an empty ID number takes the next free one.
     */
    private void createAccount(final G2sMessage request, final String idNumber, final String uniqueName) {
        if (!idNumber.matches("\\d*")) {
            send(reply(request, request.getCommandName()).setError("G2S_IDX001", "Invalid ID number " + idNumber));
            return;
        }
        String newIdNumber = idNumber;
        final String result;
        if (uniqueName.isEmpty()) {
            result = "CREATE_ACCOUNT_FAILED";
        } else if (findById(idNumber) != null) {
            result = "ACCOUNT_ID_IN_USE";
        } else if (accounts.stream().anyMatch(a -> a.uniqueName.equals(uniqueName))) {
            result = "NAME_IN_USE";
        } else {
            if (newIdNumber.isEmpty()) {
                newIdNumber = String.valueOf(accounts.stream().mapToLong(a -> Long.parseLong(a.idNumber)).max().orElse(0) + 1);
            }
            addAccount(newIdNumber, uniqueName, "", 0);
            result = "SUCCESS";
        }
        send(reply(request, "createAccountAck").put("idNumber", newIdNumber).put("createResult", result));
    }

    private Account findById(final String idNumber) {
        return accounts.stream().filter(a -> a.idNumber.equals(idNumber)).findFirst().orElse(null);
    }

    private void sendAccountInfo(final G2sMessage request, final Account account, final String idNumber, final String uniqueName) {
        send(reply(request, "accountInfo").put("idNumber", account == null ? idNumber : account.idNumber)
                .put("uniqueName", account == null ? uniqueName : account.uniqueName)
                .put("accountValid", account != null).put("accountInUse", account != null && account.inUse));
    }

    private void sendPointBalance(final G2sMessage request, final int points) {
        send(reply(request, "hostPointBalance").put("accountId", request.get("accountId")).put("pointBalance", points));
    }

    private G2sMessage reply(final G2sMessage request, final String commandName) {
        return new G2sMessage(request.getCommandClass(), commandName).setHostId(host.getHostId()).setDevice(request.getDevice())
                .setSessionId(request.getSessionId()).setRequest(false);
    }

    private static final class Account {
        private final String idNumber;
        private final String uniqueName;
        private volatile String password;
        private volatile int points;
        private volatile boolean inUse;

        private Account(final String idNumber, final String uniqueName, final String password, final int points) {
            this.idNumber = idNumber;
            this.uniqueName = uniqueName;
            this.password = password;
            this.points = points;
        }
    }
}
