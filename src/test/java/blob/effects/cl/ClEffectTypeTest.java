/*
 * Checks the CL effect type's fixed data: its models, a slot group with its firmware versions,
 * version parsing and parameter names. It also checks that the type's connection refuses to
 * connect.
 */
package blob.effects.cl;

import static org.junit.jupiter.api.Assertions.*;

import blob.cldevice.ClDevice;
import blob.consoles.ConsoleModel;
import blob.device.Device;
import blob.json.JsonNode;
import blob.net.Command;
import blob.network.AbstractConnection;
import blob.network.Listener;
import blob.slot.SlotGroup;
import blob.version.Version;
import blob.version.Versions;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ClEffectTypeTest {

    @Test
    void picksModelSlotGroupAndDeviceWithItsFirmwareList() {
        ClEffectType type = new ClEffectType();
        assertEquals("CL", type.name);
        List<ConsoleModel> models = type.getModels();
        assertEquals(3, models.size());
        assertEquals("CL5", models.get(2).name);
        assertEquals(2, models.get(2).id);

        // Asking for slot index 1 gives one group carrying that index, and that group builds a
        // ClDevice.
        SlotGroup[] groups = type.createSlots(1);
        assertEquals(1, groups.length);
        assertEquals(1, groups[0].index);
        assertTrue(groups[0].createDevice() instanceof ClDevice);
        Version[] firmware = groups[0].getFirmwareVersions();
        assertEquals(6, firmware.length);
        assertEquals(Versions.of(5, 81), firmware[1]);
        assertEquals(Versions.of(5, 93), firmware[5]);
        // the device's version string carries a leading letter
        assertEquals(Versions.of(5, 91), type.parseVersion("V5.91"));
        // Parameter names count from 1, so index 23 is named "24".
        assertEquals("24", type.getParams()[23].getName());
    }

    @Test
    void connectionReportsItCanNotConnect() throws Exception {
        AbstractConnection connection = new ClEffectType().createConnection(new JsonNode());
        List<String> errors = new ArrayList<>();
        // A connection would fail the test in onConnected, while errors are collected so that
        // their count can be checked.
        connection.addListener(new Listener() {
            public void onConnected(Device device) { fail("connected"); }
            public void onDisconnected(Device device) { }
            public void onError(String message) { errors.add(message); }
            public void onWarning(String message) { }
        });
        assertFalse(connection.isSupported());
        // connectTo on loopback reports once through onError instead of throwing or connecting.
        connection.connectTo(new Command(InetAddress.getLoopbackAddress(), 50000));
        assertEquals(1, errors.size());
    }
}
