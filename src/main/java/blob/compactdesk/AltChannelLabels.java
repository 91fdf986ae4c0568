/*
 * Variant of ChannelLabels whose strip parameters read the character table one parameter number
 * higher, e.g. the first uses 12 instead of 11. It also supplies a seventh strip parameter, number
 * 19, and an empty extra parameter where the parent returns null for both. All other getters are
 * inherited unchanged.
 */
package blob.compactdesk;

import blob.protocol2.Registry;
import blob.channel.Channel;

public final class AltChannelLabels extends ChannelLabels {

	public AltChannelLabels(Channel source, Registry addresses) {
		super(source, addresses);
	}

	@Override
	public final String firstStripParameter() {
		return this.charTable.buildLabel(12, this.baseOffset());
	}

	@Override
	public final String secondStripParameter() {
		return this.charTable.buildLabel(14, this.baseOffset());
	}

	@Override
	public final String thirdStripParameter() {
		return this.charTable.buildLabel(15, this.baseOffset());
	}

	@Override
	public final String fourthStripParameter() {
		return this.charTable.buildLabel(16, this.baseOffset());
	}

	@Override
	public final String fifthStripParameter() {
		return this.charTable.buildLabel(17, this.baseOffset());
	}

	@Override
	public final String sixthStripParameter() {
		return this.charTable.buildLabel(18, this.baseOffset());
	}

	@Override
	public final String seventhStripParameter() {
		return this.charTable.buildLabel(19, this.baseOffset());
	}

	@Override
	public final String extraStripParameter() {
		return "";
	}
}
