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
	final ProcessorBank device;
	final MixerContext context;
	final MultiplexerModel model;
	final Dispatcher dispatcher;
	private static final String NAME = "Qu5_SignalSourceMultiplexer";
	public MultiplexerBinder(MixerContext ctx)
	{ this.context=ctx;
		this.dispatcher=ctx.getDispatcher();
		this.model=(MultiplexerModel)ctx.routing;
		this.device=(ProcessorBank)ctx.effects;
		RouteCallback callback=new RouteCallback();
		dispatcher.addHandler(callback);
		// Channels without signal groups get no watcher.
		for(int i=0; i < ctx.channels.length; ++i)
		{
			Channel ch=ctx.channels[i];
			SignalGroup[] sg;
			if((sg=ch.signal.groups).length == 0) continue;
			sg[0].getFirstSource().sourceChannel().addListener(new LinkSupport.ChannelWatcher(ch, ctx));
		}
		// Without a MultiplexerModel no route listeners are added and route callbacks do nothing.
		if(model==null) return;
		for(Group<Route> strip : model.getRouteTable())
		{
			for(Route r : strip.items)
			{ r.sourceChannel().addListener(new StateListener(r, strip)); }
		}
	}
	/**Points the port linked to the source with the given id at the given group and channel */
	static void sendLevel(int f, int l, int r, GroupList<Source> groups)
	{
		for(Group<Source> g : groups)
		{
			for(Source c : g.items)
			{
				if(c.id != f
				 || c.link == null) continue;
				Port[] src=c.link.owner.getPorts();
				int index=c.link.index;
				src[index].sourceGroup().set(l, null);
				src[index].sourceChannel().set(r, null);
				return;
			}
		}
	}
	final class RouteCallback extends LinkSupport.RouteHandler
	{
		private RouteCallback() {}
		@Override
		public final String getChannelName()
		{ return ConstantStrings.labelT(); }
		@Override
		public final void onRouteChanged(int l, int r, int app, int sgid)
		{
			if(model == null) return;
			// The group id arrives as sgid and becomes the side argument of routeSignal, while l
			// and r become group and channel.
			model.routeSignal(app, sgid, l, r);
		}
	}
	final class StateListener implements PropertyListener
	{
		final Route control;
		final Group<Route> strip;
		StateListener(Route control, Group<Route> strip)
		{ this.control=control; this.strip=strip; }
		@SuppressWarnings("boxing")
		@Override
		public final void dataChanged(Object oldValue, Object newValue)
		{
			Integer old=(Integer)oldValue;
			sendState(newValue);
		}
		private void sendState(Object newValue)
		{
			int a=(Integer)control.sourceGroup().get(),
			 b=(Integer)control.sourceChannel().get();
			// A null new value only relays insert groups 5 and 11 to the linked port, without
			// sending a message.
			if(newValue == null)
			{
				if(a == 5
				 || a == 11)
				{
					GroupList<Source> groups=model.getDestinations(strip.id);
					sendLevel(b, strip.id, control.id, groups);
				}
				return;
			}
			// group id in the high byte, route id in the low byte
			int side=(strip.id & 255) << 8 | control.id & 255;
			// Group 0 is sent as 0/0 whatever the stored channel.
			if(a == 0)
			{
				TextMessage msg=new TextMessage();
				msg.text=ConstantStrings.labelT()+"/0/0/"+side;
				dispatcher.send("dsp", msg);
			}
			else
			{
				TextMessage msg=new TextMessage();
				msg.text=ConstantStrings.labelT()+"/"+b+"/"+a+"/"+side;
				dispatcher.send("dsp", msg);
			}
		}
	}
}
