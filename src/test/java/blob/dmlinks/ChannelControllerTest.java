package blob.dmlinks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.core.AppCore;
import blob.dmmixer.Mixer;
import blob.dmmodel.DmDevice;
import blob.dmparams.LinkKeys;
import blob.property.Property;
import org.junit.jupiter.api.Test;

class ChannelControllerTest {
	private final Mixer mixer = offline();

	private static Mixer offline() {
		AppCore app = new AppCore() {
			@Override
			public void saveSettings() {
			}
		};
		app.search.startOffline(new DmDevice(), 2, null, null);
		return (Mixer) app.mixer;
	}

	private Property<Object> param(int channel, String name) {
		return mixer.parameters.getProperty(mixer.channelKey(mixer.channels.get(channel), name), true);
	}

	private void joinGroup(int channel, int group) {
		((StripBinding) mixer.channels.get(channel).binding).levelValue.groupNumber.set(group, this);
	}

	@Test
	void changeOnOneLinkedChannelReachesTheOthersOfItsGroup() {
		new ChannelController(mixer, new LinkKeys());
		joinGroup(3, 2);
		joinGroup(7, 2);
		joinGroup(9, 1);

		param(3, "mix.lvl").set(-10f, this);
		assertEquals(-10f, param(7, "mix.lvl").get());
		assertNull(param(9, "mix.lvl").get());

		// the enabled fader link keeps the fader out; other names still reach
		mixer.parameters.getProperty(LinkKeys.inputFader(2), false).set(true, this);
		param(7, "mix.lvl").set(0f, this);
		param(7, "mix.rawOn").set(true, this);
		assertEquals(-10f, param(3, "mix.lvl").get());
		assertEquals(true, param(3, "mix.rawOn").get());

		// a channel leaving the group no longer follows it
		joinGroup(7, 0);
		param(3, "mix.rawOn").set(false, this);
		assertEquals(true, param(7, "mix.rawOn").get());
	}

	@Test
	void sendLinksKeepOutTheSendsOfTheirMix() {
		new ChannelController(mixer, new LinkKeys());
		joinGroup(0, 1);
		joinGroup(1, 1);
		// inputs send to the 24 mixes first, then to the matrices
		mixer.parameters.getProperty(LinkKeys.inputMixLink(1, 5), false).set(true, this);
		mixer.parameters.getProperty(LinkKeys.inputMixSend(1), false).set(true, this);
		param(0, "send.5.lvl").set(-3f, this);
		param(0, "send.5.on").set(true, this);
		param(0, "send.6.lvl").set(-6f, this);
		assertNull(param(1, "send.5.lvl").get());
		assertEquals(true, param(1, "send.5.on").get());
		assertEquals(-6f, param(1, "send.6.lvl").get());
	}

	@Test
	void processingLinksExistOnlyWhenEnabledAtBuild() {
		ChannelController plain = new ChannelController(offline(), new LinkKeys());
		mixer.settings.processingLinks.enabled = true;
		ChannelController processing = new ChannelController(mixer, new LinkKeys());
		// fader, mute, 2 group and 2 send links, one per mix (24); then 11 processing links, 2 matrix
		// send links and one per matrix (12)
		assertEquals(30, plain.inputStrips[0].links.size());
		assertEquals(30 + 11 + 2 + 12, processing.inputStrips[0].links.size());
		joinGroup(0, 1);
		joinGroup(1, 1);
		mixer.parameters.getProperty(LinkKeys.inputTrim(1), false).set(true, this);
		param(0, "preamp.trim").set(3f, this);
		param(0, "headamp.gain").set(20f, this);
		assertNull(param(1, "preamp.trim").get());
		assertEquals(20f, param(1, "headamp.gain").get());
	}

	@Test
	void connectRebuildsTheStripsFromTheLinkGroups() {
		// groups set before the controller exists are taken up on connect
		joinGroup(4, 3);
		joinGroup(5, 3);
		// output strips take the mixes, which follow the 60 inputs
		joinGroup(60, 1);
		joinGroup(61, 1);
		new ChannelController(mixer, new LinkKeys());
		param(4, "mix.lvl").set(-20f, this);
		assertNull(param(5, "mix.lvl").get());

		mixer.connection.events().post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
		param(4, "mix.lvl").set(-20f, this);
		param(60, "mix.lvl").set(-1f, this);
		assertEquals(-20f, param(5, "mix.lvl").get());
		assertEquals(-1f, param(61, "mix.lvl").get());
	}
}
