/*
 * Records layout edits as undo actions on a stack capped at 50 and replays the newest one onto a
 * container. A move is restored by finding the item whose current position and size match those it
 * had when the move was recorded, then setting the earlier values back. A state snapshot stores
 * every item as JSON; undoing it clears the container and recreates the items through the
 * container's factory.
 */
package blob.layout2;

import blob.app.Application;
import blob.factory.ItemFactory;
import blob.item.Item;
import blob.item.ItemContainer;
import blob.json.JsonArray;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.geom.Vec2;
import blob.resources.ResourceSet;

import java.util.Stack;

/**
 * The undo stack for layout edits.
 */
public final class UndoStack
{
	public final Stack<UndoAction> history=new Stack<>();

	/**
	 * Record a single-entry change.
	 *
	 * @param item the moved item
	 * @param from position to restore
	 * @param fromSize size to restore
	 */
	public final void pushMove(Item item, Vec2 from, Vec2 fromSize)
	{
		// The item's current position and size are captured now as the values to match at undo
		// time; from and fromSize become the values to restore.
		push(new MoveUndo(item, from, fromSize));
	}

	public final void pushState(ItemContainer owner)
	{
		JsonArray save=new JsonArray();
		for(Item item : owner.getItems())
			save.add(item.toJson());
		push(new StateUndo(save));
	}

	private void push(UndoAction action)
	{
		// When full, the oldest entry at the bottom is dropped, e.g. the 51st push discards the
		// first.
		if(history.size()>=50)
			history.remove(0);
		history.push(action);
	}

	public final void undo(ItemContainer itemContainer, Application env)
	{
		// Pops and applies one action; an empty history makes undo do nothing.
		for(int j=0; j>=0; j--)
		{
			if(history.empty())
				return;
			UndoAction action=history.pop();
			history.empty();
			action.apply(itemContainer, env);
		}
	}

	interface UndoAction
	{
		void apply(ItemContainer itemContainer, Application env);
	}

	static final class MoveUndo implements UndoAction
	{
		Vec2 from;
		Vec2 fromSize;
		// reverse the operation

		Vec2  to;
		Vec2  toSize;

		/**
		 * The to arguments are the values to restore; the from fields are read from the item at
		 * construction.
		 */
		public MoveUndo(Item instance, Vec2 to, Vec2 toSize)
		{
			this.from=new Vec2(instance.position);
			this.fromSize=new Vec2(instance.size);

			this.to=to;
			this.toSize=toSize;
		}

		@Override
		public final void apply(ItemContainer itemContainer, Application env)
		{
			// Only the first item matching both size and position is changed; if that item has
			// moved since, nothing happens.
			for(Item item : itemContainer.getItems())
				if(item.size.matches(fromSize)&&item.position.matches(from))
				{
					item.size.set(toSize);
					item.position.set(to);
					return;
				}
		}
	}

	static final class StateUndo implements UndoAction
	{
		private final JsonArray saved;

		StateUndo(JsonArray save)
		{this.saved=save;}

		@Override
		public final void apply(ItemContainer itemContainer, Application env)
		{
			ResourceSet resources=env.getResources();
			// The container is emptied first, so afterwards it holds only items rebuilt from the
			// snapshot.
			itemContainer.clear();

			for(JsonNode j : saved.getObjectArray())
			{
				ItemFactory factory=itemContainer.getFactory(env);
				try
				{
					// Entries that fail to build are skipped, and the remaining ones are still
					// added.
					Item child=factory.create(j, resources);
					itemContainer.add(child, -1);
				}
				catch(JsonException er)
				{
					continue;
				}
			}
		}
	}
}
