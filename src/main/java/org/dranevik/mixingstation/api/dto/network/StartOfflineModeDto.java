/*
 * Offline-mode start request that adds the model to open; modelId defaults to -1, and the text
 * model field is deprecated.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.apidoc.ApiDoc;

public class StartOfflineModeDto extends StartMixerSearchDto
{
	@Deprecated
	public String model;
	@ApiDoc.Description(value = "Model which should be started")
	public int modelId = -1;
}
