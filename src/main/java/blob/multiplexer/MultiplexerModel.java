/*
 * Holds the multiplexer's routing data and answers the routing queries of Routing.OptionsProvider.
 * The constructor builds a fixed source list of None, Local, SLink, USB, Dante and SigGen groups,
 * then a route table of destination groups. That table includes an FX group holding each rack's
 * left and right input routes side by side. Option and destination queries build new group lists
 * from the mixer layout on each call. routeSignal, applyRouting and configureControls write source
 * group and channel properties on routes and ports, group before channel.
 */
package blob.multiplexer;

import blob.channel.Channel;
import blob.qumixer.QuMixer;
import blob.effects.FxRack;
import blob.links.Inserts;
import blob.options.Option;
import blob.options.OptionSet;
import blob.patch.Connector;
import blob.routing.Entry;
import blob.routing.Group;
import blob.routing.GroupList;
import blob.patch.PortTypes;
import blob.routing.Port;
import blob.routing.Route;
import blob.routing.RouteLists;
import blob.routing.Routing;
import blob.routing.Source;
import blob.routing.SourceRef;
import blob.selection.LinkActions;
import blob.session.MixerContext;
import blob.signal.PanelBuilder;
import blob.params.SignalGroup;
import blob.bus.BusGroup;
import blob.text.Labels;
import blob.units.PortOwner;
import blob.units.Unit;
import blob.util.Pair;

import java.util.List;

public final class MultiplexerModel extends Routing.OptionsProvider<QuMixer>
{
	/**
	 * Source group ids (0, 1, 2, 3, 4, 18) differ from the route table's (1, 3, 4, 5, 6, 22);
	 * SLink, for example, is 2 here and 3 there.
	 */
	public final GroupList<Source> sourceList;
	public final int localCount;
	private final GroupList<Route> routeTable=new GroupList<>();
	
	public MultiplexerModel(int pairCount, int localInputCount, MixerContext context)
	{ super(context); this.localCount=localInputCount; this.sourceList=buildSourceList(pairCount); this.populateRoutes(); }
	
	/**
	 * Points the route with the given id in the given group at a new source group and channel */
	public final void routeSignal(int routeId, int groupId, int sourceGroup, int sourceChannel)
	{
		Entry entry;
		// An unknown route id and group pair is ignored without error.
		if((entry=this.routeTable.find(routeId, groupId)) == null) return;
		Route route=(Route)entry.value;
		setSource(route, sourceGroup, sourceChannel);
	}
	
	/**
	 * Passing null as the second argument to set means listeners see no originator;
	 * MultiplexerBinder's StateListener uses a null source to pick its branch.
	 */
	public static void setSource(Route route, int group, int channel)
	{
		// Group is set before channel because the binder's StateListener fires on the channel
		// change and reads the group then; in the other order it would see the old group.
		route.sourceGroup().set(group, null);
		route.sourceChannel().set(channel, null);
	}
	
