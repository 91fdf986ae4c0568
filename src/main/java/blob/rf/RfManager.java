/*
 * Holds the receiver connectors, which start with one StandInConnector, and the devices the user
 * added. Every loop over devices holds the list's lock, as a synchronized list requires.
 */
package blob.rf;

import blob.rfdevice.RfDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The receiver kinds the app can reach and the receivers the user added.
 */
public class RfManager {
    public final List<RfConnector> connectors = new ArrayList<>(List.of(new StandInConnector()));
    public final List<RfDevice> devices = Collections.synchronizedList(new ArrayList<>());

    /**
     * Linear search by id; null when none matches.
     */
    public RfConnector getConnector(String id) {
        for (RfConnector connector : connectors)
            if (connector.getId().equals(id))
                return connector;
        return null;
    }

    public boolean hasDevice(String searchId) {
        synchronized (devices) {
            for (RfDevice device : devices)
                if (searchId.equals(device.config.searchId))
                    return true;
        }
        return false;
    }

    /**
     * Raises uid above every existing one. For example, uids 0 and 4 turn a new uid 0 into 5,
     * while a larger given uid is kept.
     */
    public void addDevice(RfDevice device) {
        synchronized (devices) {
            for (RfDevice other : devices)
                device.uid = Math.max(device.uid, other.uid + 1);
            devices.add(device);
        }
    }

    public void removeDevice(RfDevice device) {
        // The synchronized list locks this call itself.
        devices.remove(device);
    }
}
