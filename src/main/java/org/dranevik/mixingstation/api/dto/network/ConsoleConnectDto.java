/*
 * Console start request that also carries the IP address to connect to.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;

public class ConsoleConnectDto extends BaseConsoleStartDto
{
	@Exposed
	public String ip;
}