	private static GroupList<Source> buildSourceList(int pairs)
	{
		GroupList<Source> list=new GroupList<>();
		int ctr;
		Group<Source> group;
		group=new Group<>("None", 0);
		Source e;
		e=new Source(0, "None");
		e.fixed = true;
		e.none = true;
		group.items.add(e);
		list.add(group);
		group=new Group<>("Local", 1, "Lcl");
		// Local ids start at 0 while labels start at 1, so pairs = 2 gives ids 0 and 1 labelled 1
		// and 2.
		int index=0;
		for(int i=0; i < pairs; ++i)
		{
			String lb=Labels.number( i + 1 );
			e=new Source(index++, lb);
			group.items.add(e);
		}
		// Stereo sources take ids 32 to 35 (St 1 L 32, St 1 R 33, St 2 L 34, St 2 R 35) and Talk
		// takes 36, whatever pairs is.
		int stereoId=32;
		for(int x=0; x < 2; ++x)
		{
			String lb="St "+( x + 1 );
			e=new Source(stereoId++, lb+" L");
			group.items.add(e);
			e=new Source(stereoId++, lb+" R");
			group.items.add(e);
		}
		e=new Source(36, "Talk");
		e.fixed = true;
		group.items.add(e);
		list.add(group);
		group=new Group<>("SLink", 2, "SL");
		// SLink, USB and Dante each restart at id 0, so ids repeat across groups and a source is
		// only told apart by its group id together with its id.
		ctr=0;
		for(int x=0; x < 128; ++x)
		{
			String lb=Labels.number( ctr + 1 );
			e=new Source(ctr++, lb);
			group.items.add(e);
		}
		list.add(group);
		group=new Group<>("USB", 3, "USB");
		ctr=0;
		for(int x=0; x < 32; ++x)
		{
			String lb=Labels.number( ctr + 1 );
			e=new Source(ctr++, lb);
			group.items.add(e);
		}
		list.add(group);
		group=new Group<>("Dante", 4, "Dante");
		ctr=0;
		for(int x=0; x < 16; ++x)
		{
			String lb=Labels.number( ctr + 1 );
			e=new Source(ctr++, lb);
			group.items.add(e);
		}
		list.add(group);
		// SigGen has group id 18; buildSourceOptions leaves this group out.
		group=new Group<>("SigGen", 18);
		e=new Source(0, "SigGen");
		e.fixed = true;
		group.items.add(e);
		list.add(group);
		return list;
	}
	
	private void populateRoutes()
	{
		Group<Route> group;
		group=new Group<>("Local", 1, "Lcl");
		group.editable = true;
		for(int i=0; i < this.localCount; ++i)
		{
			String lb=Labels.number( i + 1 );
			// Local and SLink routes start unrouted at group 0, channel 0.
			group.items.add(Route.create(i, lb, 0, 0));
		}
		bindGroup(group, "lcl");
		this.routeTable.add(group);
		group=new Group<>("SLink", 3, "SL");
		group.editable = true;
		for(int i=0; i < 128; ++i)
		{
			String lb=Labels.number( i + 1 );
			group.items.add(Route.create(i, lb, 0, 0));
		}
		bindGroup(group, "slink");
		this.routeTable.add(group);
		group=new Group<>("USB", 4, "USB");
		group.editable = true;
		for(int i=0; i < 32; ++i)
		{
			String lb=Labels.number( i + 1 );
			// USB and Dante route i starts at group 10, channel i, the group getDestinations lists
			// as Direct out; the route labelled 1 starts on channel 0.
			group.items.add(Route.create(i, lb, 10, i));
		}
		bindGroup(group, "usb");
		this.routeTable.add(group);
		group=new Group<>("Dante", 5, "Dante");
		group.editable = true;
		for(int i=0; i < 16; ++i)
		{
			String lb=Labels.number( i + 1 );
			group.items.add(Route.create(i, lb, 10, i));
		}
		bindGroup(group, "dante");
		this.routeTable.add(group);
		
		
		// Group 6 is neither editable nor bound. Each entry is keyed by a channel's info id, and
		// applyRouting finds an FX return's entry here by that id.
		group=new Group<>("", 6);
		for(Channel ch : mixer.channels)
		{
			SignalGroup[] sg;
			if((sg=ch.signal.groups).length > 0)
			{
				Port cp=sg[0].getFirstSource();
				// The route is built from the properties of the channel's first source port.
				Route mp=new Route(ch.info.id, cp.sourceChannel(), cp.sourceGroup(), "");
				group.items.add(mp);
			}
		}
		for(Channel ch : mixer.channelsOf(mixer.layout.fxReturns))
		{ group.items.add(Route.create(ch.info.id, "", 0, 0)); }
		this.routeTable.add(group);
		
		// Each rack adds its left input and then its right, so rack n owns items 2n and 2n+1,
		// which getStrips and getSingleStrip rely on.
		group=new Group<>("FX", 22); group.editable=true;
		for(Unit entry : mixer.effects.racks)
		{
			FxRack rack=(FxRack)entry;
			group.items.add(rack.inputLeft); group.items.add(rack.inputRight);
		}
		bindGroup(group, "fxIn");
		this.routeTable.add(group);
	}
	
	@Override
	public final GroupList<Route> getRouteTable() { return this.routeTable; }
	
