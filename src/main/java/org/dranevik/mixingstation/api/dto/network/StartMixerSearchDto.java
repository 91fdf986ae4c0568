/*
 * Request naming the mixer series to search for; consoleId defaults to 0 when omitted.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;
import blob.apidoc.ApiDoc;

public class StartMixerSearchDto
{
	@Exposed
	@ApiDoc.Description(value = "Mixer series ID which should be started")
	public int consoleId = 0;
}
