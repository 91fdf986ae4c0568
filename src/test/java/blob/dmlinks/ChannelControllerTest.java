package blob.dmlinks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.core.AppCore;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.dmparams.LinkKeys;
import blob.property.Property;
import org.junit.jupiter.api.Test;

/**
 * Works on a mixer started offline, so every change goes through the parameter properties alone.
 */
class ChannelControllerTest {
	private final Mixer mixer = offline();

	private static Mixer offline() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		// Id 2 gives 60 inputs and 24 mixes, as DmDeviceTest checks.
		app.search.startOffline(new DmDevice(), 2, null, null);
		return (Mixer) app.mixer;
	}

	private Property<Object> param(int channel, String name) {
		return mixer.parameters.getProperty(mixer.channelKey(mixer.channels.get(channel), name), true);
	}

	private void joinGroup(int channel, int group) {
		((StripBinding) mixer.channels.get(channel).binding).linkSetting.groupNumber.set(group, this);
	}

	@Test
	void changeOnOneLinkedChannelReachesTheOthersOfItsGroup() {
		joinGroup(3, 2);
		joinGroup(7, 2);
		joinGroup(9, 1);

		param(3, "mix.lvl").set(-10f, this);
		assertEquals(-10f, param(7, "mix.lvl").get());
		// Channel 9 is in group 1, not group 2, so it keeps its default level.
		assertEquals(0f, param(9, "mix.lvl").get());

		// the enabled fader link keeps the fader out; other names still reach
		mixer.parameters.getProperty(LinkKeys.inputFader(2), false).set(true, this);
		param(7, "mix.lvl").set(0f, this);
		param(7, "mix.rawOn").set(true, this);
		// -10 is still the level set before the fader link of group 2 was turned on.
		assertEquals(-10f, param(3, "mix.lvl").get());
		assertEquals(true, param(3, "mix.rawOn").get());

		// a channel leaving the group no longer follows it; the others stay linked
		joinGroup(7, 0);
		joinGroup(9, 2);
		param(3, "send.0.on").set(true, this);
		assertEquals(false, param(7, "send.0.on").get());
		assertEquals(true, param(9, "send.0.on").get());
	}

	@Test
	void sendLinksKeepOutTheSendsOfTheirMix() {
		joinGroup(0, 1);
		joinGroup(1, 1);
		// inputs send to the 24 mixes first, then to the matrices
		mixer.parameters.getProperty(LinkKeys.inputMixLink(1, 5), false).set(true, this);
		mixer.parameters.getProperty(LinkKeys.inputMixSend(1), false).set(true, this);
		param(0, "send.5.lvl").set(-3f, this);
		param(0, "send.5.on").set(true, this);
		param(0, "send.6.lvl").set(-6f, this);
		assertEquals(0f, param(1, "send.5.lvl").get());
		assertEquals(true, param(1, "send.5.on").get());
		assertEquals(-6f, param(1, "send.6.lvl").get());
	}

	@Test
	void processingLinksExistOnlyWhenEnabledAtBuild() {
		// fader, mute, 2 group and 2 send links, one per mix (24); then 11 processing links, 2 matrix
		// send links and one per matrix (12)
		assertEquals(30, mixer.links.inputStrips[0].links.size());
		mixer.settings.processingLinks.enabled = true;
		// 30 + 11 + 2 + 12 = 55. The setting is read when the controller is built, so only a new
		// ChannelController shows the extra links.
		assertEquals(30 + 11 + 2 + 12, new ChannelController(mixer, new LinkKeys()).inputStrips[0].links.size());
	}

	@Test
	void connectRebuildsTheStripsFromTheLinkGroups() {
		// output strips take the mixes, which follow the 60 inputs
		joinGroup(60, 1);
		joinGroup(61, 1);
		// The groups are joined before FIRST_CONNECT; the rebuild on that event then links the
		// first two mixes, channels 60 and 61.
		mixer.connection.events().post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		param(60, "mix.lvl").set(-1f, this);
		assertEquals(-1f, param(61, "mix.lvl").get());
	}
}
