/*
 * Connects a mixer context's routing model to the dispatcher and to property change events. The
 * constructor does three things. It registers a route handler so that incoming route changes are
 * applied to the model. It attaches a channel watcher to the first source port of each channel
 * that has signal groups. It attaches a StateListener to every route in the model's route table.
 * When a route's source channel changes, its listener either relays the new source to a linked
 * port (null originator) or sends a text message to the "dsp" target. If the model is null, only
 * the channel watchers are installed and route callbacks do nothing.
 */
package blob.multiplexer;

import blob.meta.Registered;
import blob.channel.Channel;
import blob.dispatch.Dispatcher;
import blob.links.LinkSupport;
import blob.compactdesk.ConstantStrings;
import blob.packets.TextMessage;
import blob.quprocessing.ProcessorBank;
import blob.property.PropertyListener;
import blob.routing.Group;
import blob.routing.GroupList;
import blob.routing.Port;
import blob.routing.Route;
import blob.routing.Source;
import blob.session.MixerContext;
import blob.params.SignalGroup;

@Registered(name = "srcMp")
public final class MultiplexerBinder
{
	final ProcessorBank effects;
	final MixerContext context;
	final MultiplexerModel model;
	final Dispatcher dispatcher;
	private static final String NAME = "Qu5_SignalSourceMultiplexer";
	public MultiplexerBinder(MixerContext ctx)
	{ this.context=ctx;
		this.dispatcher=ctx.getDispatcher();
		// The cast result may be null; StateListeners are only created below when it is not, and
		// RouteCallback checks it before each use.
		this.model=(MultiplexerModel)ctx.routing;
		this.effects=(ProcessorBank)ctx.effects;
		RouteCallback callback=new RouteCallback();
		dispatcher.addHandler(callback);
		for(int i=0; i < ctx.channels.length; ++i)
		{
			Channel ch=ctx.channels[i];
			SignalGroup[] sg;
			// Channels with no signal groups are skipped, since sg[0] would not exist.
			if((sg=ch.signal.groups).length == 0) continue;
			sg[0].getFirstSource().sourceChannel().addListener(new LinkSupport.ChannelWatcher(ch, ctx));
		}
		if(model==null) return;
		for(Group<Route> strip : model.getRouteTable())
		{
			for(Route r : strip.items)
			{ r.sourceChannel().addListener(new StateListener(r, strip)); }
		}
	}
	/**Points the port linked to the source with the given id at the given group and channel */
	static void pointLinkedPort(int sourceId, int group, int channel, GroupList<Source> groups)
	{
		// Stops at the first source whose id matches and that has a link; if none matches, nothing
		// changes. The linked port is set with a null originator, group before channel.
		for(Group<Source> g : groups)
		{
			for(Source c : g.items)
			{
				if(c.id != sourceId
				 || c.link == null) continue;
				Port[] ports=c.link.owner.getPorts();
				int index=c.link.index;
				ports[index].sourceGroup().set(group, null);
				ports[index].sourceChannel().set(channel, null);
				return;
			}
		}
	}
	/**
	 * Added to the dispatcher in the constructor; each route change is passed to the model, which
	 * looks the route up by route id and group id and ignores unknown pairs.
	 */
	final class RouteCallback extends LinkSupport.RouteHandler
	{
		private RouteCallback() {}
		@Override
		public final String getChannelName()
		{ return ConstantStrings.multiplexerName(); }
		@Override
		public final void onRouteChanged(int sourceGroup, int sourceChannel, int routeId, int groupId)
		{
			if(model == null) return;
			model.routeSignal(routeId, groupId, sourceGroup, sourceChannel);
		}
	}
	final class StateListener implements PropertyListener
	{
		final Route control;
		final Group<Route> strip;
		StateListener(Route control, Group<Route> strip)
		{ this.control=control; this.strip=strip; }
		@Override
		public final void dataChanged(Object value, Object source)
		{
			sendState(source);
		}
		private void sendState(Object source)
		{
			int group=(Integer)control.sourceGroup().get(),
			 channel=(Integer)control.sourceChannel().get();
			// A null source only relays insert groups 5 and 11 to the linked port, without
			// sending a message.
			if(source == null)
			{
				if(group == 5
				 || group == 11)
				{
					// The strip id doubles as the display argument, so strip 22 gets the insert
					// lists and other strips get the general destination list. The route's source
					// channel is the source id searched for, and the strip and route ids become
					// the port's new group and channel.
					GroupList<Source> groups=model.getDestinations(strip.id);
					pointLinkedPort(channel, strip.id, control.id, groups);
				}
				return;
			}
			// group id in the high byte, route id in the low byte
			int address=(strip.id & 255) << 8 | control.id & 255;
			// Group 0 sends zeros for channel and group, whatever channel is stored. Otherwise the
			// text is name/channel/group/address, e.g. channel 7, group 2 and address 5635 give
			// name + "/7/2/5635".
			if(group == 0)
			{
				TextMessage msg=new TextMessage();
				msg.text=ConstantStrings.multiplexerName()+"/0/0/"+address;
				dispatcher.send("dsp", msg);
			}
			else
			{
				TextMessage msg=new TextMessage();
				msg.text=ConstantStrings.multiplexerName()+"/"+channel+"/"+group+"/"+address;
				dispatcher.send("dsp", msg);
			}
		}
	}
}
