package blob.cx;

import blob.app.AppContext;
import blob.cw.App;
import blob.menu.Menu;
import blob.json.JsonNode;
import blob.menu.MenuItem;
import blob.yx.SlotBank;
import blob.yx.Track;

public final class ShowAction extends SlotAction
{
	public ShowAction(AppContext context)
	{
		super("show", context);
	}

	@Override
	public final Menu<MenuItem> buildMenu()
	{
		Menu<MenuItem> menu=super.buildMenu();

		Track track=App.session().track;

		if(track==null)
			return menu;

		SlotBank bank=track.getSlotBank();

		MenuItem scenes=MenuItem.create(bank.getName());
		scenes.key=("action");
		scenes.type=1;

		// Load entries are numbered from 1, so slot index 0 is listed as "Load 1".
		addMenuItems(scenes, 1, bank.getSlots());

		menu.add(scenes);
		return menu;
	}

	@Override
	public final void readState(JsonNode node, boolean clean)
	{
		super.readState(node, clean);

		// The "type" key overrides the "action" value only when it holds a number (the action's own
		// JSON names its kind under "type"); -1 means absent.
		int type=node.getValue("type")!=null&&node.getValue("type").get(0, null, Object.class) instanceof Number ? node.getInt("type", -1) : -1;

		if(type!=-1)
			this.actionIndex=type;
	}
}
