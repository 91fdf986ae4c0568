/*
 * Holds one layout's settings, which are exposed for serialization under fixed names, and builds
 * the settings page that edits them. The defaults (behavior 0, tid -1, orientation 0) describe an
 * ordinary user layout. The password is kept only as a hash: setPassword stores Hashing.hash of
 * the input, and checkPassword hashes the trial the same way before comparing. buildSettingsPanel
 * binds each editor to a key of a JSON config node, so those keys have to match the exposed names.
 */
package blob.layout2;

import blob.crypto.Hashing;
import blob.json.JsonNode;
import blob.model.Model;
import blob.annotation.Exposed;
import blob.options.Option;
import blob.settings.PageList;
import blob.settings.SettingsGroup;
import blob.settings.SettingsItem;
import blob.ui.Dimens;

public final class LayoutConfig extends Model
{
	@Exposed(name="name")
	public String name;
	/**
	 * Value 0 is ordinary; values 1 and 2 are reset to 0 on other layouts by
	 * LayoutManager.enforceExclusive, while 3 is also offered in the panel.
	 */
	@Exposed(name="behavior")
	public int behavior=0;
	@Exposed(name="gridSize")
	public int gridSize=1;
	@Exposed(name="snap")
	public boolean snap=true;
	@Exposed(name="password")
	private String password=null;
	@Exposed(name="showMixerMenu")
	public boolean showMixerMenu=false;
	@Exposed(name="readonly")
	public boolean readonly=false;
	@Exposed(name="orientation")
	public int orientation=0;
	/**
	 * -1 marks a user-made layout; any other value is the tool type passed to
	 * LayoutFactory.createLayout.
	 */
	@Exposed(name="tid")
	public int tid=-1;

	public final boolean hasTid()
	{return tid!=-1;}

	public final void setPassword(String password)
	{
		// A null clears the password, so hasPassword becomes false.
		if(password==null)
		{
			this.password=null;
			return;
		}
		this.password=Hashing.hash(password);
	}
	public final boolean checkPassword(String trial)
	{
		// The stored hash is dereferenced, so this needs hasPassword() to be true.
		return password.equals(Hashing.hash(trial));
	}
	public final boolean hasPassword()
	{return password!=null;}

	@Override
	public final EditorState newSettings()
	{
		return new EditorState();
	}

	public static PageList buildSettingsPanel(JsonNode config)
	{
		PageList panel=new PageList();
		SettingsGroup e;

		// general
		e=new SettingsGroup("General");
		panel.add(e);

		e.addItem(SettingsItem.text("Name").bind("name", config).help("layoutName.help").size(Dimens.columnWidth*2f, Dimens.rowHeight));
		SettingsItem.Choice combo=SettingsItem.choice("Behavior");
		// Option values are not in display order: the third entry stores 3 and the fourth stores
		// 2.
		combo.options=new Option[]{Option.of("Default", 0),
						Option.of("Override mixer layout", 1),
						Option.of("Override channel layout", 3),
						Option.of("Open on startup", 2)};
		e.addItem(combo.bind("behavior", config).help("layoutBehav.help").size(Dimens.columnWidth*2f, Dimens.rowHeight));

		e.addItem(SettingsItem.switchItem("Read-Only").bind("readonly", config).help("layoutRo.help"));

		// layout
		e=new SettingsGroup("Layout");
		// The orientation choice appears only when the config already has a non-zero orientation,
		// so a combined layout offers no switch to separate views.
		if(config.getInt("orientation", 0)!=0)
		{
			combo=SettingsItem.choice("Orientations");
			combo.options=new Option[]{Option.of("Combined", 0), Option.of("Separate",
																			 1)};
			e.addItem(combo.bind("orientation", config).help("layoutOrient.help").size(Dimens.columnWidth*2f, Dimens.rowHeight));
		}
		e.addItem(SettingsItem.switchItem("Top menu").bind("showMixerMenu", config).help("layoutMenu.help"));

		panel.add(e);

		return panel;
	}
}
