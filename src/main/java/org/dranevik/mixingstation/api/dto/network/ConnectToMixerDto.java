/*
 * Request pairing a mixer's IP address with its series ID; here consoleId is an int.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;

public class ConnectToMixerDto
{
	@Exposed
	public String ip;
	@Exposed
	public int consoleId;
}
