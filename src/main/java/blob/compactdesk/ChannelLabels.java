/*
 * Builds the protocol address and label strings for one mixer channel. Every getter derives the
 * channel's slot from baseOffset, which is recomputed on each call from the channel's range kind
 * and index. That slot is fed into Addresses.channel, into the layout table or into the character
 * label table, both created from the registry at construction. Kind 8 switches a few keys and
 * addresses to a second variant. Many getters return null where this class supplies no address,
 * and the two nested classes expose four related labels for an offset fixed when they are created.
 */
package blob.compactdesk;

import blob.protocol2.Registry;
import blob.protocol2.IndexedTable;
import blob.protocol2.LabelTable;
import blob.channel.Channel;
import blob.quconfig.MixerConfig;
import blob.device.QuadLabels;
import blob.device.StripLabels;
import blob.labels.ChannelLabelSet;
import blob.labels.LabelSet;
import blob.protocol.Addresses;
import blob.routing.ChannelRange;

public class ChannelLabels extends LabelSet implements ChannelLabelSet, StripLabels {

	/**
	 * Layout table from the registry; its buildLabel takes a parameter number, the channel offset
	 * and a third index.
	 */
	protected final IndexedTable table;
	/**
	 * Character label table, keyed by parameter number and offset only; stripQuad hands it to
	 * DirectLabels.
	 */
	protected final LabelTable charTable;
	/**
	 * Its range kind and info index drive every offset; both are read on each call, not cached.
	 */
	protected final Channel source;

	public ChannelLabels(Channel source, Registry addresses) {
		this.source = source;
		this.table = addresses.createLayout();
		this.charTable = addresses.createLabelTable();
	}

	/**
	 * Kind 8 channels use the /1/ family and all others /0/, e.g. kind 8 at offset 3 gives
	 * #chName/1/3.
	 */
	@Override
	public final String nameKey() {
		return this.source.range.kind == 8 ? "#chName/1/" + this.baseOffset() : "#chName/0/" + this.baseOffset();
	}

	/**
	 * Same kind 8 split as nameKey, but the variant digit is a suffix: kind 0 at offset 5 gives
	 * #chCol/5/0.
	 */
	@Override
	public final String colourKey() {
		return this.source.range.kind == 8 ? "#chCol/" + this.baseOffset() + "/1" : "#chCol/" + this.baseOffset() + "/0";
	}

	/**
	 * Kind 8 uses parameter 18 with third index 0, other kinds parameter 0 with third index 24;
	 * tableParameter2 splits the same way between 16 and 2.
	 */
	@Override
	public final String tableParameter0() {
		return this.source.range.kind == 8 ? this.table.buildLabel(18, this.baseOffset(), 0) : this.table.buildLabel(0, this.baseOffset(), 24);
	}

	@Override
	public final String tableParameter2() {
		return this.source.range.kind == 8 ? this.table.buildLabel(16, this.baseOffset(), 0) : this.table.buildLabel(2, this.baseOffset(), 0);
	}

	@Override
	public final String tableParameter3() {
		return this.table.buildLabel(3, this.baseOffset(), 24);
	}

	@Override
	public final String tableParameter1() {
		return this.table.buildLabel(1, this.baseOffset(), 24);
	}

	@Override
	public final String tableParameter5() {
		return this.table.buildLabel(5, this.baseOffset(), 0);
	}

	/**
	 * Kind 8 uses a pair one above the pair used by every other kind, in both address numbers.
	 */
	@Override
	public final String address0D00() {
		return this.source.range.kind == 8 ? Addresses.channel(3329, 3310, this.baseOffset(), 0) : Addresses.channel(3328, 3309, this.baseOffset(), 0);
	}

	/**
	 * Each address getter passes two fixed numbers, the channel offset and a final index to
	 * Addresses.channel; these getters without an index parameter pass 0.
	 */
	@Override
	public final String address0203() {
		return Addresses.channel(515, 525, this.baseOffset(), 0);
	}

	@Override
	public final String address0204() {
		return Addresses.channel(516, 526, this.baseOffset(), 0);
	}

	@Override
	public final String address0301() {
		return Addresses.channel(769, 772, this.baseOffset(), 0);
	}

	@Override
	public final String address0300() {
		return Addresses.channel(768, 771, this.baseOffset(), 0);
	}

	@Override
	public final String address0302() {
		return Addresses.channel(770, 773, this.baseOffset(), 0);
	}

	/**
	 * The range passed in, not this channel's own range, sets the third index via offsetFor; the
	 * last argument has no effect on the result. Example: a kind 7 range at index 2 gives third
	 * index 46.
	 */
	@Override
	public final String tableParameter0At(ChannelRange range, int index, int ignored) {
		index = this.offsetFor(range, index);
		return this.table.buildLabel(0, this.baseOffset(), index);
	}

