/*
 * Saves network settings through one MsServices and reads them back through a fresh one over the
 * same temporary directory, checking that the web API flag, the user list, the web user's password
 * and a channel binding all survive.
 */
package blob.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import blob.globals.Globals;
import blob.platform.ConfigInfo;
import blob.settings.NetworkSettings;
import blob.userconfig.UserConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

class MsServicesTest {

    @Test void savedNetworkSettingsWithTheirUsersAndMixesAreThereAtTheNextStart(@TempDir Path data) {
        // Both MsServices instances are built after Globals.paths points at the temporary
        // directory, which is the only link between the save and the load here.
        Globals.paths = new ConfigInfo();
        Globals.paths.path = data.toString();
        final MsServices first = new MsServices(null);
        first.network.webApiEnabled = true;
        first.network.webApiSettings.getWebUser().setPassword("pw");
        final UserConfig.ChannelBind mix = new UserConfig.ChannelBind();
        mix.bindingId = 3;
        first.network.webApiSettings.channelBinds.add(mix);
        first.saveSettings();

        final NetworkSettings loaded = new MsServices(null).network;
        assertTrue(loaded.webApiEnabled);
        // Two users are expected although the test itself adds none.
        assertEquals(2, loaded.webApiSettings.users.size());
        // The password is checked through checkPassword against the plain text set before saving.
        assertTrue(loaded.webApiSettings.getWebUser().checkPassword("pw"));
        assertEquals(3, loaded.webApiSettings.channelBinds.get(0).bindingId);
    }
}
