/*
 * Edits a document's items on screen: each item model gets a ResizableView child, and view bounds
 * are written back into the model as fractions of the editable area. Drags pass through
 * constrainBounds, which clamps to the area, snaps to neighbours or the grid, then applies the
 * item's size limits. A marquee drag collects views in selectedItems; on release two or more are
 * wrapped in a temporary group whose view becomes anchorItem, and clearing the selection expands
 * that group back into its members at their saved child indices. Commands given on the anchor
 * first dissolve the group and then act on its members. Reordering, grouping, inserting and
 * deleting push document snapshots onto history, which undo restores before rebuilding every view.
 */
package blob.main;

import blob.app.AppContext;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.layout2.ItemListener;
import blob.layout2.Layout;
import blob.layout2.LayoutContainer;
import blob.layout2.LayoutManager;
import blob.layout2.UndoStack;
import blob.layout2.ViewHost;
import blob.asw.MessageBus;
import blob.itemtypes.GroupItem;
import blob.util.Pair;
import com.badlogic.gdx.Input;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SelectionEditor extends LayoutContainer implements blob.resize.ResizeListener, ItemListener
{
	/**
	 * Views gathered by the current marquee drag, or by selectItems before commitSelection;
	 * cleared on touch up, commit and selection clearing.
	 */
	final Set<ResizableView> selectedItems = new HashSet<>();
	private final blob.shapes.FrameBox selectionBox = new blob.shapes.FrameBox(context, "selection");
	/**
	 * Touch-down point of the marquee; the box always spans this point and the current touch.
	 */
	private final blob.geom.Vec2 dragOrigin = new blob.geom.Vec2(0f, 0f);

	private final GridView guides;
	private final SnapCalculator snapping = new SnapCalculator(area, children);
	private final UndoStack history = new UndoStack();

	/**
	 * Parsed once at construction from the theme's label colour and used only for the snap
	 * outlines.
	 */
	private final float highlightColor = blob.color.Colors.parse(theme.sheet.find("label").base.value("color"));
	private final blob.session.EditorSession session;
	private LayoutManager layoutManager;
	private Layout layout;
	/**
	 * View of the temporary group that wraps a multi-selection, or null when there is none.
	 */
	ResizableView anchorItem;
	private List<blob.item.Item> models;
	/**
	 * Child indices the grouped views had, in grouping order, so expanding the anchor can put each
	 * member back at its old depth.
	 */
	private List<Integer> savedIndices;
	private ResizableView hoverItem = null;
	private boolean readOnly, dragging;
	SelectionListener selectionListener;
	public ResizableView focusedItem;
	boolean multiSelect;
	/**
	 * Applied to existing children by setHandleMode; views built later by createItem start in mode
	 * 0.
	 */
	@blob.modes.HandleModes.Mode public int handleMode = 0;
	
	public SelectionEditor(AppContext context, ViewHost parent)
	{
		super(context, parent);

		guides = new GridView(context, grid);
		session = new blob.session.EditorSession(context);
	}

	public final void setHandleMode(@blob.modes.HandleModes.Mode int mode)
	{
		handleMode = mode;
		for (blob.widget.Widget child : children)
			((ResizableView) child).setMode(mode);
	}

	public final void setReadOnly(boolean readOnly)
	{
		// Needs attachDocument to have run, since layout is read here; panning is on only while
		// read-only and the layout settings allow it.
		boolean allowPan = layout.settings.allowPan;
		this.readOnly = readOnly;
		panEnabled = readOnly && allowPan;
		guides.setEnabled(!readOnly);

		for (blob.widget.Widget b : children)
			((ResizableView) b).locked = readOnly;
	}

	/**
	 * Selects the first view whose model uid matches; with no match nothing changes.
	 */
	public final void selectByUid(String uid)
	{
		for (blob.widget.Widget b : children)
		{
			ResizableView v;
			if ((v = (ResizableView) b).data.getUid().equals(uid))
			{
				selectItem(v);
				break;
			}
		}
	}

	public final boolean undo()
	{
		if (history.history.isEmpty())
			return false;

		// The anchor group is dissolved without its own snapshot, so this undo does not record its
		// clean-up.
		if (anchorItem != null)
			clearSelectionExcept(null, false);

		history.undo(document, session.assets);

		// Views are rebuilt from the restored document rather than patched.
		attachDocument(document, layout, layoutManager);
		return true;
	}

	public final void attachDocument(blob.item.ItemContainer document, Layout layout, LayoutManager layoutManager)
	{
		this.layout = layout;
		this.document = document;
		this.layoutManager = layoutManager;
		grid.setGridSize(layout.settings.gridSize);

		new blob.task.UiTask(() ->
		{
			// The ready flag makes draw and onTouchDown ignore the editor while the views are
			// replaced.
			ready = false;
			removeChildren(children);
			addItems((models = document.getItems()), null);

			// Layout is skipped until the editor has a size, because onBoundsChanged divides by
			// the area's dimensions.
			if (width > 0 && height > 0)
				layout();
		}).execute();
	}

	/**
	 * Rebuilds the view for w's model at the same child index, keeping depth and focus.
	 */
	public final void detachItem(ResizableView w)
	{
		blob.item.Item model = w.data;
		int idx;

		if ((idx = children.indexOf(w)) < 0)
			return;

		removeChild(w);
		// The new view goes back at w's old index so its depth is unchanged.
		List<ResizableView> list = addItems(Collections.singletonList(model), Collections.singletonList(idx));

		if (focusedItem == w)
			selectItem(list.get(0));

		setContentBounds(guides.x, guides.y, guides.width, guides.height);
	}

	@Override
	public final void layout()
	{
		guides.setBounds(x, y, width, height);
		setContentBounds(guides.x, guides.y, guides.width, guides.height);

		// Writes each view's pixel bounds back into its model, so models follow the new area size.
		if (hasLayout)
			for (blob.widget.Widget b : children)
			{
				ResizableView v = (ResizableView) b;
				onBoundsChanged(v, new blob.geom.Rect(v.x, v.y, v.width, v.height));
			}
	}

	/**
	 * Builds one view per model; positions, if given, are child indices matched by order, and
	 * models past the end of positions are appended on top.
	 */
	private List<ResizableView> addItems(List<blob.item.Item> objs, List<Integer> positions)
	{
		List<ResizableView> items = new ArrayList<>();

		new blob.task.UiTask(() ->
		{
			for (int i = 0; i < objs.size(); i++)
			{
				blob.item.Item m = objs.get(i);
				ResizableView item = createItem(m.createWidget(context, true, null), m);

				items.add(item);

				if (positions != null && i < positions.size())
					children.add(positions.get(i), item);
				else
					children.add(item);
			}
		}).execute();

		return items;
	}

	@Override
	public final void onShow()
	{
		super.onShow();
		guides.onShow();
		// Undo cannot reach past a show, because the history starts empty each time.
		history.history.clear();
		clearSelectionExcept(null, false);
		// Overrides the grid size set from the layout settings in attachDocument.
		grid.setGridSize(4);

		for (blob.widget.Widget child : children)
		{
			ResizableView r = (ResizableView) child;
			onBoundsChanged(r, new blob.geom.Rect(r.x, r.y, r.width, r.height));
		}
	}

	@Override
	public final void onHide()
	{
		guides.onHide();
		super.onHide();
	}

	public final ResizableView addAndSelect(blob.item.Item obj)
	{
		ResizableView w = insertModel(obj, true);

		if (w != null)
			selectItem(w);

		return w;
	}

	private ResizableView insertModel(blob.item.Item m, boolean pushUndo)
	{
		// The snapshot is taken before the add so undo returns to the state without this model.
		if (pushUndo)
			history.pushState(document);

		try
		{
			this.document.add(m);
		} catch (JsonException ex)
		{
			// On a rejected model the error is reported and no view is made; callers get null.
			MessageBus.report(context, ex.getMessage(), 0);
			return null;
		}

		List<ResizableView> items;

		items = addItems(new ArrayList<>()
		{{
			add(m);
		}}, null);

		if (items.isEmpty())
			return null;

		if (width > 0 && height > 0)
			layout();

		return items.get(0);
	}

	/**
	 * Orders views by their child index; for views at indices 5, 1 and 3 the result is 1, 3, 5,
	 * lowest first.
	 */
	private List<ResizableView> sortedItems(Set<ResizableView> selectedItems)
	{
		List<Pair<Integer, ResizableView>> list = new ArrayList<>();

		for (ResizableView w : selectedItems)
			list.add(new Pair<>(children.indexOf(w), w));

		Collections.sort(list, (a, b) -> a.first - b.first);

		return blob.collect.ListUtils.map(list, p -> p.second);
	}

	public final void bringToFront(ResizableView w)
	{
		// For the anchor, getSelectedItems dissolves the group and the move applies to each
		// member.
		if (w == anchorItem)
			bringAllToFront(getSelectedItems());
		else
		{
			List<ResizableView> list = new ArrayList<>();

			list.add(w);
			bringAllToFront(list);
		}
	}

	private void bringAllToFront(Collection<ResizableView> items)
	{
		new blob.task.UiTask(() ->
		{
			// One snapshot covers the whole batch.
			history.pushState(document);

			for (ResizableView item : items)
			{
				int idx, idx2;

				if ((idx = children.indexOf(item)) != -1)
				{
					// The last child is drawn last and hit first in onTouchDown; models is moved
					// the same way to keep both lists in step.
					blob.collect.ListUtils.move(children, idx, children.size() - 1);

					if ((idx2 = models.indexOf(item.data)) != -1)
						blob.collect.ListUtils.move(models, idx2, models.size() - 1);
				}
			}
		}).execute();
	}

	public final void sendToBack(ResizableView w)
	{
		if (w == anchorItem)
			sendAllToBack(getSelectedItems());
		else
		{
			List<ResizableView> list = new ArrayList<>();

			list.add(w);
			sendAllToBack(list);
		}
	}

	private void sendAllToBack(Collection<ResizableView> items)
	{
		new blob.task.UiTask(() ->
		{
			history.pushState(document);

			for (ResizableView item : items)
			{
				int idx, idx2;

				if ((idx = children.indexOf(item)) != -1)
				{
					// Each item moved to index 0 lands beneath those moved before it, so for items
					// A then B the result starts B, A.
					blob.collect.ListUtils.move(children, idx, 0);

					if ((idx2 = models.indexOf(item.data)) != -1)
						blob.collect.ListUtils.move(models, idx2, 0);
				}
			}
		}).execute();
	}

	public final void transformModels(List<blob.item.Item> models, ModelModifier op)
	{
		new blob.task.UiTask(() ->
		{
			// Duplicates of the given models are inserted as one undo step and then selected.
			clearSelectionExcept(null, true);
			history.pushState(document);

			blob.model.GroupBounds bounder = new blob.model.GroupBounds();

			bounder.compute(models);

			// Copies are re-centred around the middle of the area before the modifier runs
			blob.geom.Rect b = bounder.bounds;
			// Example: bounds x 0.1, y 0.2, width 0.4, height 0.2 give ox 0.3, oy 0.4, so dx and
			// dy are -0.2 and the copies span 0.3 to 0.7 across and 0.4 to 0.6 down.
			float ox = 0.5f - b.width * 0.5f, oy = 0.5f - b.height * 0.5f;
			float dx = b.x - ox, dy = b.y - oy;
			List<ResizableView> list = new ArrayList<>();

			for (blob.item.Item m : models)
			{
				// Only the copy is shifted and modified; the model passed in stays as it was.
				m = duplicateModel(m);
				m.position.x -= dx;
				m.position.y -= dy;
				op.modify(m);

				ResizableView w = insertModel(m, false);

				if (w != null)
				{
					// createItem leaves new views in mode 0, so the current mode is set here.
					w.setMode(handleMode);
					list.add(w);
				}
			}

			// Two or more copies are wrapped into a new anchor group by selectItems.
			selectItems(list);
		}).execute();
	}

	/**
	 * Dissolves the anchor and regroups its members with remember false, so the new group stays in
	 * the document as an ordinary item.
	 */
	public final void regroupSelection()
	{
		if (anchorItem == null)
			return;

		groupItems(getSelectedItems(), false);
	}

	private void groupItems(Collection<ResizableView> items, boolean remember)
	{
		new blob.task.UiTask(() ->
		{
			if (items.isEmpty())
				return;

			history.pushState(document);

			GroupItem group = (GroupItem) document.getFactory(session.assets).create(new blob.types.TypeInfo("group"));
			List<Integer> indices = new ArrayList<>();
			blob.model.GroupBounds bounder = new blob.model.GroupBounds();
			List<blob.item.Item> list = new ArrayList<>();

			for (ResizableView w : items)
			{
				// Indices are read before the members are removed, while they still give each
				// member's depth.
				int idx = children.indexOf(w);
				blob.item.Item m = w.data;

				indices.add(idx);

				try
				{
					group.add(m);
				} catch (JsonException ex)
				{
					MessageBus.report(context, ex.getMessage(), 0);
					// A rejected member aborts the task after the snapshot; later members are not
					// added.
					return;
				}

				list.add(m);
			}

			bounder.compute(list);

			blob.geom.Rect b = bounder.bounds;

			// The group takes the union bounds of its members in area fractions.
			group.position.x = b.x;
			group.position.y = b.y;
			group.size.x = b.width;
			group.size.y = b.height;

			// Member positions become relative to the group's bounds, the reverse of toGlobal in
			// expandGroup.
			bounder.toLocal(list);

			// Members leave the document without another snapshot, since one was pushed above.
			removeFromModel(items, false);
			insertModel(group, false);

			if (remember)
			{
				savedIndices = indices;
				anchorItem = findItem(group);
			}
		}).execute();
	}

	/**
	 * Replaces group view w by its members; back selects them afterwards, and pushUndo decides
	 * whether a snapshot is taken first.
	 */
	public final void expandGroup(ResizableView w, boolean back, boolean pushUndo)
	{
		new blob.task.UiTask(() ->
		{
			if (pushUndo)
				history.pushState(document);

			GroupItem group = (GroupItem) w.data;
			blob.model.GroupBounds bounder = new blob.model.GroupBounds();

			// Bounds are rebuilt from the group's stored position and size so toGlobal can turn
			// member positions back into area fractions.
			bounder.bounds = new blob.geom.Rect(group.position.x, group.position.y, group.size.x, group.size.y);

			bounder.toGlobal(group.children);
			removeFromModel(new HashSet(Collections.singleton(w)), false);

			List<ResizableView> insertedItems;

			// Saved depths are reused only for the anchor group; other groups append their members
			// on top.
			if (w == anchorItem && savedIndices != null)
				insertedItems = insertModels(group.children, savedIndices);
			else
				insertedItems = insertModels(group.children, null);

			if (back)
				selectItems(insertedItems);
		}).execute();
	}

	/**
	 * Only sets the model flag; locked items are skipped by the marquee and let touches fall
	 * through in onTouchDown.
	 */
	public final void lockItem(ResizableView w)
	{
		List<ResizableView> list;

		if (w == anchorItem)
			list = getSelectedItems();
		else
		{
			list = new ArrayList<>();
			list.add(w);
		}

		for (ResizableView item : list)
			item.data.locked = true;
	}

	public final void unlockItem(ResizableView w)
	{
		List<ResizableView> list;

		if (w == anchorItem)
			list = getSelectedItems();
		else
		{
			list = new ArrayList<>();
			list.add(w);
		}

		for (ResizableView item : list)
			item.data.locked = false;
	}

	private List<ResizableView> insertModels(List<blob.item.Item> objs, List<Integer> positions)
	{
		for (int i = 0; i < objs.size(); i++)
		{
			blob.item.Item m = objs.get(i);
			// A position of -1 is passed to the document when no index was given for this model.
			int pos = -1;

			if (positions != null && i < positions.size())
				pos = positions.get(i);

			try
			{
				this.document.insert(m, pos);
			} catch (JsonException ex)
			{
				// A rejected insert is reported and the loop continues; a view is still built for
				// every model in objs.
				MessageBus.report(context, ex.getMessage(), 0);
			}
		}

		List<ResizableView> newItems = addItems(objs, positions);

		if (width > 0 && height > 0)
			layout();

		return newItems;
	}

	public final void deleteItem(ResizableView w)
	{
		if (w == anchorItem)
		{
			// getSelectedItems runs first and dissolves the group with a snapshot, and
			// removeFromModel pushes another, so this path pushes two.
			removeFromModel(getSelectedItems(), true);
			clearSelectionExcept(null, true);
			return;
		}

		Set<ResizableView> set = new HashSet<>();

		set.add(w);
		removeFromModel(set, true);
		clearSelectionExcept(null, true);
	}

	/**
	 * Models leave the document first, then their views; views no longer in children are skipped.
	 */
	private void removeFromModel(Collection<ResizableView> items, boolean pushUndo)
	{
		if (pushUndo)
			history.pushState(document);

		for (ResizableView w : items)
			document.remove(w.data);

		for (ResizableView item : items)
		{
			int i;

			if ((i = children.indexOf(item)) != -1)
				super.removeChildAt(i);
		}
	}

	@Override
	public final void syncBounds()
	{
		for (int i = 0; i < children.size(); i++)
		{
			ResizableView r = (ResizableView) children.get(i);
			onBoundsChanged(r, new blob.geom.Rect(r.x, r.y, r.width, r.height));
		}
	}

	@Override
	public final void constrainBounds(ResizableView w, blob.geom.Rect b, blob.geom.Rect last, int handle)
	{
		// Order matters: area clamping, neighbour snapping, grid snapping on any axis neighbours
		// did not claim, then size limits last so they always hold.
		clampToArea(b, handle);

		if (layout.settings.snapEnabled)
			snapping.applySnapStep(w, b, handle);

		if (!snapping.horizontalResult.snapped)
			grid.snapX(b);

		if (!snapping.verticalResult.snapped)
			grid.snapY(b);

		clampBounds(w.data, b, last);
	}

	private static void clampBounds(blob.item.Item obj, blob.geom.Rect b, blob.geom.Rect last)
	{
		// Copies are clamped so the item's own limit vectors are never changed.
		blob.geom.Vec2 v1 = obj.getMinSize(), v2 = obj.getMaxSize();
		blob.geom.Vec2 min = new blob.geom.Vec2(v1.x, v1.y);
		blob.geom.Vec2 max = new blob.geom.Vec2(v2.x, v2.y);

		// Width and height never drop below 1 pixel, even when an item reports a smaller minimum.
		min.x = Math.max(1, min.x);
		min.y = Math.max(1, min.y);

		float w = Math.min(max.x, Math.max(min.x, b.width));
		float h = Math.min(max.y, Math.max(min.y, b.height));

		// When the moving edge is the left or bottom one, keep the opposite edge in place
		if (last.x != b.x && w != b.width)
		{
			float diff = w - b.width;
			b.x -= diff;
		}

		if (last.y != b.y && h != b.height)
		{
			float diff = h - b.height;
			b.y -= diff;
		}

		b.width = w;
		b.height = h;
	}

	// Keeps the rectangle inside the editable area; the mode selects which edges are clamped
	private void clampToArea(blob.geom.Rect b, int handle)
	{
		// Handle 0 moves the whole box: it keeps its size and is shifted back inside; a box larger
		// than the area ends past area.x or area.y.
		if (handle == 0)
		{
			b.x = Math.max(b.x, area.x);
			b.y = Math.max(b.y, area.y);

			if (b.right() > area.right())
			{
				float overflow = b.right() - area.right();
				b.x -= overflow;
			}

			if (b.bottom() > area.bottom())
			{
				float overflow = b.bottom() - area.bottom();
				b.y -= overflow;
			}
		} else if (handle == 3)
		{
			// Handles 1 to 4 move one edge: only that edge is clamped and the size shrinks by the
			// overflow, so the opposite edge stays put.
			if (b.y > area.y)
				return;

			float overflow = (area.y - b.y);
			b.y = area.y;
			b.height -= overflow;
		} else if (handle == 1)
		{
			if (b.x > area.x)
				return;

			float overflow = (area.x - b.x);
			b.x = area.x;
			b.width -= overflow;
		} else if (handle == 2)
		{
			if (b.right() < area.right())
				return;

			float overflow = b.right() - area.right();
			b.width -= overflow;
		} else if (handle == 4)
		{
			if (b.bottom() < area.bottom())
				return;

			float overflow = b.bottom() - area.bottom();
			b.height -= overflow;
		} else if (handle == 5)
		{
			clampToArea(b, 3);
			clampToArea(b, 1);
		} else if (handle == 7)
		{
			clampToArea(b, 3);
			clampToArea(b, 2);
		} else if (handle == 6)
		{
			clampToArea(b, 4);
			clampToArea(b, 1);
		} else if (handle == 8)
		{
			clampToArea(b, 4);
			clampToArea(b, 2);
		}
	}

	@Override
	public final void onBoundsChanged(ResizableView w, blob.geom.Rect bounds)
	{
		// Example: area x 100 width 400 and bounds x 200 width 100 give position.x 0.25 and size.x
		// 0.25.
		blob.item.Item object = w.data;

		object.position.x = (bounds.x - area.x) / area.width;
		object.position.y = (bounds.y - area.y) / area.height;
		object.size.x = bounds.width / area.width;
		object.size.y = bounds.height / area.height;
	}

	@Override
	public final void onMoved(ResizableView w, blob.geom.Vec2 from, blob.geom.Vec2 fromSize)
	{
		// The snap outlines end with the move, which is recorded with its starting position and
		// size.
		snapping.reset();
		history.pushMove(w.data, from, fromSize);
	}

	@Override
	public final void draw(blob.render.Renderer renderer, float parentAlpha)
	{
		// Nothing is drawn while attachDocument is rebuilding the views.
		if (!ready)
			return;

		guides.draw(renderer, parentAlpha);

		super.draw(renderer, parentAlpha);

		if (dragging)
		{
			renderer.pushState();
			selectionBox.draw(renderer, parentAlpha);
			renderer.popState();
		}

		renderer.setColor(highlightColor);

		if (snapping.horizontalResult.snapped)
		{
			SnapCalculator.SnapResult r = snapping.horizontalResult;

			drawOutline(renderer, r.startBounds);

			// endBounds is drawn only for an active snap result.
			if (r.active)
				drawOutline(renderer, r.endBounds);
		}

		if (snapping.verticalResult.snapped)
		{
			SnapCalculator.SnapResult r = snapping.verticalResult;

			drawOutline(renderer, r.startBounds);

			if (r.active)
				drawOutline(renderer, r.endBounds);
		}
	}

	/**
	 * A zero-width rectangle is drawn as a vertical line one density unit wide; any other as a
	 * horizontal line one density unit high.
	 */
	private static void drawOutline(blob.render.Renderer renderer, blob.geom.Rect b)
	{
		if (b.width == 0)
			renderer.fill(b.x, b.y, blob.ui.Metrics.density, b.height);
		else
			renderer.fill(b.x, b.y, b.width, blob.ui.Metrics.density);
	}

	/**
	 * Hides the handles of every view except except, empties all selection state and dissolves the
	 * anchor group; push decides whether that expansion takes a snapshot.
	 */
	public final void clearSelectionExcept(ResizableView except, boolean push)
	{
		focusedItem = null;
		selectionListener.onSelectionChanged(null, false);
		selectedItems.clear();

		for (blob.widget.Widget child : children)
		{
			ResizableView r;
			if ((r = (ResizableView) child) != except)
				r.resizable = false;
		}

		if (anchorItem != null)
		{
			expandGroup(anchorItem, false, push);
			anchorItem = null;
			savedIndices = null;
		}
	}

	@Override
	public final boolean onKeyDown(int keycode)
	{
		// In read-only mode no key moves items.
		if (readOnly)
			return super.onKeyDown(keycode);
		
		// Up is -1 on y; each arrow moves the focused item by one grid step and is ignored when
		// nothing is focused.
		if (keycode == Input.Keys.UP)
			nudge(focusedItem, 0, -1);
		else if (keycode == Input.Keys.DOWN)
			nudge(focusedItem, 0, 1);
		else if (keycode == Input.Keys.LEFT)
			nudge(focusedItem, -1, 0);
		else if (keycode == Input.Keys.RIGHT)
			nudge(focusedItem, 1, 0);
		else
			return super.onKeyDown(keycode);

		return true;
	}

	private void nudge(ResizableView selected, int dx, int dy)
	{
		if (selected == null)
			return;

		selected.moveBy(grid.stepX * dx, grid.stepY * dy);
	}

	@Override
	public final boolean onTouchDown(int x, int y, int pointer, int button)
	{
		if (!ready)
			return false;

		if (readOnly)
			return super.onTouchDown(x, y, pointer, button);

		dragging = false;

		// In handle mode 0 the focused item's handles are tested first, so a handle above another item
		// still resizes the focused one.
		if (handleMode == 0 && focusedItem != null && focusedItem.hitsAnyHandle(x, y) && focusedItem.onTouchDown(x, y, pointer, button))
			return true;

		// Children are tested from the last one down, so the topmost item gets the touch.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			ResizableView r = (ResizableView) children.get(i);

			if (r.onTouchDown(x, y, pointer, button))
			{
				// A hit on a locked item ends the search but does not consume the touch, so the
				// selection is cleared and a marquee can start.
				if (!r.data.locked)
					return true;

				break;
			}
		}

		clearSelectionExcept(null, true);

		if (multiSelect)
		{
			dragging = true;
			dragOrigin.x = x;
			dragOrigin.y = y;
			// The marquee starts as a 1 by 1 box and the touch is captured so drags keep reaching
			// this editor.
			selectionBox.setBounds(x, y, 1, 1);
			captureTouch(x, y, pointer, button);
			return true;
		}

		return false;
	}

	@Override
	public final boolean onTouchDragged(int x, int y, int pointer)
	{
		if (dragging)
		{
			// Example: origin (50, 40) dragged to (20, 70) gives a box at (20, 40) sized 30 by 30.
			float qx = Math.min(dragOrigin.x, x), qy = Math.min(dragOrigin.y, y);

			selectionBox.setBounds(qx, qy, Math.abs(x - dragOrigin.x), Math.abs(y - dragOrigin.y));
			updateMarquee();

			return true;
		}

		return super.onTouchDragged(x, y, pointer);
	}

	/**
	 * Recomputes the marquee selection from scratch each drag step: unlocked views touching the
	 * box are added, the rest removed.
	 */
	private void updateMarquee()
	{
		blob.geom.Rect b = new blob.geom.Rect(selectionBox.x, selectionBox.y, selectionBox.width, selectionBox.height);

		b.normalize();

		for (blob.widget.Widget child : children)
		{
			ResizableView item;
			if ((item = (ResizableView) child).data.locked)
				continue;

			if (b.intersects(child.getBounds()))
			{
				// Handles are turned on only for views newly added to the set.
				if (selectedItems.add(item))
					item.resizable = true;
			} else
			{
				selectedItems.remove(item);
				item.resizable = false;
			}
		}

		// A touch still in progress on a locked hover item is cancelled once the marquee has
		// picked views.
		if (hoverItem != null && !selectedItems.isEmpty() && hoverItem.data.locked)
			hoverItem.cancelTouch();
	}

	@Override
	public final boolean onTouchUp(int x, int y, int pointer, int button)
	{
		dragging = false;

		// Two or more marquee views become an anchor group; a single one is simply selected.
		if (selectedItems.size() > 1)
			commitSelection();
		else
		{
			if (selectedItems.size() == 1)
				selectItem(selectedItems.iterator().next());

			selectedItems.clear();
		}

		return super.onTouchUp(x, y, pointer, button);
	}

	/**
	 * Groups the collected views in depth order, keeping their indices for the later expansion,
	 * and selects the anchor when one was made.
	 */
	private void commitSelection()
	{
		groupItems(sortedItems(selectedItems), true);
		selectedItems.clear();

		if (anchorItem != null)
			selectItem(anchorItem);
	}

	private void selectItems(List<ResizableView> items)
	{
		if (items.isEmpty())
			return;

		if (items.size() == 1)
		{
			selectItem(items.get(0));
			return;
		}

		for (ResizableView item : items)
		{
			// Each view is selected in turn, so the listener hears about each before the group is
			// formed.
			selectItem(item);
			selectedItems.add(item);
		}

		commitSelection();
	}

	private void selectItem(ResizableView w)
	{
		focusedItem = w;
		w.resizable = true;
		// The flag tells the listener whether the selection is the temporary group.
		selectionListener.onSelectionChanged(w, w == anchorItem);
	}

	private void focusItem(ResizableView w)
	{
		// Pressing a view outside the current selection clears it first; pressing the anchor or
		// the focused view keeps it.
		if (w != anchorItem && w != focusedItem)
			clearSelectionExcept(w, true);

		hoverItem = w;
		selectItem(w);
	}

	private blob.item.Item duplicateModel(blob.item.Item object)
	{
		// The copy is made by a JSON round trip through the document's factory and then given a
		// new id.
		JsonNode d = object.toJson();
		blob.resources.ResourceSet reader = session.assets.getResources();

		object = document.getFactory(session.assets).fromJson(d, reader);
		object.regenerateId();

		return object;
	}

	private ResizableView createItem(blob.widget.Widget actor, blob.item.Item obj)
	{
		// Views start in mode 0 and report moves and bounds to this editor.
		ResizableView item = new ResizableView(context, actor, this, obj);

		item.setMode(0);
		item.listener = this;

		return item;
	}

	private ResizableView findItem(blob.item.Item obj)
	{
		for (blob.widget.Widget item : children)
		{
			ResizableView w;

			// Matches by object identity, not by uid.
			if ((w = (ResizableView) item).data == obj)
				return w;
		}

		return null;
	}

	/**
	 * For the anchor this dissolves the group and returns the member models; otherwise just w's
	 * model.
	 */
	public final List<blob.item.Item> collectModels(ResizableView w)
	{
		List<blob.item.Item> list = new ArrayList<>();

		if (w == anchorItem)
			for (ResizableView item : getSelectedItems())
				list.add(item.data);
		else
			list.add(w.data);

		return list;
	}

	private List<ResizableView> getSelectedItems()
	{
		// Members are read before clearing, because clearing expands the group and resets
		// anchorItem; findItem returns null for any member with no view in children.
		GroupItem group = (GroupItem) anchorItem.data;

		clearSelectionExcept(null, true);

		List<ResizableView> result = new ArrayList<>();

		for (blob.item.Item m : group.children)
			result.add(findItem(m));

		return result;
	}

	@Override
	public final void onItemPressed(int state, Object param)
	{
		// param is expected to be the ResizableView that was pressed.
		focusItem((ResizableView) param);
	}

	@Override
	public final void onItemMoved(int from, int to, Object param)
	{
	}

	@Override
	public final void onItemReleased(int state, Object param)
	{
		focusItem((ResizableView) param);
	}

	/**
	 * Called on each duplicate in transformModels after it is recentred and before it is inserted.
	 */
	public interface ModelModifier
	{
		void modify(blob.item.Item m);
	}
}
