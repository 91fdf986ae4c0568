package blob.services;

import blob.api.ApiServiceGroup;
import blob.binding.Binding;
import blob.channel.Channel;
import blob.app.MsApp;
import blob.connection.ConnectionEvent;
import blob.connection.ConnectionEventType;
import blob.core.AppCore;
import blob.context.Context;
import blob.dca.Dca;
import blob.dca.DcaManager;
import blob.dto.DcaDto;
import blob.datamodel.EventRouter;
import blob.datamodel.RoutingTreeBuilder;
import blob.globals.Globals;
import blob.json.Encoder;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;
import blob.launch.DesktopSettings;
import blob.layout.ChannelLayout;
import blob.logging.Log;
import blob.reference.ChannelReference;
import blob.state.ConnectionPhase;
import blob.webapi.DcaApi;

import java.io.File;
import java.io.IOException;

/**
 * The services of the mixer remote control application, on top of the app core the web API sees:
 * the remote control APIs, told when a mixer connects and goes, and the desktop settings kept in
 * the data directory, the network settings among them.
 */
public final class MsServices extends AppCore {

	public final MsApp app;

	public final BackgroundServices backgroundServices = new BackgroundServices();

	/** The running web and socket APIs, replaced whenever they restart */
	public ApiServiceGroup apiServices;

	/** The data tree of the connected mixer; null while none is connected */
	public volatile EventRouter dataTree;

	private final DesktopSettings desktopSettings;

	public MsServices(MsApp app) {
		this.app = app;
		File dataDir = new File(Globals.paths.path);
		// Made before loading, so the settings have a directory to live in.
		dataDir.mkdirs();
		DesktopSettings settings;
		try {
			settings = DesktopSettings.load(dataDir);
		} catch (IOException e) {
			// A failed read starts with empty settings rather than stopping startup.
			Log.warn("MsServices", "Desktop settings not read, starting without: " + e.getMessage());
			settings = new DesktopSettings(dataDir);
		}
		desktopSettings = settings;
		if (settings.network != null) {
			try {
				// Populated in place; a bad entry is logged and startup goes on.
				Serializer.populate(network, settings.network, false);
			} catch (JsonException e) {
				Log.warn("MsServices", "Network settings not read: " + e.getMessage());
			}
		}
		appState.addListener((state, source) -> {
			if (state.phase == ConnectionPhase.CONNECTED) {
				// Each connect starts a fresh manager, which must exist before restoreDcas fills
				// it.
				dcas = new DcaManager();
				restoreDcas();
				channels = mixer.config.channels;
				// The data tree is built after the IDCAs are restored, so it holds them. It is
				// also built before the events and the APIs are told, so they see it.
				dataTree = new EventRouter(taskQueue);
				new RoutingTreeBuilder(new Context<>(mixer, taskQueue), dcas, dataTree).build();
				connection.post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
				mixer.connection.events().post(new ConnectionEvent(ConnectionEventType.FIRST_CONNECT), this);
			} else if (state.phase == ConnectionPhase.IDLE && dataTree != null) {
				// Teardown runs only after a connect built a data tree. Channels become an empty
				// layout rather than null.
				connection.post(new ConnectionEvent(ConnectionEventType.DISCONNECTED), this);
				dataTree.stop();
				dataTree = null;
				dcas = null;
				channels = new ChannelLayout(new Channel[0], new Binding[0]);
			}
			// Read once into a local, since apiServices can be replaced meanwhile.
			ApiServiceGroup apis = apiServices;
			if (apis == null)
				return;
			// The APIs hear every IDLE, even one with no data tree.
			if (state.phase == ConnectionPhase.CONNECTED)
				apis.onMixerConnected(mixer, dataTree);
			else if (state.phase == ConnectionPhase.IDLE)
				apis.onMixerDisconnected();
		});
	}

	public DesktopSettings getDesktopSettings() {
		return desktopSettings;
	}

	@Override
	public void saveSettings() {
		try {
			desktopSettings.network = Encoder.encode(network, false);
			// Only while connected; otherwise the IDCAs saved before stay as they were.
			if (dcas != null) {
				if (desktopSettings.idcas == null)
					desktopSettings.idcas = new JsonNode();
				// Kept per model name; String.valueOf turns a null name into the key "null".
				desktopSettings.idcas.putObject(String.valueOf(mixer.getModelName()), Encoder.encode(DcaApi.toDcaList(dcas), false));
			}
			desktopSettings.save();
		} catch (IOException | JsonException e) {
			// Any failure, encoding included, skips the write and is only logged.
			Log.error("MsServices", "Could not save the settings: " + e.getMessage());
		}
	}

	/**
	 * Makes the IDCAs saved for the connected mixer's model again.
	 */
	private void restoreDcas() {
		JsonNode saved = desktopSettings.idcas == null ? null : desktopSettings.idcas.getObject(String.valueOf(mixer.getModelName()));
		if (saved == null)
			return;
		try {
			// A bad entry stops the restore, and the IDCAs made before it stay.
			for (DcaDto dto : Serializer.populate(new DcaDto.DcaListDto(), saved, false).dcas) {
				Dca dca = dcas.create();
				for (ChannelReference member : dto.members)
					dca.addMember(mixer, null, member);
			}
		} catch (JsonException e) {
			Log.warn("MsServices", "IDCAs not read: " + e.getMessage());
		}
	}

	/**
	 * What runs in the background while the app runs, stopped together when it ends.
	 */
	public final class BackgroundServices {
		public void stop() {
			// Does nothing when no APIs are running.
			if (apiServices != null) {
				apiServices.stop();
			}
		}
	}
}
