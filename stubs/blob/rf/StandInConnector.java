package blob.rf;

import blob.lists.ListListener;
import blob.lists.ObservableList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the connector of a wireless receiver family, whose code the program does not
 * have. While someone follows its search results it looks for {@link ReceiverStandIn}s on
 * 127.0.0.1, ports {@link ReceiverStandIn#FIRST_PORT} on, once a second: each answers its id.
 */
public final class StandInConnector extends RfConnector {
    private int followers;

    private final ObservableList<SearchEntry> results = new ObservableList<SearchEntry>() {
        @Override
        public synchronized void addListener(ListListener listener) {
            super.addListener(listener);
            if (followers++ == 0) {
                Thread thread = new Thread(StandInConnector.this::search, "rf-search");
                thread.setDaemon(true);
                thread.start();
            }
        }

        @Override
        public synchronized void removeListener(ListListener listener) {
            super.removeListener(listener);
            followers--;
        }
    };

    @Override
    public String getId() {
        return "standin";
    }

    @Override
    public boolean canSearch() {
        return true;
    }

    @Override
    public ObservableList<SearchEntry> searchResults() {
        return results;
    }

    private void search() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        while (true) {
            synchronized (results) {
                if (followers == 0)
                    return;
            }
            for (int port = ReceiverStandIn.FIRST_PORT; port < ReceiverStandIn.FIRST_PORT + ReceiverStandIn.PORTS; port++) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(loopback, port), 200);
                    socket.setSoTimeout(500);
                    String id = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
                    if (id != null)
                        found(id, loopback.getHostAddress() + ":" + port);
                } catch (IOException nobodyThere) {
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized void found(String id, String hostname) {
        for (SearchEntry entry : results)
            if (entry.searchId.equals(id))
                return;
        SearchEntry entry = new SearchEntry();
        entry.searchId = id;
        entry.hostname = hostname;
        results.add(entry);
    }
}
