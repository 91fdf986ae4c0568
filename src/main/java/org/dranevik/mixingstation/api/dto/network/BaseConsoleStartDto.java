/*
 * Request body naming a mixer series and the mix target to open; subclasses add connection
 * details.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;
import blob.apidoc.ApiDoc;

public class BaseConsoleStartDto
{
	@Exposed
	@ApiDoc.Description(value = "ID of the mixer series")
	public long consoleId;
	@Exposed
	@ApiDoc.Description(value = "Mix target which should be accessible. When -1 is used, no permission restrictions are set.")
	public int mixTarget = -1;
}
