/*
 * Drives a track's slot bank. A non-negative actionIndex loads that slot, and the codes -5 to -11
 * load or move relative to the selection or the current slot. onAttach binds to the session's
 * track, listens to the track's index property, and listens to either the bank's selection or its
 * current property. Changes rebind the listener and refresh the display. Until onAttach finds a
 * track, source stays null and trigger, isActive and getValueText take their fallback paths.
 */
package blob.cx;

import blob.app.AppContext;
import blob.cw.App;
import blob.property.Property;
import blob.property.PropertyListener;
import blob.json.JsonNode;
import blob.action.Action;
import blob.menu.MenuItem;
import blob.yx.Slot;
import blob.yx.SlotBank;
import blob.yx.Track;

import java.util.List;

public abstract class SlotAction extends Action implements PropertyListener
{
	/**
	 * At or above 0 this is a slot index; -5 to -11 are the relative codes named in getLabel. It
	 * is saved under "action".
	 */
	public int actionIndex=0;

	protected Track target;
	private   SlotBank  source;

	private Property<Integer> selectorBinding;
	private Property<Integer> sourceBinding;

	public SlotAction(String id, AppContext context)
	{
		super(id, context);
	}

	/**
	 * The track's index changed, so the bank may differ; the selector is detached and bound again
	 * to whatever getSource now returns before the refresh.
	 */
	private final PropertyListener<Integer> changeListener=(o,obj)->
	{
		unbindSelector();
		bindSelector();

		update(true, true, false, SlotAction.this, 0);
	};

	@Override
	public String getLabel()
	{

		switch(actionIndex)
		{
			case -11:return "Go Prev";
			case -10:return "Current";
			case -9:return "Next";
			case -8:return "Previous";
			case -7:return "Go+Next";
			case -6:return "Go+Prev";
			case -5:return "Go";
			default:return "Load";			
		}
	}

	@Override
	public final String getValueText()
	{
		// Without a bank, the 1-based index is shown, e.g. actionIndex 2 gives "3".
		if(source==null)
			return String.valueOf(actionIndex+1);

		int      sceneIndex=actionIndex;

		switch(actionIndex)
		{
			// -11 shows the slot before the current one, -9 and -8 the slots after and before the
			// selection; a -1 index falls through to the range check.
			case -11:
				sceneIndex=source.getCurrent().get();

				if(sceneIndex!=-1)
					return itemName(source.prevSlot(sceneIndex));
				break;
			case -10:
				sceneIndex=source.getCurrent().get();
				break;
			case -9:
				sceneIndex=source.getSelection().get();

				if(sceneIndex!=-1)
					return itemName(source.nextSlot(sceneIndex));
				break;
			case -8:
				sceneIndex=source.getSelection().get();

				if(sceneIndex!=-1)
					return itemName(source.prevSlot(sceneIndex));
				break;
			case -7:
			case -6:
			case -5:
				sceneIndex=source.getSelection().get();
				break;
		}

		// Out-of-range indices, including -1 from an empty selection, give an empty string.
		if(sceneIndex>=0&&sceneIndex<source.size())
			return source.getSlot(sceneIndex).getName();

		return "";
	}

	private static String itemName(Slot slotItem)
	{
		if(slotItem==null)
			return "";

		return slotItem.getName();
	}

	@Override
	public final void onAttach()
	{
		Track track=App.session().track;

		// With no track, nothing is bound and the base onAttach is not called.
		if(track==null)
			return;

		this.target=track;
		this.sourceBinding = track.getIndexProperty();

		if(sourceBinding!=null)
			sourceBinding.addListener(changeListener);

		bindSelector();

		super.onAttach();
	}

	@Override
	public final void onDetach()
	{
		unbindSelector();

		if(sourceBinding!=null)
			sourceBinding.removeListener(changeListener);

		super.onDetach();
	}

	private void bindSelector()
	{
		source=getSource();

		// Relative codes other than -10 follow the selection; -10 and fixed indices follow the
		// current slot, so those property changes trigger dataChanged.
		if(actionIndex<0&&actionIndex!=-10)
		{
			selectorBinding = source.getSelection();
			selectorBinding.addListener(this);
		}
		else
		{
			selectorBinding = source.getCurrent();
			selectorBinding.addListener(this);
		}
	}

	private void unbindSelector()
	{
		// Removing the old listener before bindSelector runs again keeps one registration per
		// property.
		if(selectorBinding!=null)
			selectorBinding.removeListener(this);
	}

	protected SlotBank getSource()
	{
		return target.getSlotBank();
	}

