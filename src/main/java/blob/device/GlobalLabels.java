/*
 * Declares the getters through which a device supplies its desk-wide protocol addresses, each
 * returned as text. Some take no argument, while others build the address from a channel, an
 * index, a target with an index, or a target alone.
 */
package blob.device;

import blob.targets.Target;

/**
 * Protocol addresses of a device's desk-wide parameters; null where the device has none.
 */
public interface GlobalLabels {
	String address170E();
	String address170F();
	String address1710();
	String address1711();
	String address0A21(int channel);
	String statusAddress();
	String address210F();
	String address210E();
	String address2120();
	String address1703(Target target, int index);
	String address1702(Target target, int index);
	/**
	 * Two of the Target getters take a byte value where their neighbours take an int index, so
	 * callers must pass the kind of argument each one declares.
	 */
	String address1701(Target target, byte value);
	String address1700(Target target, byte value);
	String address170B(Target target, int index);
	String address170D(Target target);
	String address2100(int ignored);
	String address210A(int index);
	String versionAddress();
	String address2101(int index);
	String clockAddress();
	String address230F(int ignored);
	String memberAddress(int index);
	String entryAddress(int index);
	String recallAddress(int index);
	String storeAddress(int index);
	String sessionAddress();
	String address2801();
	String address211D();
	String address2112(int index);
	String address1600(int channel, int index);
	String titleAddress();
	String setupAddress();
	String footerAddress();
	String address0D02();
	String address0D03();
	String address0D04();
	String address0D05();
	String address0D06();
	String address0D07();
	String address0D08();
	String address0D0D();
	String address1401();
	String address0A19();
	String address0D0F();
	String address0D10();
	String address0D11();
	String address0D12();
	String address0D13(int index);
}
