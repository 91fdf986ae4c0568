/*
 * HTTP endpoints for RF device discovery and for the stored device list; each one calls
 * requireAdmin first. A search ties this module to one connector at a time. startSearch swaps the
 * connector field and registers this module as a listener on that connector's search results.
 * stopSearch detaches it, and getSearchResults reads the results of whichever connector is held.
 * The device endpoints copy, add or remove entries in app.rf and save settings after each change.
 */
package blob.webapi;

import blob.apidoc.ApiOperation;
import blob.web.Param;
import blob.web.Permission;
import blob.notfound.NotFoundException;
import blob.http.Request;
import blob.http.Response;
import blob.json.JsonException;
import blob.lists.ListListener;
import blob.lists.ObservableList;
import blob.rf.RfConnector;
import blob.rfdevice.RfDevice;
import blob.rfdto.ConnectorList;
import blob.rfdto.DeviceConfigList;
import blob.rfdto.DeviceRequest;
import blob.rfdto.SearchRequest;
import blob.rfdto.SearchResults;
import lombok.SneakyThrows;

public final class RfSearchApi extends ApiModule implements ListListener
{
	@ApiOperation(	title = "Get connectors",
		description = "Returns all RF connectors that are available",
		response = ConnectorList.class)
	final Response getConnectors(Request req)
	{
		requireAdmin();
		return req.newResponse().json(new ConnectorList(app.rf.connectors));
	}

	@ApiOperation(	title = "Start search",
		description = "Starts searching for rf devices using the given connector id")
	@Permission(value = "write")
	final Response startSearch(Request req, SearchRequest searchConfig)
	{
		requireAdmin();

		RfConnector conn;
		
		if((conn = app.rf.getConnector(searchConfig.connectorId)) != null)
		{
			// Detaches from any earlier connector before the field is replaced, so the old result
			// list stops calling back.
			unsubscribe();
			
			connector = conn;

			// If the new connector cannot search, the JsonException is thrown after the field is
			// set, and no listener is added.
			requireSearchable();

			connector.searchResults().addListener(this);

			return req.newResponse().json(null);
		}
		else
			return req.newResponse().notFound("");
	}

	@ApiOperation(	title = "Stop search",
		description = "Stops searching for devices")
	@Permission(value = "write")
	final Response stopSearch(Request req)
	{
		requireAdmin();
		unsubscribe();
		return req.newResponse().json(null);
	}

	@ApiOperation(	title = "Get search results",
		description = "Returns a list of all rf devices found in the network (of the currently selected connector)",
		response = SearchResults.class)
	final Response getSearchResults(Request req)
	{
		requireAdmin();
		// Order matters: requireSearchable dereferences connector, so the null check must run
		// first.
		requireSearchStarted();
		requireSearchable();

		SearchResults resultData = new SearchResults(connector.searchResults());

		return req.newResponse().json(resultData);
	}

	@ApiOperation(	title = "Get all RF device config",
		response = DeviceConfigList.class)
	final Response getAllDeviceConfig(Request req)
	{
		requireAdmin();

		DeviceConfigList config = new DeviceConfigList();

		// Holds the devices list's lock while copying uid, searchId, hostname and connectorId into
		// each entry.
		synchronized(app.rf.devices)
		{
			for(RfDevice dev : app.rf.devices)
			{
				DeviceConfigList.Entry entry = new DeviceConfigList.Entry();

				entry.uid = dev.uid;
				entry.searchId = dev.config.searchId;
				entry.hostname = dev.config.hostname;
				entry.connectorId = dev.config.connectorId;

				config.devices.add(entry);
			}
		}

		return req.newResponse().json(config);
	}

	@ApiOperation(title = "Removes a RF device")
	@Permission(value = "write")
	final Response removeDevice(Request req, @Param(value = "uid") int uid)
	{
		requireAdmin();

		for(RfDevice dev : app.rf.devices)
			if(dev.uid == uid)
			{
				app.rf.removeDevice(dev);
				app.saveSettings();

				// Returning right after the removal keeps the loop from going on over the list it
				// just changed; the first matching uid wins.
				return req.newResponse().json(null);
			}

		return req.newResponse().notFound("Not found");
	}

	@ApiOperation( title = "Adds a new RF device",
		description = "When adding via search use the searchId!")
	@Permission(value = "write")
	final Response addDevice(Request req, DeviceRequest deviceConfig)
	{
		requireAdmin();

		RfConnector connector;

		// An unknown connector gives 404. After that, a searchId that is already known counts as
		// success without adding a device. Devices without a searchId skip this check and are
		// always added.
		if((connector = app.rf.getConnector(deviceConfig.connectorId)) == null)
			return req.newResponse().notFound("Not found");

		// check if the given device config refers to an already existing device
		if(deviceConfig.searchId != null && app.rf.hasDevice(deviceConfig.searchId))
			return req.newResponse().json(null);
		else
		{
			RfDevice newDevice = new RfDevice();

			newDevice.config.connectorId = connector.getId();
			newDevice.config.searchId = deviceConfig.searchId;
			newDevice.config.hostname = deviceConfig.hostname;

			app.rf.addDevice(newDevice);
			app.saveSettings();

			return req.newResponse().json(null);
		}
	}
	

	
	/**
	 * Connector whose search results this module listens to; null before startSearch and after
	 * unsubscribe clears it.
	 */
	private RfConnector connector;
	
	
	private void unsubscribe()
	{
		// Only a connector that reports it can search is detached and cleared; otherwise the field
		// is left unchanged.
		if(connector != null && connector.canSearch())
		{
			connector.searchResults().removeListener(this);
			connector = null;
		}
	}

	/**
	 * Lombok lets the checked JsonException escape without a throws clause.
	 */
	@SneakyThrows
	private void requireSearchable()
	{
		if(!connector.canSearch())
			throw new JsonException("Connector can't search");
	}

	private void requireSearchStarted()
	{
		if(connector == null)
			throw new NotFoundException("Search not started");
	}
	
	
	@Override
	public final void onRemoved(Object entry, ObservableList src, int row, int col)
	{
	}

	/**
	 * Answers false for every query; the removal and move callbacks do nothing.
	 */
	@Override
	public final boolean onAllowed(Object entry, ObservableList src, int row, int col)
	{
		return false;
	}

	@Override
	public final void onMoved(Object entryA, Object entryB, ObservableList src, int pos)
	{
	}
}
