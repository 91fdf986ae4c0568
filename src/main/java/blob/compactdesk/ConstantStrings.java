package blob.compactdesk;

import blob.device.GlobalLabels;
import blob.labels.LabelSet;
import blob.protocol.Addresses;
import blob.targets.Target;

public final class ConstantStrings extends LabelSet implements GlobalLabels {

	public ConstantStrings() {}

	@Override
	public final String address170E() {
		return Addresses.global(5902, 5916);
	}

	@Override
	public final String address170F() {
		return Addresses.global(5903, 5917);
	}

	@Override
	public final String address1710() {
		return Addresses.global(5904, 5918);
	}

	@Override
	public final String address1711() {
		return Addresses.global(5905, 5919);
	}

	/** The name the source multiplexer's route messages go under. */
	public static String multiplexerName() {
		return "srcMp";
	}

	public static String defaultLabel() {
		return Addresses.globalIndexed(12288, 12289, 0);
	}

	public static String formatLabel0200(int channel, int index) {
		return Addresses.channel(512, 522, channel, index);
	}

	public static String formatLabel0201(int channel, int index) {
		return Addresses.channel(513, 523, channel, index);
	}

	public static String formatLabel0202(int channel, int index) {
		return Addresses.channel(514, 524, channel, index);
	}

	public static String label0E00() {
		return Addresses.global(3584, 3587);
	}

	public static String label0C01() {
		return Addresses.global(3073, 68609);
	}

	public static String label0C02() {
		return Addresses.global(3074, 68610);
	}

	public static String label0C00() {
		return Addresses.global(3072, 68608);
	}

	public static String label1716() {
		return Addresses.targeted(5910, 255, 255, '\uffff');
	}

	public static String label1714() {
		return Addresses.targeted(5908, 255, 255, '\uffff');
	}

	public static String label1718() {
		return Addresses.targeted(5912, 255, 255, '\uffff');
	}

	public static String label2124() {
		return Addresses.targeted(8484, 255, 255, '\uffff');
	}

	@Override
	public final String address0A21(int channel) {
		return Addresses.channel(2593, 2574, channel, 0);
	}

	@Override
	public final String statusAddress() {
		return null;
	}

	@Override
	public final String address210F() {
		return Addresses.global(8463, 8475);
	}

	@Override
	public final String address210E() {
		return Addresses.global(8462, 8481);
	}

	@Override
	public final String address2120() {
		return Addresses.global('\u0000', 8480);
	}

	@Override
	public final String address1703(Target target, int index) {
		return Addresses.targeted(5891, index, target.group(), target.slot());
	}

	@Override
	public final String address1702(Target target, int index) {
		return Addresses.targeted(5890, index, target.group(), target.slot());
	}

	@Override
	public final String address1701(Target target, byte value) {
		return Addresses.targeted(5889, value, target.group(), target.slot());
	}

	@Override
	public final String address1700(Target target, byte value) {
		return Addresses.targeted(5888, value, target.group(), target.slot());
	}

	@Override
	public final String address170B(Target target, int index) {
		return Addresses.targeted(5899, index, 1, target.slot());
	}

	@Override
	public final String address170D(Target target) {
		return Addresses.targeted(5901, 0, 1, target.slot());
	}

	@Override
	public final String address2100(int ignored) {
		return Addresses.targeted(8448, 0, 0, 0);
	}

	@Override
	public final String address210A(int index) {
		return Addresses.indexed(8458, index);
	}

	@Override
	public final String versionAddress() {
		return null;
	}

	@Override
	public final String address2101(int index) {
		return Addresses.indexed(8449, index);
	}

	@Override
	public final String clockAddress() {
		return null;
	}

	@Override
	public final String address230F(int ignored) {
		return Addresses.channel(8975, 8978, 0, 0);
	}

	@Override
	public final String memberAddress(int index) {
		return null;
	}

	@Override
	public final String entryAddress(int index) {
		return null;
	}

	@Override
	public final String recallAddress(int index) {
		return null;
	}

	@Override
	public final String storeAddress(int index) {
		return null;
	}

	@Override
	public final String sessionAddress() {
		return null;
	}

	@Override
	public final String address2801() {
		return Addresses.channel(10241, 10244, 0, 0);
	}

	@Override
	public final String address211D() {
		return Addresses.global('\u0000', 8477);
	}

	@Override
	public final String address2112(int index) {
		return Addresses.indexed(8466, index);
	}

	@Override
	public final String address1600(int channel, int index) {
		return Addresses.channel(5632, 5637, channel, index);
	}

	@Override
	public final String titleAddress() {
		return null;
	}

	@Override
	public final String setupAddress() {
		return null;
	}

	@Override
	public final String footerAddress() {
		return null;
	}

	@Override
	public final String address0D02() {
		return Addresses.global(3330, 3363);
	}

	@Override
	public final String address0D03() {
		return Addresses.global(3331, 3364);
	}

	@Override
	public final String address0D04() {
		return Addresses.global(3332, 3365);
	}

	@Override
	public final String address0D05() {
		return Addresses.global(3333, 3366);
	}

	@Override
	public final String address0D06() {
		return Addresses.global(3334, 3367);
	}

	@Override
	public final String address0D07() {
		return Addresses.global(3335, 3368);
	}

	@Override
	public final String address0D08() {
		return Addresses.global(3336, 3369);
	}

	@Override
	public final String address0D0D() {
		return Addresses.global(3341, 3370);
	}

	@Override
	public final String address1401() {
		return Addresses.channel(5121, 5125, 106, 0);
	}

	@Override
	public final String address0A19() {
		return Addresses.channel(2585, 2566, 106, 0);
	}

	@Override
	public final String address0D0F() {
		return Addresses.global(3343, 3354);
	}

	@Override
	public final String address0D10() {
		return Addresses.global(3344, 3355);
	}

	@Override
	public final String address0D11() {
		return Addresses.global(3345, 3356);
	}

	@Override
	public final String address0D12() {
		return Addresses.global(3346, 3357);
	}

	@Override
	public final String address0D13(int index) {
		return Addresses.globalIndexed(3347, 3358, index);
	}

	public static String label1604() {
		return Addresses.global(5636, 5641);
	}
}