	@Override
	public final OptionSet getRoutingOptions(Unit ch)
	{
		BusGroup fxs=mixer.layout.fxSends;
		int index=ch.getIndex();
		// The None option offers only the default source's group, group 0 of the source list.
		Group<Source> defaultGroup=this.sourceList.get(this.getDefaultSource().group);
		GroupList<Source> options=new GroupList<>();
		options.add(defaultGroup);
		// Only strips whose index is below the FX send count get an FX send option. Insert has
		// kind 1, which applyRouting treats as an insert selection.
		if(index < fxs.count)
		{
			return new OptionSet(new Option[]{
				new Option("None", options, 0) ,
				new Option("FX send", buildFxSends(index), 2),
				new Option("Mix->Return", buildMixSends(), 2),
				new Option("Insert", this.getDestinations(22), 1) });
		}
		else return new OptionSet(new Option[]{
			new Option("None", options, 0),
			new Option("Mix->Return", buildMixSends(), 2),
			new Option("Insert", this.getDestinations(22), 1) });
	}
	
	/**
	 * Either hands an insert selection on to the insert handling,
	 * or points the strip's FX inputs at the chosen source and updates the strip's insert route */
	@Override
	public final void applyRouting(Unit ch, int side, int provider, int opt)
	{
		int slot=ch.getSlot();
		int face=ch.getFace();
		// getStrips uses only its first argument, so the two FX input routes are chosen by slot
		// alone.
		Group<Route> outs=this.getStrips(slot, face);
		Pair selection;
		selection=this.getRoutingOptions(ch).select(provider, opt);
		if(((Option)selection.first).kind == 1)
		{
			this.applyInsert(ch, side, opt, provider, ((Option)selection.first).sources);
			return;
		}
		// Any choice other than an insert first clears the insert on this side. Both FX inputs of
		// the slot are then routed to the chosen provider and option, with this model as
		// originator.
		resetInsert(ch, side, this.getDestinations(22), null);
		for(Route route : outs.items)
		{
			route.sourceGroup().set(provider, this);
			route.sourceChannel().set(opt, this);
		}
		// The matching FX return strip sits ch.getIndex() places past the layout's FX return
		// offset; its group 6 route is found by the strip's channel id.
		Channel strip=mixer.channels[ mixer.layout.fxReturns.offset + ch.getIndex() ];
		int stripId=strip.info.id;
		Entry entry=this.routeTable.find(stripId, 6);
		// Provider 0 unroutes the return. Otherwise it points at group 20, channel slot << 1, e.g.
		// slot 2 gives channel 4, the same form as the left-side ids in the FX Rtn group of
		// getDestinations.
		if(provider == 0)
		{
			((Route)entry.value).sourceGroup().set(0, this);
			((Route)entry.value).sourceChannel().set(0, this);
			return;
		}
		((Route)entry.value).sourceGroup().set( 20, this);
		((Route)entry.value).sourceChannel().set(slot << 1, this);
		
	}
	
