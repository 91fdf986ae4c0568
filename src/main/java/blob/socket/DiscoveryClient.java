/*
 * Discovers hosts by sending a PTR query for each target name over the DNS client's socket. It
 * sends once on start and again on every timer timeout until stop. When forwarding is set, every
 * incoming message goes to the handler. Otherwise only responses with a PTR answer whose labels
 * equal a target's are passed on.
 */
package blob.socket;

import blob.discovery.JoinHandler;
import blob.dns.DnsClient;
import blob.dns.DnsMessage;
import blob.timer.TimeoutListener;
import blob.timer.TimeoutTimer;
import blob.transport.IoException;
import blob.transport.UdpChannel;

import java.net.NetworkInterface;
import java.util.List;

public final class DiscoveryClient extends DnsClient implements TimeoutListener {
    /**
     * When set, every message goes to the handler unfiltered, queries included.
     */
    public boolean forwarding;

    private final String[] targets;
    private final String[][] targetParts;
    private final TimeoutTimer scheduler = new TimeoutTimer(1000);

    public DiscoveryClient(String[] targetHosts, DnsClient.Handler handler) {
        super(handler);
        this.targets = targetHosts;
        this.targetParts = splitTargets(targetHosts);
        scheduler.listener = this;
    }

    public DiscoveryClient(String[] targetHosts, JoinHandler join, UdpChannel socket) {
        super(socket, join);
        this.targets = targetHosts;
        this.targetParts = splitTargets(targetHosts);
        scheduler.listener = this;
    }

    @Override
    public void start(NetworkInterface fromInterface) throws IoException {
        super.start(fromInterface);
        sendProbes();
        scheduler.start();
    }

    @Override
    public void stop() {
        // The timer is stopped before the socket, so no re-send fires on a stopped client.
        scheduler.stop();
        super.stop();
    }

    @Override
    public void timeout() {
        // Re-send discovery message(s)
        sendProbes();
    }

    private void sendProbes() {
        // One message per target, each carrying its single question.
        for (String hostName : this.targets) {
            DnsMessage m = new DnsMessage();
            m.response = false;
            DnsMessage.Question question = new DnsMessage.Question(hostName);
            // PTR record type
            question.type = 12;
            m.questions.add(question);

            byte[] payload = m.encode();
            socket.send(payload);
        }
    }

    @Override
    public void handleMessage(DnsMessage m) {
        if (forwarding) {
            handler.onMessage(m);
            return;
        } else if (!m.response) {
            // Only responses are matched against the targets
            return;
        }

        // The handler is called once per matching pair of answer and target, so a response with
        // two matching answers is delivered twice.
        for (DnsMessage.Record answer : m.answers) {
            for (String[] targetParts : this.targetParts) {
                if (answer.type == 12 && matchesTargets(answer.labels, targetParts)) {
                    // We have at least one match in resource records
                    handler.onMessage(m);
                }
            }
        }
    }

    /**
     * Splitting once here lets each response be compared label by label. split drops trailing
     * empty strings, so "a.b.local." and "a.b.local" both give three labels.
     */
    private static String[][] splitTargets(String[] targetHosts) {
        String[][] targetParts = new String[targetHosts.length][];
        for (int n = 0; n < targetHosts.length; n++) {
            targetParts[n] = targetHosts[n].split("\\.");
        }
        return targetParts;
    }

    /**
     * Exact and case-sensitive: both lists must have the same length and equal labels in order, so
     * "b.local" does not match "a.b.local".
     */
    private static boolean matchesTargets(List<String> fqdnHost, String[] targetParts) {
        if (fqdnHost.size() != targetParts.length) {
            return false;
        }

        for (int n = 0; n < fqdnHost.size(); n++) {
            if (!fqdnHost.get(n).equals(targetParts[n])) {
                return false;
            }
        }
        return true;
    }
}
