package blob.layout2;

import blob.choice.Option;
import blob.crypto.Hashing;
import blob.editor.EditorState;
import blob.form.Field;
import blob.form.Form;
import blob.form.FormSection;
import blob.json.JsonNode;
import blob.metrics.Metrics;
import blob.model.Model;
import blob.annotation.Exposed;

public final class LayoutConfig extends Model
{
	@Exposed(key="name")
	public String name;
	@Exposed(key="behavior")
	public int behavior=0;
	@Exposed(key="gridSize")
	public int gridSize=1;
	@Exposed(key="snap")
	public boolean snap=true;
	@Exposed(key="password")
	private String password=null;
	@Exposed(key="showMixerMenu")
	public boolean showMixerMenu=false;
	@Exposed(key="readonly")
	public boolean readonly=false;
	@Exposed(key="orientation")
	public int orientation=0;
	@Exposed(key="tid")
	public int tid=-1;

	public final boolean hasTid()
	{return tid!=-1;}

	public final void setPassword(String password)
	{
		// Null clears the password. Any other value is stored only as its hash.
		if(password==null)
		{
			this.password=null;
			return;
		}
		this.password=Hashing.hash(password);
	}
	public final boolean checkPassword(String trial)
	{
		// Call this only when hasPassword is true, since with no password the stored value is
		// null.
		return password.equals(Hashing.hash(trial));
	}
	public final boolean hasPassword()
	{return password!=null;}

	@Override
	public final EditorState newSettings()
	{
		return new EditorState();
	}

	public static Form buildSettingsPanel(JsonNode config)
	{
		Form panel=new Form();
		FormSection e;

		// general
		e=new FormSection("General");
		panel.add(e);

		e.addField(Field.text("Name").bind("name", config).help("layoutName.help").size(Metrics.cellWidth*2f, Metrics.cellHeight));
		Field.Choice combo=Field.choice("Behavior");
		// The stored values are not in list order: "Open on startup" stores 2 and "Override
		// channel layout" stores 3.
		combo.options=new Option[]{Option.of("Default", 0),
						Option.of("Override mixer layout", 1),
						Option.of("Override channel layout", 3),
						Option.of("Open on startup", 2)};
		e.addField(combo.bind("behavior", config).help("layoutBehav.help").size(Metrics.cellWidth*2f, Metrics.cellHeight));

		e.addField(Field.checkbox("Read-Only").bind("readonly", config).help("layoutRo.help"));

		// layout
		e=new FormSection("Layout");
		// The orientation choice appears only when the layout is already separate. Layouts with
		// orientation 0 never see it.
		if(config.getInt("orientation", 0)!=0)
		{
			combo=Field.choice("Orientations");
			combo.options=new Option[]{Option.of("Combined", 0), Option.of("Separate",
																			 1)};
			e.addField(combo.bind("orientation", config).help("layoutOrient.help").size(Metrics.cellWidth*2f, Metrics.cellHeight));
		}
		e.addField(Field.checkbox("Top menu").bind("showMixerMenu", config).help("layoutMenu.help"));

		panel.add(e);

		return panel;
	}
}