	// negative values are relative actions, the others load a slot by index
	protected static void addMenuItems(MenuItem menu, int id, List<? extends Slot> slots)
	{
		MenuItem submenu;

		submenu=MenuItem.create("Current");
		submenu.value=(-10);
		menu.add(submenu);
		submenu=MenuItem.create("Go");
		submenu.value=(-5);
		menu.add(submenu);
		submenu=MenuItem.create("Next");
		submenu.value=(-9);
		menu.add(submenu);
		submenu=MenuItem.create("Prev");
		submenu.value=(-8);
		menu.add(submenu);
		submenu=MenuItem.create("Go+Move Next");
		submenu.value=(-7);
		menu.add(submenu);
		submenu=MenuItem.create("Go+Move Prev");
		submenu.value=(-6);
		menu.add(submenu);
		submenu=MenuItem.create("Go Previous");
		submenu.value=(-11);
		menu.add(submenu);

		addLoadItems(menu, id, slots);
	}

	private static void addLoadItems(MenuItem menu, int index, List<? extends Slot> slots)
	{
		// Exactly 100 load items are built whatever the slot count; past the last slot the label
		// is a number, e.g. index 1 and i=5 give "Load 6", while the value stays 5.
		for(int i=0;i<100;i++)
		{
			String      text="Load ";
			MenuItem submenu;

			if(i<slots.size())
				text+=slots.get(i).getName();
			else
				text+=(i+index);

			submenu=MenuItem.create(text);
			submenu.value=i;
			menu.add(submenu);
		}
	}

	@Override
	public void writeState(JsonNode node)
	{
		node.put("action", actionIndex);
	}

	@Override
	public void readState(JsonNode node, boolean clean)
	{
		actionIndex=node.getInt("action", actionIndex);
	}

	@Override
	public final float getDefaultValue()
	{
		return 0.0f;
	}

	@Override
	public final boolean isActive()
	{
		if(source==null)
			return false;

		switch(actionIndex)
		{
			case -11:
			case -10:
			case -9:
			case -8:
			case -7:
			case -6:
			case -5:
				return false;
			default:
				// A fixed index is active only while it equals the bank's current slot.
				if(source.getCurrent().get()==actionIndex)
					return true;
				break;
		}

		return false;
	}

	@Override
	public final void onPress(Object id)
	{
		perform(true, this);
	}

	@Override
	public final void onIndex(int index)
	{
	}

	@Override
	public final boolean trigger(boolean active, Object source)
	{
		// Does nothing before onAttach has set the bank.
		if(this.source==null)
			return false;

		applyAction();
		return false;
	}

	private void applyAction()
	{
		int slotIndex;

		switch(actionIndex)
		{
			// With current slot 3, the selection moves to the slot before 3 and slot 2 is loaded;
			// at current 0, selectIndex(-1) is ignored.
			case -11:
				slotIndex=source.getCurrent().get();
				// The selection moves to the slot before the current one, and that slot is loaded;
				// before the first slot there is none.
				movePrev(slotIndex, source.getSelection(), source);
				selectIndex(slotIndex-1);
				break;

			case -10:
				break;

			case -9:
				moveNext(source.getSelection().get(), source.getSelection(), source);
				break;

			case -8:
				movePrev(source.getSelection().get(), source.getSelection(), source);
				break;

			// -7 and -6 load the selected slot first, then move the selection forward or back from
			// that same index.
			case -7:
				slotIndex=source.getSelection().get();
				selectIndex(slotIndex);
				moveNext(slotIndex, source.getSelection(), source);
				break;

			case -6:
				slotIndex=source.getSelection().get();
				selectIndex(slotIndex);
				movePrev(slotIndex, source.getSelection(), source);
				break;

			case -5:
				slotIndex=source.getSelection().get();
				selectIndex(slotIndex);
				break;

			default:
				selectIndex(actionIndex);
				break;
		}
	}

	private void moveNext(int index, Property<Integer> property, SlotBank bank)
	{
		Slot nextSlot=bank.nextSlot(index);

		// At the end of the bank there is no next slot, and the selection stays where it is.
		if(nextSlot==null)
			return;

		property.set( nextSlot.getIndex(), this);
	}

	private void movePrev(int index, Property<Integer> property, SlotBank bank)
	{
		Slot prevSlot=bank.prevSlot(index);

		if(prevSlot==null)
			return;

		property.set(prevSlot.getIndex(), this);
	}

	private void selectIndex(int index)
	{
		// Indices outside the bank are ignored, e.g. actionIndex 40 with 10 slots loads nothing.
		if(index<0||index>=source.size())
			return;

		source.select(index);
	}

	@Override
	public final void onValue(float unit, Object id)
	{

	}

	private void refresh(Object source)
	{
		update(true, true, false, source, 0);
	}

	@Override
	public void dataChanged(Object o, Object source)
	{
		// Called by the bound selection or current property; it redraws with the same update as
		// the rebind listener.
		refresh(source);
	}
}
