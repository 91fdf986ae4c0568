/*
 * HTTP endpoints that read and change the selected channel, returning the channel together with
 * its index in the channel layout.
 */
package blob.webapi;

import blob.apidoc.ApiOperation;
import blob.web.HttpException;
import blob.web.Param;
import blob.web.Permission;
import blob.channel.Channel;
import blob.layout.ChannelLayout;
import blob.core.Selection;
import blob.dto.ChannelInfo;
import blob.http.Request;
import blob.http.Response;
import blob.util.StringUtil;

public final class ChannelHandler extends ApiModule
{
	@ApiOperation(	title = "Returns the currently selected channel",
		response = ChannelInfo.class)
	public final Response getCurrentChannel(Request req)
	{
		ChannelInfo info;
		Channel chan;

		// With no selection the caller gets an HTTP error instead of a null body.
		if((chan = app.selection.channel.get()) == null)
			throw new HttpException("No channel selected");

		info = new ChannelInfo(app.channels.indexOf(chan), chan);
		
		return req.newResponse().json(info);
	}
	
	@ApiOperation(	title = "Sets the currently selected channel, either by name or index",
		response = ChannelInfo.class)
	@Permission(value = "write")
	public final Response setCurrentChannel(Request req, @Param(value = "nameOrIndex") String nameOrIndex)
	{
		ChannelInfo info;
		Channel chan;
		ChannelLayout channelList;
		Selection selection;
		
		selection = app.selection;
		channelList = app.channels;
		
		// Numeric input is always taken as an index, so a channel named "3" can only be reached as
		// index 3. Example: with 4 channels, "2" selects channels[2], and "7" fails with Index out
		// of bounds.
		if(StringUtil.isInteger(nameOrIndex))
		{
			int idx = Integer.parseInt(nameOrIndex);

			if(idx >= 0 && idx < channelList.channels.length)
			{
				chan = channelList.channels[idx];

				selection.channel.set(chan, this);

				info = new ChannelInfo(idx, chan);

				return req.newResponse().json(info);
			}
			else
				throw new HttpException("Index out of bounds");
		}
		else
		{
			// Linear scan by exact name; the first channel with that name is selected, and the
			// handler itself is passed as the change source.
			for(int i = 0; i < channelList.channels.length; i++)
			{
				chan = channelList.channels[i];
				
				if(nameOrIndex.equals(chan.settings.name.get()))
				{
					selection.channel.set(chan, this);

					info = new ChannelInfo(i, chan);

					return req.newResponse().json(info);
				}
			}

			throw new HttpException("Channel not found");
		}
	}
}
