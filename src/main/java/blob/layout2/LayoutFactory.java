/*
 * Creates layouts for a LayoutManager: plain named layouts with fresh ids, and tool layouts built
 * by one of five tool classes chosen by type number. Tool builders receive the manager's
 * application environment.
 */
package blob.layout2;

import blob.json.JsonException;
import blob.tools.PrimaryTool;
import blob.tools.QuaternaryTool;
import blob.tools.QuinaryTool;
import blob.tools.SecondaryTool;
import blob.tools.TertiaryTool;
import blob.util.Ids;

/**
 * The factory of the layouts.
 */
public final class LayoutFactory
{
	private final LayoutManager owner;

	public LayoutFactory(LayoutManager owner)
	{
		this.owner=owner;
	}

	/**
	 * Creates a Layout, given the type.
	 */
	public final Layout createLayout(int tid)
	{
		// The placeholder name and the fresh id from newLayout are replaced; the id becomes "t-"
		// plus the type, e.g. "t-3" for tid 3, and LayoutManager.load later overwrites it with the
		// stored id.
		Layout layout=newLayout("-");
		layout.config.tid=tid;
		layout.id="t-"+tid;

		try
		{
			// Types outside 0 to 4 give null rather than an exception.
			if(tid==0)
				return new PrimaryTool(owner.env).build(layout);
			else if(tid==1)
				return new SecondaryTool(owner.env).build(layout);
			else if(tid==2)
				return new TertiaryTool(owner.env).build(layout);
			else if(tid==3)
				return new QuaternaryTool(owner.env).build(layout);
			else if(tid==4)
				return new QuinaryTool(owner.env).build(layout);
			else
				return null;
		}
		catch(JsonException er)
		{
			// JSON errors from a tool build surface unchecked, so they pass through the
			// JsonException handlers in LayoutManager.load.
			throw new RuntimeException(er);
		}

	}

	public final Layout newLayout(String name)
	{
		return new Layout(owner, Ids.newId(), name);
	}

}
