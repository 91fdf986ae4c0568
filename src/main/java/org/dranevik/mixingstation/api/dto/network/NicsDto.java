/*
 * Describes the machine's network interfaces for the API, one NicDto per entry in the order given.
 * Each entry combines the interface's addresses with the primary-interface choice stored in the
 * network settings.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;
import blob.net.AddressUtil;
import blob.net.InterfaceInfo;
import blob.settings.NetworkSettings;

import java.util.ArrayList;
import java.util.List;

public class NicsDto
{
	@Exposed
	public List<NicDto> interfaces = new ArrayList<NicDto>();

	public NicsDto(List<InterfaceInfo> nics,  NetworkSettings settings)
	{
		for (InterfaceInfo nic : nics)
		{
			interfaces.add(new NicDto(nic, settings));
		}
	}

	public static class NicDto
	{
		@Exposed
		public String name;
		@Exposed
		public String displayName;
		@Exposed
		public String ipAddress;
		@Exposed
		public String subnetMask;
		@Exposed
		public boolean isPrimary;
		@Exposed
		public boolean overridePrimary;

		public NicDto(InterfaceInfo nic, NetworkSettings settings)
		{
			this.name =  nic.name;
			this.displayName =  nic.displayName;
			// Raw address and mask values are first turned into addresses, then into text, by
			// AddressUtil.
			this.ipAddress = AddressUtil.format(AddressUtil.toAddress(nic.address));
			this.subnetMask = AddressUtil.format(AddressUtil.toAddress(nic.subnetMask));
			this.isPrimary = AddressUtil.isPrimary(nic);
			// True only when the settings name this interface. A null primaryInterface gives
			// false, while a null nic.name would throw.
			this.overridePrimary = nic.name.equals(settings.primaryInterface);
		}

	}

}