	@Override
	public final GroupList<Source> getDestinations(int display)
	{
		GroupList<Source> list=new GroupList<>();
		Group<Source> g;
		// Display 22, the FX input group, gets the insert choices. These are one group of id 5
		// holding inputs then stereo inputs, followed by mix, mix group and main mix groups of id
		// 11; ids are channel id plus side.
		if(display == 22)
		{
			GroupList<Source> options=new GroupList<>();
			RouteLists.IdMapper getId=(in) -> in.channel.info.id + in.side;
			RouteLists.GroupBuilder outs=new RouteLists.GroupBuilder(mixer, getId);
			outs.numbering=new RouteLists.Numbering(0);
			g=outs.build(5, mixer.layout.inputs);
			Group tail=outs.build(5, mixer.layout.stereoInputs);
			g.items.addAll(tail.items);
			options.add(g);
			addMixInputs(options, mixer, outs);
			return options;
		}
		// Any other display gets the general list; each group is added first and filled after, so
		// the list sees the filled items.
		g=new Group<>("None", 0);
		Source e=new Source(0, "None");
		e.fixed = true;
		e.none = true;
		g.items.add(e);
		list.add(g);
		g=new Group<>("Direct out", 10, "IP");
		list.add(g);
		addByChannelId(g, mixer, mixer.layout.inputs);
		g=new Group<>("Mix out", 16, "Mix");
		list.add(g);
		addByChannelId(g, mixer, mixer.layout.mixes);
		addByChannelId(g, mixer, mixer.layout.mixGroups);
		addByChannelId(g, mixer, mixer.layout.mainMixes);
		g=new Group<>("FX Rtn", 20);
		list.add(g);
		// FX returns are numbered (index << 1) + side, e.g. return 3 right is 7.
		RouteLists.addMapped(g, mixer, mixer.layout.fxReturns, (in2) -> (in2.index << 1) + in2.side);
		g=new Group<>("Monitor", 17, "");
		list.add(g);
		// Monitor ids are 0, 1 and 5.
		e=new Source(0, "PAFL L");
		g.items.add(e);
		e=new Source(1, "PAFL R");
		g.items.add(e);
		e=new Source(5, "TB");
		g.items.add(e);
		// Ins is filled with side 0 and InsR with side 1.
		g=new Group("Ins", 5);
		Inserts.fill(g, mixer, 0);
		list.add(g);
		g=new Group("InsR", 6);
		Inserts.fill(g, mixer, 1);
		list.add(g);
		return list;
	}
	
	private static void addMixInputs(GroupList<Source> out, QuMixer mixer, RouteLists.GroupBuilder builder)
	{
		out.add(builder.build(11, mixer.layout.mixes));
		out.add(builder.build(11, mixer.layout.mixGroups));
		out.add(builder.build(11, mixer.layout.mainMixes));
	}
	
	@Override
	public final GroupList<Source> buildSourceOptions(Channel channel)
	{
		GroupList<Source> out=new GroupList<>();
		for(Group<Source> g : this.sourceList)
		{
			// SigGen is left out; the other groups are added as the same objects held in
			// sourceList.
			if(g.id == 18) continue;
			out.add(g);
		}
		Group<Source> fx=new Group<>("FX", 20);
		List fxs=mixer.effects.racks;
		for(int i=0; i < fxs.size(); ++i)
		{
			// Rack i gets id i << 1 (rack 0 is 0, rack 1 is 2) and is bound to port 0 of that
			// rack.
			Source e=new Source(i << 1, "Rack "+(i + 1));
			e.link=new Source.Binding((PortOwner)fxs.get(i), 0);
			e.fixed=true;
			fx.items.add(e);
		}
		out.add(fx);
		// Linked channels get the derived list instead of this one.
		if(channel.info.linked) return out.derive();
		return out;
	}
	
	@Override
	public final SourceRef getDefaultSource() { return new SourceRef(0, 0); }
	@Override
	public final GroupList<Source> getSourceList(int side) { return this.sourceList; }
	