	@Override
	public final String tableParameter3At(ChannelRange range, int index, int ignored) {
		index = this.offsetFor(range, index);
		return this.table.buildLabel(3, this.baseOffset(), index);
	}

	@Override
	public final String tableParameter1At(ChannelRange range, int index) {
		index = this.offsetFor(range, index);
		return this.table.buildLabel(1, this.baseOffset(), index);
	}

	/**
	 * Same mapping as tableParameter0At for parameter 4; tableParameter1At takes no trailing
	 * argument but maps the same way.
	 */
	@Override
	public final String tableParameter4At(ChannelRange range, int index, int ignored) {
		index = this.offsetFor(range, index);
		return this.table.buildLabel(4, this.baseOffset(), index);
	}

	@Override
	public final String address1401() {
		return Addresses.channel(5121, 5125, this.baseOffset(), 0);
	}

	@Override
	public final String address1400() {
		return Addresses.channel(5120, 5124, this.baseOffset(), 0);
	}

	/**
	 * These strip parameters read the character table at this channel's offset; AltChannelLabels
	 * overrides each with a number one higher, so the two sets move together.
	 */
	@Override
	public String firstStripParameter() {
		return this.charTable.buildLabel(11, this.baseOffset());
	}

	@Override
	public String secondStripParameter() {
		return this.charTable.buildLabel(13, this.baseOffset());
	}

	@Override
	public String thirdStripParameter() {
		return this.charTable.buildLabel(14, this.baseOffset());
	}

	@Override
	public String fourthStripParameter() {
		return this.charTable.buildLabel(15, this.baseOffset());
	}

	@Override
	public String sixthStripParameter() {
		return this.charTable.buildLabel(17, this.baseOffset());
	}

	@Override
	public String fifthStripParameter() {
		return this.charTable.buildLabel(16, this.baseOffset());
	}

	/**
	 * The offset is captured when the quad is created, so a later change to the channel does not
	 * reach an existing quad.
	 */
	@Override
	public final QuadLabels stripQuad() {
		return new DirectLabels(this.charTable, this.baseOffset());
	}

	/**
	 * Both this and seventhStripParameter return null here; AltChannelLabels gives a label for the
	 * seventh and an empty string for the extra one.
	 */
	@Override
	public String extraStripParameter() {
		return null;
	}

	@Override
	public String seventhStripParameter() {
		return null;
	}

	/**
	 * This getter and the other null-returning ones below give callers null, whereas
	 * captionAddress gives an empty string.
	 */
	@Override
	public final String modeAddress() {
		return null;
	}

	@Override
	public final String sourceAddress() {
		return null;
	}

	@Override
	public final String captionAddress() {
		return "";
	}

	@Override
	public final String address0618() {
		return Addresses.channel(1560, 1585, this.baseOffset(), 0);
	}

	@Override
	public final String address0603() {
		return Addresses.channel(1539, 1564, this.baseOffset(), 0);
	}

	@Override
	public final String address0604() {
		return Addresses.channel(1540, 1565, this.baseOffset(), 0);
	}

	@Override
	public final String address0601() {
		return Addresses.channel(1537, 1562, this.baseOffset(), 0);
	}

	@Override
	public final String address0605() {
		return Addresses.channel(1541, 1566, this.baseOffset(), 0);
	}

	/**
	 * Not an override, unlike its neighbours; its numbers fall between those of address0608 and
	 * address060A.
	 */
	public final String shortName() {
		return Addresses.channel(1545, 1570, this.baseOffset(), 0);
	}

	@Override
	public final String address060A() {
		return Addresses.channel(1546, 1571, this.baseOffset(), 0);
	}

	@Override
	public final String levelAddress() {
		return null;
	}

	@Override
	public final String switchAddress() {
		return null;
	}

	@Override
	public final String styleAddress() {
		return null;
	}

	@Override
	public final String rangeAddress() {
		return null;
	}

	@Override
	public final String address060B() {
		return Addresses.channel(1547, 1572, this.baseOffset(), 0);
	}

	@Override
	public final String address060C() {
		return Addresses.channel(1548, 1573, this.baseOffset(), 0);
	}

	@Override
	public final String typeAddress() {
		return null;
	}

	@Override
	public final String stateAddress() {
		return null;
	}

	@Override
	public final String flagAddress() {
		return null;
	}

	@Override
	public final String address0608() {
		return Addresses.channel(1544, 1569, this.baseOffset(), 0);
	}

