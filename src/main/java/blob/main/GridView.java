/*
 * Draws a line grid over its bounds from a Grid model's column count, row count and cell size,
 * with every fifth line twice as thick. It passes its bounds to the model and handles no touches.
 */
package blob.main;

import blob.ui.Metrics;
import blob.layout2.Grid;

public final class GridView extends blob.widget.Widget {
    private float minorLength, majorLength;
    private final Grid gridModel;

    public GridView(blob.app.AppContext ac, Grid gridModel) {
        super(ac);
        this.gridModel = gridModel;
    }

    @Override
    public void clear() {
    }

    @Override
    public void onBoundsChanged() {
        // Minor lines are one density unit thick and major lines two.
        minorLength = Metrics.density;
        majorLength = Metrics.density * 2;
        gridModel.setArea(x, y, width, height);
    }

    @Override
    public void draw(blob.render.Renderer batch, float parentAlpha) {
        if (!visible) return;
        float localX = x;
        final float stepX = gridModel.cellWidth;
        final float stepY = gridModel.cellHeight;
        batch.setColor(gridModel.color);
        // every fifth line is drawn thicker
        for (int x = 0; x <= gridModel.columns; ++x) {
            float lineWidth = (x % 5 == 0 ? majorLength : minorLength);
            batch.fill(localX, y, lineWidth, height);
            localX += stepX;
        }
        float localY = y;
        for (int y = 0; y <= gridModel.rows; ++y) {
            float lineHeight = (y % 5 == 0 ? majorLength : minorLength);
            // Outside the first loop, x is the field again, so horizontal lines span the view from
            // its left edge.
            batch.fill(x, localY, width, lineHeight);
            localY += stepY;
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Returning false leaves touches unhandled here.
        return false;
    }

    @Override
    public void touchDragged(float x, float y) {

    }

    @Override
    public void touchUp(float x, float y, int pointer) {

    }
}
