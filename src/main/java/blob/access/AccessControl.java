/*
 * Decides which requests and keys a client may use. Enforcement is on only while no enabled user
 * lacks a password; otherwise both resolvers return the admin rule and isAllowed passes
 * everything. When enforced, an HTTP request is matched to an unexpired session token, and a
 * WebSocket request keeps its own route rule. isAllowed then lets any rule accepting "write"
 * through, and limits other callers to the meter keys built by setChannelList. Events with the
 * channelChanges ID recompute enforcement and rebuild those keys from the last channel list.
 */
package blob.access;

import blob.routing.PathPredicate;
import blob.routing.Router;
import blob.binding.Binding;
import blob.channel.Channel;
import blob.layout.ChannelLayout;
import blob.core.AppCore;
import blob.datamodel.NameUtil;
import blob.events.MessageBus;
import blob.http.HttpRequest;
import blob.http.WebSocketRequest;
import blob.params.ParamKeys;
import blob.levels.LevelSource;
import blob.linking.LinkGroup;
import blob.userconfig.UserConfig;
import blob.users.User;
import blob.webapi.ServerConfig;
import blob.webapi.WebApi;

import java.util.HashSet;
import java.util.Set;

public final class AccessControl implements MessageBus.Listener, Router
{
	private final WebApi server;
	private final AppCore context;
	
	/**
	 * Accepts only the value "write", so it always passes the write check in isAllowed.
	 */
	private final AccessRule adminRule = new AccessRule("admin", "write");
	
	private boolean enforced;
	private ChannelLayout channelList;
	private final Set<String> allowedKeys = new HashSet<>();

	
	public AccessControl(WebApi _server, AppCore _context)
	{
		server = _server;
		context = _context;
		
		context.events.subscribe(channelChanges, this);

		recomputeEnforced();
	}
	
	
	public final void setChannelList(ChannelLayout channels)
	{
		channelList = channels;
		
		// Cleared first so keys from an earlier layout do not survive a rebuild.
		allowedKeys.clear();

		Binding bindings[] = channels.bindings;

		// Keys are added for each configured channel bind whose binding ID matches a binding with
		// levels. For every channel whose link group matches the bound channel's mask, the level,
		// peak and hold keys under ch/<index>/levelData/<bindId> are allowed.
		for(UserConfig.ChannelBind _userBind : server.config.settings.channelBinds)
		for(Binding bind : bindings)
		{
			if(!((LevelSource) bind.target()).hasLevels() || bind.id != _userBind.bindingId)
				continue;

			LinkGroup profile = ((Channel) bind.target()).info.linkGroup;

			for(Channel chan : channels.channels)
			{
				if(!chan.info.linkGroup.matches(profile.mask))
					continue;

				String prefix = NameUtil.joinPath("ch", chan.info.index, "levelData", bind.id);

				allowedKeys.add(NameUtil.joinPath(prefix, ParamKeys.MeterKeys.level));
				allowedKeys.add(NameUtil.joinPath(prefix, ParamKeys.MeterKeys.peak));
				allowedKeys.add(NameUtil.joinPath(prefix, ParamKeys.MeterKeys.hold));
			}
		}
	}
	

	public final void subscribe()
	{
		context.events.subscribe(channelChanges, this);
	}
	

	public final void stop()
	{
		context.events.unsubscribe(channelChanges, this);
	}
	

	public final boolean isAllowed(PathPredicate rule, String key)
	{
		if(!enforced)
			return true;

		// A null rule falls through to the key whitelist.
		if(rule != null)
		if(rule.test("write"))
			return true;

		return allowedKeys.contains(key);
	}
	
	
	@Override
	public final AccessRule resolveHttp(HttpRequest request)
	{
		if(!enforced)
			return adminRule;

		String auth = request.getHeader("authorization");

		if(auth == null)
			return null;

		// The header must equal a token exactly, and expiresAt is compared with the current epoch
		// milliseconds; the first live match wins.
		for(TokenEntry entry : server.sessions)
		if(entry.token.equals(auth) && entry.expiresAt > System.currentTimeMillis())
			return entry.rule;

		return null;
	}

	@Override
	public final PathPredicate resolveWs(WebSocketRequest request)
	{
		if(!enforced)
			return adminRule;
		
		return request.route;
	}
	

	private void recomputeEnforced()
	{
		ServerConfig config = server.config;

		enforced = true;

		for(User _user : config.settings.users)
		if(_user.enabled && !_user.hasPassword())
			enforced = false;
		
		// Rebuilding here keeps the allowed keys in step with the latest config when channel
		// changes arrive.
		if(channelList != null)
			setChannelList(channelList);
	}

	
	private static final int channelChanges = 13;

	
	@Override
	public final void onEvent(int eventID, Object src, Object value)
	{
		if(eventID == channelChanges)
			recomputeEnforced();
	}
}
