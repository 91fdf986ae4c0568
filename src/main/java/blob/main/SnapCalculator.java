/*
 * Computes snap offsets for a rectangle that is being moved or resized, by aligning it with the
 * container bounds and with the other widgets, and writes the adjusted position and size straight
 * back into the passed rect. applySnapStep picks the work by handle. Edge and corner handles match
 * one edge against anchors: the start, center and end of the container and of every other widget.
 * A whole-rect move first tries to align the item's start, center or end, and falls back per axis
 * to equal-spacing snapping through the two strategy classes. The last result per axis is kept in
 * horizontalResult and verticalResult, whose startBounds and endBounds describe guide lines.
 */
package blob.main;

import blob.ui.Metrics;
import blob.geom.Rect;
import blob.widget.Widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SnapCalculator {

    /**
     * Each snap step replaces these with fresh objects, so callers should read them after
     * applySnapStep rather than keep old references; reset only clears their snapped flags.
     */
    public SnapResult horizontalResult = new SnapResult();
    public SnapResult verticalResult = new SnapResult();
    /**
     * Container rect: its start, center and end are always the first three anchors, and it bounds
     * the strips used for spacing snaps.
     */
    final Rect bounds;

    /**
     * May include the item being dragged; each search skips it by reference.
     */
    private final List<Widget> items;
    /**
     * Snap distance in screen units, scaled by display density; for example a density of 2 gives
     * 22. A candidate must be strictly closer than this to count.
     */
    private final float threshold;

    public SnapCalculator(Rect bounds, List<Widget> items) {
        this.threshold = Metrics.density * 11.0f;
        this.bounds = bounds;
        this.items = items;
    }

    /**
     * Leaves anchor, offset, guide rects and active untouched; only the flags are cleared.
     */
    public final void reset() {
        horizontalResult.snapped = false;
        verticalResult.snapped = false;
    }

    // 0 moves the whole rect, 1-4 move a single edge, 5-8 move a corner
    public final void applySnapStep(ResizableView item, Rect bounds, int handle) {
        switch (handle) {
            case 0: {
                horizontalResult = findClosestSnapWithCenter(item, bounds, bounds.x, true);
                verticalResult = findClosestSnapWithCenter(item, bounds, bounds.y, false);
                // A fresh result with offset 0 comes back when nothing aligned, so the
                // equal-spacing search is tried only on the axes that found no alignment.
                if (!horizontalResult.snapped) {
                    horizontalResult = findSnapForStrategy(item, bounds, new HorizontalStrategy());
                }
                if (!verticalResult.snapped) {
                    verticalResult = findSnapForStrategy(item, bounds, new VerticalStrategy());
                }
                // When neither search snapped, offset is 0 and the rect stays where it is.
                bounds.x += horizontalResult.offset;
                bounds.y += verticalResult.offset;
                break;
            }
            case 1: {
                horizontalResult = findClosestSnap(item, bounds, bounds.x, true);
                bounds.x += horizontalResult.offset;
                // Shrinking the width by the same offset keeps the right edge fixed. For example,
                // x=100, width=50 and offset -5 give x=95, width=55, and the right edge stays at
                // 150.
                bounds.width -= horizontalResult.offset;
                break;
            }
            case 2: {
                // Only the width changes, so the left edge stays put while the right edge lands on
                // the anchor.
                horizontalResult = findClosestSnap(item, bounds, bounds.right(), true);
                bounds.width += horizontalResult.offset;
                break;
            }
            case 3: {
                verticalResult = findClosestSnap(item, bounds, bounds.y, false);
                bounds.y += verticalResult.offset;
                bounds.height -= verticalResult.offset;
                break;
            }
            case 4: {
                verticalResult = findClosestSnap(item, bounds, bounds.bottom(), false);
                bounds.height += verticalResult.offset;
                break;
            }
            case 5: {
                // Corners run the vertical edge first and then the horizontal one. Each nested
                // call overwrites only its own axis result, so both results describe this corner
                // afterwards.
                applySnapStep(item, bounds, 3);
                applySnapStep(item, bounds, 1);
                break;
            }
            case 6: {
                applySnapStep(item, bounds, 4);
                applySnapStep(item, bounds, 1);
                break;
            }
            case 7: {
                applySnapStep(item, bounds, 3);
                applySnapStep(item, bounds, 2);
                break;
            }
            case 8: {
                applySnapStep(item, bounds, 4);
                applySnapStep(item, bounds, 2);
            }
        }
    }

    private SnapResult findClosestSnap(ResizableView item, Rect bounds, float edge, boolean isX) {
        SnapResult result = new SnapResult();

        // Starting the search at the threshold filters out far anchors and keeps the nearest one.
        // On a tie the earlier anchor wins, so container anchors win over widget anchors.
        float minDistance = threshold;
        for (Anchor anchor : collectAnchors(item, isX)) {
            // A signed distance: positive moves the edge forward. With edge 100 and anchors 95 and
            // 108, the 95 gives -5 and sets the minimum to 5; 108 is 8 away and loses.
            float dist = anchor.position - edge;
            if (Math.abs(dist) < minDistance) {
                minDistance = Math.abs(dist);
                result.setSnap(dist, anchor);
            }
        }

        updateSnapBounds(result, bounds, isX);
        return result;
    }

    private SnapResult findClosestSnapWithCenter(ResizableView item, Rect bounds, float start, boolean isHorizontal) {
        SnapResult result = new SnapResult();

        float minDistance = threshold;
        float size = isHorizontal ? item.width : item.height;
        // Start, center and end of the item. For start 100 and size 40 these are 100, 120 and 140.
        // An anchor at 118 wins with -2, which moves the start to 98 so the center lands on 118.
        float[] testPoints = new float[]{start, start + size / 2, start + size};

        List<Anchor> anchors = collectAnchors(item, isHorizontal);
        for (float point : testPoints) {
            for (Anchor anchor : anchors) {
                float dist = anchor.position - point;
                if (Math.abs(dist) < minDistance) {
                    minDistance = Math.abs(dist);
                    result.setSnap(dist, anchor);
                }
            }
        }

        updateSnapBounds(result, bounds, isHorizontal);
        return result;
    }

    private SnapResult findSnapForStrategy(ResizableView item, Rect bounds, SnapStrategy strategy) {
        SnapResult result = new SnapResult();

        // A strip one unit thick through the item's center, spanning the container. Only widgets
        // crossing that line take part in spacing.
        Rect itemRange = strategy.computeRange(item);
        List<Widget> aligned = findOverlapping(item, itemRange);
        // At least two other widgets are needed to form one reference gap; otherwise an empty,
        // unsnapped result is returned.
        if (aligned.size() < 2) {
            return result;
        }

        strategy.sortCandidates(aligned);
        List<NeighborPair> pairs = new ArrayList<>();
        // Builds one pair per neighbouring couple in sorted order, so n widgets give n-1 reference
        // gaps.
        int i = 0;
        while (i < aligned.size() - 1) {
            Widget left = aligned.get(i++);
            Widget right = aligned.get(i);
            float gap = strategy.gapBetween(left, right);
            pairs.add(new NeighborPair(left, right, gap));
        }

        // The nearest widget before the item and the first one after it; either can be null, and
        // nulls are skipped below.
        Widget[] relevant = strategy.findNeighbors(aligned, item);
        float minDistance = threshold;
        Widget bestNeighbor = null;
        NeighborPair bestPair = null;
        for (Widget neighbor : relevant) {
            if (neighbor == null) {
                continue;
            }
            float gapBetween = strategy.gapBetween(item, neighbor);
            for (NeighborPair pair : pairs) {
                // The item's current gap to a neighbour is compared with every reference gap; the
                // smallest difference below the threshold picks both the neighbour and the pair to
                // copy.
                float diff = Math.abs(pair.gap - gapBetween);
                if (diff < minDistance) {
                    minDistance = diff;
                    bestNeighbor = neighbor;
                    bestPair = pair;
                }
            }
        }

        if (bestNeighbor == null) {
            return result;
        }

        strategy.applySnap(result, item, bounds, bestPair, bestNeighbor, itemRange);
        return result;
    }

    private List findOverlapping(ResizableView item, Rect range) {
        List<Widget> list = new ArrayList<>();
        for (Widget it : items) {
            // Compares by reference, so only the dragged item itself is excluded.
            if (it != item && it.getBounds().intersects(range)) {
                list.add(it);
            }
        }
        return list;
    }

    private static void updateSnapBounds(SnapResult result, Rect bounds, boolean isHorizontal) {
        // No anchor means nothing snapped; the guide rect keeps its defaults.
        if (result.anchor == null) {
            return;
        }

        if (isHorizontal) {
            // A horizontal snap draws a vertical guide at the anchor position, from the higher top
            // to the lower bottom of the anchor's rect and the moving rect.
            result.startBounds.x = result.anchor.position;
            result.startBounds.y = Math.min(result.anchor.bounds.y, bounds.y);
            result.startBounds.height = Math.max(result.anchor.bounds.bottom(), bounds.bottom()) - result.startBounds.y;
        } else {
            result.startBounds.y = result.anchor.position;
            result.startBounds.x = Math.min(result.anchor.bounds.x, bounds.x);
            result.startBounds.width = Math.max(result.anchor.bounds.right(), bounds.right()) - result.startBounds.x;
        }
    }

    private List<Anchor> collectAnchors(ResizableView item, boolean isHorizontal) {
        List<Anchor> anchors = new ArrayList<>();
        // These are read from the container, not from the item.
        float dimension = isHorizontal ? bounds.width : bounds.height;
        float position = isHorizontal ? bounds.x : bounds.y;

        anchors.add(new Anchor(bounds, position));
        anchors.add(new Anchor(bounds, position + dimension / 2));
        anchors.add(new Anchor(bounds, position + dimension));

        for (Widget other : items) {
            if (other == item) {
                continue;
            }
            // Every widget other than the item is cast, so each of them must be a ResizableView.
            Rect otherBounds = ((ResizableView) other).getBounds();
            if (isHorizontal) {
                anchors.add(new Anchor(otherBounds, otherBounds.x));
                anchors.add(new Anchor(otherBounds, otherBounds.centerX()));
                anchors.add(new Anchor(otherBounds, otherBounds.right()));
            } else {
                anchors.add(new Anchor(otherBounds, otherBounds.y));
                anchors.add(new Anchor(otherBounds, otherBounds.centerY()));
                anchors.add(new Anchor(otherBounds, otherBounds.bottom()));
            }
        }
        return anchors;
    }

    interface SnapStrategy {
        Rect computeRange(ResizableView item);

        void sortCandidates(List<Widget> items);

        Widget[] findNeighbors(List<Widget> items, ResizableView subject);

        float gapBetween(Widget a, Widget b);

        void applySnap(SnapResult result, ResizableView subject, Rect bounds, NeighborPair pair,
                Widget neighbor, Rect alignment);
    }

    public static final class SnapResult {
        public Anchor anchor;
        public final Rect startBounds;
        public final Rect endBounds;
        public float offset;
        public boolean snapped;
        public boolean active;

        public SnapResult() {
            this.startBounds = new Rect();
            this.endBounds = new Rect();
            this.offset = 0.0f;
            this.snapped = false;
        }

        public final void setSnap(float offset, Anchor anchor) {
            this.offset = offset;
            this.anchor = anchor;
            this.snapped = true;
        }
    }

    public static final class Anchor {
        public final Rect bounds;
        public final float position;

        private Anchor(Rect bounds, float pos) {
            this.bounds = bounds;
            this.position = pos;
        }
    }

    public static final class NeighborPair {
        public final Widget first;
        public final Widget second;
        public final float gap;

        public NeighborPair(Widget first, Widget second, float gap) {
            this.first = first;
            this.second = second;
            this.gap = gap;
        }
    }

    final class HorizontalStrategy implements SnapStrategy {

        @Override
        public final Rect computeRange(ResizableView item) {
            float centerY = item.getBounds().centerY();
            return new Rect(bounds.x, centerY, bounds.width, 1.0f);
        }

        @Override
        public final void sortCandidates(List<Widget> items) {
            // Sorts ascending by x so that adjacent entries form the pairs whose gaps serve as
            // references.
            Collections.sort(items, (a, b) -> (int) (a.x - b.x));
        }

        @Override
        public final Widget[] findNeighbors(List<Widget> items, ResizableView subject) {
            Widget left = null;
            Widget right = null;
            // Keeps the candidate to the left whose x is closest to the subject's x.
            float minDistance = Integer.MAX_VALUE;
            for (Widget it : items) {
                if (it.x < subject.x) {
                    float dist = subject.x - it.x;
                    if (dist < minDistance) {
                        minDistance = dist;
                        left = it;
                    }
                }
                // Relies on the sorted order: the first widget starting at or past the subject's
                // right edge is the right neighbour, and the scan stops there.
                if (it.x >= subject.x + subject.width) {
                    right = it;
                    break;
                }
            }
            return new Widget[]{left, right};
        }

        @Override
        public final float gapBetween(Widget a, Widget b) {
            // The space between the earlier one's far edge and the later one's start; it is
            // negative when they overlap. For example, a spans 0 to 50 and b starts at 70, giving
            // 20.
            if (a.x < b.x) {
                return b.x - (a.x + a.width);
            }
            return a.x - (b.x + b.width);
        }

        @Override
        public final void applySnap(SnapResult result, ResizableView subject, Rect bounds,
                NeighborPair pair, Widget neighbor, Rect alignment) {
            Anchor anchor = new Anchor(pair.first.getBounds(), alignment.y);
            result.active = true;
            // The neighbour on the left sets offset = reference gap minus current gap. With a
            // reference of 20 and a current gap of 25 (B ends at 120, item at 145) the offset is
            // -5, and the item moves to 140.
            if (neighbor.x < bounds.x) {
                float offset = pair.gap - gapBetween(subject, neighbor);
                result.setSnap(offset, anchor);
                // startBounds spans the gap from the neighbour to the moved item; endBounds spans
                // the reference pair's gap, so both gaps can be shown as equal.
                result.startBounds.x = neighbor.getBounds().right();
                result.startBounds.y = alignment.y;
                result.startBounds.width = bounds.x - result.startBounds.x + offset;
                result.endBounds.x = pair.first.getBounds().right();
                result.endBounds.y = alignment.y;
                result.endBounds.width = pair.second.x - result.endBounds.x;
            } else {
                // The neighbour on the right reverses the sign. With a current gap of 30 and a
                // reference of 20 the offset is 10, so the item moves right until the gap is 20.
                float offset = gapBetween(subject, neighbor) - pair.gap;
                result.setSnap(offset, anchor);
                result.startBounds.x = bounds.right() + offset;
                result.startBounds.y = alignment.y;
                result.startBounds.width = neighbor.x - result.startBounds.x;
                result.endBounds.x = pair.first.getBounds().right();
                result.endBounds.y = alignment.y;
                result.endBounds.width = pair.second.x - result.endBounds.x;
            }
        }
    }

    final class VerticalStrategy implements SnapStrategy {

        @Override
        public final Rect computeRange(ResizableView item) {
            float centerX = item.getBounds().centerX();
            return new Rect(centerX, bounds.y, 1.0f, bounds.height);
        }

        @Override
        public final void sortCandidates(List<Widget> items) {
            // Sorts ascending by y; adjacent entries become the vertical reference pairs.
            Collections.sort(items, (a, b) -> (int) (a.y - b.y));
        }

        @Override
        public final Widget[] findNeighbors(List<Widget> items, ResizableView subject) {
            Widget top = null;
            Widget bottom = null;
            float minDistance = Integer.MAX_VALUE;
            for (Widget it : items) {
                // Same search as the horizontal one on y: the nearest widget above, and the first
                // widget at or below the subject's bottom.
                if (it.y < subject.y) {
                    float dist = subject.y - it.y;
                    if (dist < minDistance) {
                        minDistance = dist;
                        top = it;
                    }
                }
                if (it.y >= subject.y + subject.height) {
                    bottom = it;
                    break;
                }
            }
            return new Widget[]{top, bottom};
        }

        @Override
        public final float gapBetween(Widget a, Widget b) {
            if (a.y < b.y) {
                return b.y - (a.y + a.height);
            }
            return a.y - (b.y + b.height);
        }

        @Override
        public final void applySnap(SnapResult result, ResizableView subject, Rect bounds,
                NeighborPair pair, Widget neighbor, Rect alignment) {
            Anchor anchor = new Anchor(pair.first.getBounds(), alignment.x);
            result.active = true;
            // Unlike the horizontal strategy, the side is chosen from the subject's y, not from
            // the passed bounds.
            if (neighbor.y < subject.y) {
                // The top neighbour gives reference minus current gap, so the item moves up or
                // down until its gap above matches the pair.
                float offset = pair.gap - gapBetween(subject, neighbor);
                result.setSnap(offset, anchor);
                result.startBounds.x = alignment.x;
                result.startBounds.y = neighbor.getBounds().bottom();
                result.startBounds.height = bounds.y - result.startBounds.y + offset;
                result.endBounds.x = alignment.x;
                result.endBounds.y = pair.first.getBounds().bottom();
                result.endBounds.height = pair.second.y - result.endBounds.y;
            } else {
                float offset = gapBetween(subject, neighbor) - pair.gap;
                result.setSnap(offset, anchor);
                result.startBounds.x = alignment.x;
                result.startBounds.y = bounds.bottom() + offset;
                result.startBounds.height = neighbor.y - result.startBounds.y;
                result.endBounds.x = alignment.x;
                result.endBounds.y = pair.first.getBounds().bottom();
                result.endBounds.height = pair.second.y - result.endBounds.y;
            }
        }
    }
}
