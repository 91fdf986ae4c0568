package blob.layout2;

import blob.geom.Rect;
import blob.ui.Metrics;

/**
 * The layout editor's grid over the layout area: square cells whose size the layout's grid setting
 * divides (1 medium, 4 small, 6 tiny), and the snapping of edges to its lines.
 */
public final class Grid {

    /** Side of a cell at grid size 1, in density units. */
    static final float BASE_CELL = 40;

    private float areaX, areaY;
    private int gridSize = 1;

    public float cellWidth, cellHeight;
    /** How far the arrow keys move an item. */
    public float stepX, stepY;
    public int columns, rows;
    /** Packed colour of the lines. */
    public float color;

    public void setGridSize(int gridSize) {
        // Values below 1 count as 1, which keeps the division from reaching zero.
        this.gridSize = Math.max(1, gridSize);
        // At density 2 and grid size 4, a cell is 2 * 40 / 4 = 20 units.
        cellWidth = cellHeight = stepX = stepY = Metrics.density * BASE_CELL / this.gridSize;
    }

    public void setArea(float x, float y, float width, float height) {
        // Recomputes the cell size from the current density before counting cells.
        setGridSize(gridSize);
        areaX = x;
        areaY = y;
        // Only whole cells count, so a width of 130 with 40-unit cells gives 3 columns.
        columns = (int) (width / cellWidth);
        rows = (int) (height / cellHeight);
    }

    /** Moves the left and right edges to the nearest lines, keeping at least one cell. */
    public void snapX(Rect r) {
        final float left = snap(r.x, areaX, cellWidth);
        final float right = snap(r.x + r.width, areaX, cellWidth);
        r.x = left;
        // Edges that snap to the same line still keep one cell. With 40-unit cells, 10 to 15
        // becomes 0 with width 40.
        r.width = Math.max(cellWidth, right - left);
    }

    /** Moves the top and bottom edges to the nearest lines, keeping at least one cell. */
    public void snapY(Rect r) {
        final float top = snap(r.y, areaY, cellHeight);
        final float bottom = snap(r.y + r.height, areaY, cellHeight);
        r.y = top;
        r.height = Math.max(cellHeight, bottom - top);
    }

    private static float snap(float v, float origin, float cell) {
        // Rounds to the nearest line counted from the area's origin. With origin 5 and cell 40, 27
        // snaps to 45.
        return origin + Math.round((v - origin) / cell) * cell;
    }
}