	@Override
	public final String address0607() {
		return Addresses.channel(1543, 1568, this.baseOffset(), 0);
	}

	@Override
	public final String limitAddress() {
		return null;
	}

	@Override
	public final String address060D() {
		return Addresses.channel(1549, 1574, this.baseOffset(), 0);
	}

	@Override
	public final String optionAddress() {
		return null;
	}

	@Override
	public final String presetAddress() {
		return null;
	}

	@Override
	public final String address060E() {
		return Addresses.channel(1550, 1575, this.baseOffset(), 0);
	}

	@Override
	public final String address060F() {
		return Addresses.channel(1551, 1576, this.baseOffset(), 0);
	}

	@Override
	public final String address0610() {
		return Addresses.channel(1552, 1577, this.baseOffset(), 0);
	}

	@Override
	public final String layerAddress() {
		return null;
	}

	@Override
	public final String address0606() {
		return Addresses.channel(1542, 1567, this.baseOffset(), 0);
	}

	@Override
	public final String address0602() {
		return Addresses.channel(1538, 1563, this.baseOffset(), 0);
	}

	@Override
	public final String lockAddress() {
		return null;
	}

	/**
	 * The four addresses of IndexedLabels fill the numbers between address0610 and address0615, at
	 * the offset taken when the quad is created.
	 */
	@Override
	public final QuadLabels quad0611() {
		return new IndexedLabels(this, this.baseOffset());
	}

	@Override
	public final String address0600() {
		return Addresses.channel(1536, 1561, this.baseOffset(), 0);
	}

	@Override
	public final String meterAddress() {
		return null;
	}

	@Override
	public final String tagAddress() {
		return null;
	}

	@Override
	public final String zoneAddress() {
		return null;
	}

	@Override
	public final String address0615() {
		return Addresses.channel(1557, 1582, this.baseOffset(), 0);
	}

	@Override
	public final String address0616() {
		return Addresses.channel(1558, 1583, this.baseOffset(), 0);
	}

	@Override
	public final String address0617() {
		return Addresses.channel(1559, 1584, this.baseOffset(), 0);
	}

	@Override
	public final String address0504() {
		return Addresses.channel(1284, 1289, this.baseOffset(), 0);
	}

	/**
	 * The index becomes the final argument of Addresses.channel and the second parameter has no
	 * effect on the result; address0502, address0500 and address0503 work the same way.
	 */
	@Override
	public final String address0501(int index, int ignored) {
		return Addresses.channel(1281, 1286, this.baseOffset(), index);
	}

	@Override
	public final String address0502(int index, int ignored) {
		return Addresses.channel(1282, 1287, this.baseOffset(), index);
	}

	@Override
	public final String address0500(int index, int ignored) {
		return Addresses.channel(1280, 1285, this.baseOffset(), index);
	}

	@Override
	public final String address0503(int index, int ignored) {
		return Addresses.channel(1283, 1288, this.baseOffset(), index);
	}

	@Override
	public final String slotAddress(int index) {
		return null;
	}

	@Override
	public final String address0F00() {
		return Addresses.channel(3840, 3856, this.baseOffset(), 0);
	}

	/**
	 * The index is passed as the final argument; the name helpers below that take an index do the
	 * same, and the others pass 0.
	 */
	@Override
	public final String address0F02(int index) {
		return Addresses.channel(3842, 3858, this.baseOffset(), index);
	}

	/**
	 * These name helpers are not overrides; they continue the numbering after address0F02, with
	 * one value left out before indexedName.
	 */
	public final String extendedName() {
		return Addresses.channel(3843, 3859, this.baseOffset(), 0);
	}

	public final String suffixName() {
		return Addresses.channel(3844, 3860, this.baseOffset(), 0);
	}

	public final String prefixName() {
		return Addresses.channel(3845, 3861, this.baseOffset(), 0);
	}

	public final String indexedName(int index) {
		return Addresses.channel(3847, 3863, this.baseOffset(), index);
	}

	public final String bracketedName(int index) {
		return Addresses.channel(3848, 3864, this.baseOffset(), index);
	}

	public final String keyedName(int index) {
		return Addresses.channel(3849, 3865, this.baseOffset(), index);
	}

	public final String tailName() {
		return Addresses.channel(3850, 3866, this.baseOffset(), 0);
	}

	public final String headName() {
		return Addresses.channel(3851, 3867, this.baseOffset(), 0);
	}

	/**
	 * Left non-final, unlike most getters here, so subclasses may replace them; the caller's index
	 * becomes the third table index.
	 */
	@Override
	public String tableParameter17(int index) {
		return this.table.buildLabel(17, this.baseOffset(), index);
	}

