package blob.binding;

import blob.property.Property;

import java.util.List;

/** Whether the list holds the id: setting true adds it, false removes it. */
public final class ListContainsBinding extends Property<Boolean> {
	private final List<Integer> list;
	private final int id;

	public ListContainsBinding(List<Integer> list, int id) {
		super(list.contains(id));
		this.list = list;
		this.id = id;
	}

	@Override
	public Boolean get() {
		// Read from the list each time, so changes made elsewhere show.
		return list.contains(id);
	}

	@Override
	public void set(Boolean value, Object source) {
		// The cast selects remove(Object), not remove by index; removing first keeps the id in the
		// list at most once.
		list.remove((Integer) id);
		if (value) list.add(id);
		super.set(value, source);
	}
}
