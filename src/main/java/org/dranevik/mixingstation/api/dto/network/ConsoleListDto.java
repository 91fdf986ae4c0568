/*
 * Builds the list of mixer series reported to API clients. ConsoleFactoryDto copies one series'
 * manufacturer, name, models and capabilities from the registry definitions. ConnectedConsoleDto
 * extends it with the state of a live or offline session, and looks the manufacturer up from the
 * session mixer's factory. Callers fill consoles; the constructors here only shape single entries.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;
import blob.apidoc.ApiDoc;
import blob.consoles.ConsoleDefinition;
import blob.consoles.ConsoleModel;
import blob.consoles.ConsoleRegistry;
import blob.consoles.Manufacturer;
import blob.mixer.MixerConnection;
import blob.models.ModelEntry;
import blob.net.AddressUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsoleListDto
{
	@Exposed
	public List<ConsoleFactoryDto> consoles = new ArrayList<>();

	public static class ConsoleFactoryDto
	{
		@Exposed
		public String manufacturer;
		@Exposed
		public int manufacturerId;
		@Exposed
		public String name;
		@ApiDoc.Description(value = "ID of this mixer series")
		@Exposed
		public long consoleId;
		@Deprecated
		@Exposed
		public List<String> models = new ArrayList<>();
		@ApiDoc.Description(value = "App-internal mixer models. This value is used when creating a mixer (for offline mode) " +
								"and may be presented to the user as a selection.")
		@Exposed
		public List<ModelEntry> modelEnums = new ArrayList<>();
		@ApiDoc.Description(value = "Human readable list of the supported mixer models. This is not a 1:1 relation to the " +
								"'models'. This field is for information purposes only and is not used otherwise.")
		@Exposed
		public String[] supportedHardwareModels;
		/**
		 * Whether the console can automatically search for a ip address
		 */
		@Exposed
		public boolean canSearch;

		/**
		 * Leaves every field at its default, with both model lists empty, for callers that set
		 * fields themselves.
		 */
		public ConsoleFactoryDto()
		{
		}

		public ConsoleFactoryDto(Manufacturer manufacturerInfo, ConsoleDefinition consoleInfo)
		{
			manufacturer = manufacturerInfo.name;
			manufacturerId = manufacturerInfo.id;
			consoleId = consoleInfo.getConsoleId();
			name = consoleInfo.getName();
			supportedHardwareModels = consoleInfo.getSupportedHardwareModels();
			canSearch = consoleInfo.canSearch();

			// Both lists are appended in the same loop, so models.get(i) and modelEnums.get(i)
			// describe the same model; a series with no models yields two empty lists.
			for (ConsoleModel modelInfo : consoleInfo.getModels())
			{
				models.add(modelInfo.name);
				modelEnums.add(new ModelEntry(modelInfo.name, modelInfo.id));
			}
		}
	}

	public static class ConnectedConsoleDto extends ConsoleFactoryDto
	{
		@Exposed
		public String currentModel;
		@Exposed
		public int currentModelId;
		@Exposed
		public String ipAddress;
		@Exposed
		public String firmwareVersion;
		@Exposed
		public boolean hs;

		public ConnectedConsoleDto()
		{
		}

		public ConnectedConsoleDto(MixerConnection<?> session)
		{
			// The mixer's factory serves as the series definition and also as the registry key for
			// its manufacturer, so the inherited fields describe the session's mixer.
			super(ConsoleRegistry.getInstance().manufacturerOf(session.getMixer().factory), session.getMixer().factory);

			// The current model sits next to the full model list inherited from the base entry.
			currentModelId = session.getMixer().modelId;
			currentModel = session.getMixer().getModelName();
			// Without device info, firmwareVersion stays null.
			if (session.getMixer().deviceInfo != null)
			{
				firmwareVersion = session.getMixer().deviceInfo.getFirmwareVersion();
			}
			// An offline session has no transport address to report, so ipAddress stays null.
			if (!session.isOffline())
			{
				ipAddress = AddressUtil.format(session.getTransport().getAddress());
			}
		}
	}
}