	@Override
	public String tableParameter15(int index) {
		return this.table.buildLabel(15, this.baseOffset(), index);
	}

	@Override
	public final String address1500() {
		return Addresses.channel(5376, 5381, this.baseOffset(), 0);
	}

	// Maps the channel's index within its range to this model's address offset
	@Override
	public final int baseOffset() {
		int index = this.source.info.index;
		// Paired kinds double the index: kind 1 index 3 gives 32 + 6 = 38, kind 3 index 5 gives 64
		// + 10 = 74, kind 2 index 0 gives 108. Kinds 6 and 7 add 104 and 124 without doubling,
		// e.g. kind 6 index 2 gives 106.
		switch(this.source.range.kind) {
			case 0:
			case 8:
				return index;
			case 1:
				return 32 + (index << 1);
			case 2:
				return 108 + (index << 1);
			case 3:
				return 64 + (index << 1);
			case 4:
				// Kind 4 is placed after 80 with the mix split applied by scaledIndex.
				return 80 + this.scaledIndex(index);
			case 5:
			default:
				break;
			case 6:
				return index + 104;
			case 7:
				return index + 124;
		}

		// Kind 5 and any unlisted kind end here, and -1 then flows into every address and label
		// built from this offset.
		return -1;
	}

	@Override
	public final String iconAddress() {
		return null;
	}

	@Override
	public final String tableParameter6() {
		return this.table.buildLabel(6, this.baseOffset(), 0);
	}

	/**
	 * Indices below config.mixSplit take one slot each and later ones take two, e.g. mixSplit 4,
	 * index 6 gives 4 + (2 << 1) = 8. The shift binds looser than the subtraction, so the
	 * difference is doubled. Requires source.config to be a MixerConfig.
	 */
	private int scaledIndex(int index) {
		MixerConfig config = (MixerConfig)this.source.config;
		return index < config.mixSplit ? index : config.mixSplit + (index - config.mixSplit << 1);
	}

	/**
	 * Maps an index in another range to the third table index. Kind 2 doubles and adds 28, so
	 * index 3 gives 34; kind 4 reuses scaledIndex; kind 5 passes the index through; kind 7 adds
	 * 44. Kinds 3 and 6 and every unlisted kind, including 0, 1 and 8, give 32 whatever the index.
	 */
	private int offsetFor(ChannelRange range, int index) {
		switch(range.kind) {
			case 2:
				return 28 + (index << 1);
			case 3:
			case 6:
			default:
				return 32;
			case 4:
				return this.scaledIndex(index);
			case 5:
				return index;
			case 7:
				return index + 44;
		}
	}

	@Override
	public final String scopeAddress() {
		return null;
	}

	@Override
	public final String orderAddress() {
		return null;
	}

	@Override
	public final String routeAddress() {
		return null;
	}

	@Override
	public final String linkAddress() {
		return null;
	}

	@Override
	public final String address230E() {
		return Addresses.channel(8974, 8977, this.baseOffset(), 0);
	}

	@Override
	public final String address230D() {
		return Addresses.channel(8973, 8976, this.baseOffset(), 0);
	}

	/**
	 * Four labels from the character table at one offset fixed at construction; each getter calls
	 * a different LabelTable method with that same offset.
	 */
	public static final class DirectLabels implements QuadLabels {

		protected final int offset;
		protected final LabelTable stripTable;

		public DirectLabels(LabelTable stripTable, int offset) {
			this.stripTable = stripTable;
			this.offset = offset;
		}

		@Override
		public final String first() {
			return this.stripTable.shortLabel(this.offset);
		}

		@Override
		public final String second() {
			return this.stripTable.mediumLabel(this.offset);
		}

		@Override
		public final String third() {
			return this.stripTable.longLabel(this.offset);
		}

		@Override
		public final String fourth() {
			return this.stripTable.tinyLabel(this.offset);
		}
	}

	/**
	 * Four consecutive channel addresses at an offset fixed at construction: the first numbers run
	 * from 1553 to 1556 and the second from 1578 to 1581.
	 */
	public static final class IndexedLabels implements QuadLabels {

		private final int offset;
		private final LabelSet owner;

		public IndexedLabels(ChannelLabels owner, int offset) {
			this.owner = owner;
			this.offset = offset;
		}

		@Override
		public final String first() {
			return Addresses.channel(1553, 1578, this.offset, 0);
		}

		@Override
		public final String second() {
			return Addresses.channel(1554, 1579, this.offset, 0);
		}

		@Override
		public final String third() {
			return Addresses.channel(1555, 1580, this.offset, 0);
		}

		@Override
		public final String fourth() {
			return Addresses.channel(1556, 1581, this.offset, 0);
		}
	}
}
