/*
 * Loads "scene" presets in two stages. A SceneRequest load hands its callback a SceneTarget and
 * media state. The callback applies that target into a fresh SceneScope, then issues a second load
 * through SceneLoad using that scope.
 */
package blob.cw;

import blob.app.AppContext;
import blob.library.LibraryItem;
import blob.json.JsonNode;
import blob.dv.Session;
import blob.preset.StatusInfo;
import blob.presets.PresetInfo;
import blob.presets.PresetManager;
import blob.presets.PresetStore;
import blob.scenes.SceneScope;
import blob.zm.SceneTarget;
import blob.zm.e.SceneCallback;
import blob.zm.e.SceneLoad;
import blob.zm.e.SceneRequest;

import java.io.IOException;

public final class ScenePreset extends PresetAction
{
	public ScenePreset(AppContext context)
	{
		super("msScene", context);
	}

	@Override
	public final String getPresetType()
	{
		return "scene";
	}

	@Override
	protected final void applyPreset(LibraryItem<PresetInfo> preset) throws IOException
	{
		// Created once per apply and shared with the callback, which fills it through target.apply
		// before the second load reads it.
		final SceneScope scene=new SceneScope();

		final PresetStore store= App.presets().getStore();
		final PresetManager manager=App.presets();
		final Session session=App.session();

		SceneCallback callback=new SceneCallback()
		{
			@Override
			public final void apply(SceneTarget target, JsonNode mediaState)
			{
				target.apply(scene, session);

				// The second load reports to this action, while the first load reports to the
				// callback.
				manager.load(store, new SceneLoad(session, scene), preset, mediaState, ScenePreset.this);
			}

			@Override
			public final void onChanged()
			{

			}

			@Override
			public final void onAdded(StatusInfo info)
			{

			}

			@Override
			public final void onRemoved(StatusInfo info)
			{

			}

			@Override
			public final void onScopeChanged(int scope)
			{

			}
		};

		// The callback serves both as the SceneRequest's callback and as the listener for this
		// first load.
		manager.load(new PresetManager.Request(store, new SceneRequest(session, callback), preset, callback));
	}
}