	@Override
	public final void configureControls(PanelBuilder builder, Port[] ports, Port out, Port insert)
	{
		LinkActions acts=new LinkActions();
		acts.on(0, new LinkActions.DefaultAction());
		// Choosing an FX return (group 20) moves every other selected target to group 22, on the
		// pair member for its side. Side 0 gets the even channel and side 1 the odd, so lr = 5
		// gives 4 and 5, and lr = 4 also gives 4 and 5.
		acts.on(20, (s, signals)->
		{
			int lr=(Integer)s.port.sourceChannel().get();
			for(LinkActions.Target alsoSelected : s.others)
			{
				int side=alsoSelected.side;
				int use= (side==0 ? lr-(lr % 2) : (lr+1)-(lr % 2));
				alsoSelected.port.sourceGroup().set(22, signals);
				alsoSelected.port.sourceChannel().set(use, signals);
			}
		});
		// Choosing an FX input (group 22) moves the chosen port to the pair member for its side;
		// other sides keep their channel. Paired targets go to group 20 on the even channel, and
		// the rest go to the same group on their side's member.
		acts.on(22, (s, signals) ->
		{
			s.port.sourceGroup().set(s.source.group, signals);
			if(s.side==0) s.port.sourceChannel().set(s.source.channel - (s.source.channel % 2), signals);
			else if(s.side == 1) s.port.sourceChannel().set((s.source.channel + 1) - (s.source.channel % 2), signals);
			for(LinkActions.Target otherSelected : s.others)
			{
				if(otherSelected.paired)
				{
					otherSelected.port.sourceGroup().set(20, signals);
					otherSelected.port.sourceChannel().set(s.source.channel - (s.source.channel % 2), signals);
					continue;
				}
				int lr=s.source.channel;
				int use= (otherSelected.side==0 ? lr-(lr % 2) : (lr+1)-(lr % 2));
				otherSelected.port.sourceGroup().set(s.source.group, signals);
				otherSelected.port.sourceChannel().set(use, signals);
			}
		});
		// For any other choice, other selected targets whose source group is 22 or 20 are reset
		// through setRoute.
		acts.setFallback((s, signals)->
		{
			for(LinkActions.Target otherSelected : s.others)
			{
				int group=otherSelected.source.group;
				if(group == 22 || group == 20) setRoute(otherSelected.port, this);
			}
		});
		acts.apply(ports, out, insert, this);
	}
	
	@Override
	public final Group<Route> getStrips(int side, int face)
	{
		Group<Route> all=this.routeTable.get(22);
		Group<Route> wrapped=new Group<>(all.name, all.id);
		// side 1 returns items 2 and 3 of the FX group, rack 1's left and right inputs.
		wrapped.items.add(all.items.get(side << 1));
		wrapped.items.add(all.items.get((side << 1)+1));
		return wrapped;
	}
	
	@Override
	public final Group<Route> getSingleStrip(int strip, int type)
	{
		Group<Route> all=this.routeTable.get(22);
		Group<Route> wrapped=new Group<>(all.name, all.id);
		// Only the left input, item strip << 1, is included.
		wrapped.items.add(all.items.get(strip << 1));
		return wrapped;
	}
	
	@Override
	public final PortTypes.InputType[] getInputs()
	{ return new PortTypes.InputType[] { new PortTypes.InputType(0, "Input") }; }
	@Override
	public final PortTypes.OutputType[] getOutputs()
	{
		// The last argument of each output type equals the id of the matching route group from
		// populateRoutes: Local 1, SLink 3, Dante 5, USB 4.
		return new PortTypes.OutputType[] {
			new PortTypes.OutputType("Local Out", 0, Connector.XLR_OUT, 1) ,
			new PortTypes.OutputType("SLink Out", 1, Connector.ETHERCON, 3),
			new PortTypes.OutputType("Dante", 2, Connector.ETHERNET, 5),
			new PortTypes.OutputType("USB Out", 3, Connector.USB_B, 4) };
	}
	
	/**Returns a list holding the send of the given FX send strip */
	private GroupList<Source> buildFxSends(int index)
	{
		GroupList<Source> options=new GroupList<>();
		Group<Source> group=new Group<>("FX Send", 19);
		// The send strip sits index places past the layout's FX send offset.
		int aux=mixer.layout.fxSends.offset + index;
		Channel ctx=mixer.channels[aux];
		group.items.add(Source.forChannel(ctx.info.id, ctx));
		options.add(group);
		return options;
	}
	
	private GroupList<Source> buildMixSends()
	{
		GroupList<Source> options=new GroupList<>();
		// The Mix group holds mixes; the Direct out group holds inputs followed by stereo inputs.
		Group<Source> grp=new Group("Mix", 16);
		RouteLists.addAll(grp, mixer, mixer.layout.mixes);
		options.add(grp);
		grp=new Group("Direct out", 10);
		RouteLists.addAll(grp, mixer, mixer.layout.inputs);
		RouteLists.addAll(grp, mixer, mixer.layout.stereoInputs);
		options.add(grp);
		return options;
	}
	
	private static void addByChannelId(Group<Source> target, QuMixer mixer, BusGroup buses)
	{ RouteLists.addMapped(target, mixer, buses, (in) -> in.channel.info.id + in.side); }
}
