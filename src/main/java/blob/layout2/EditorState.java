package blob.layout2;

/**
 * How the editor treats a layout while it is edited: whether the view may be panned, the grid
 * size, and whether moved items snap.
 */
public final class EditorState implements ViewHost
{
	public boolean allowPan=true;
	/**
	 * Grid divides the cell side by this, and 1 is the largest cell.
	 */
	public int gridSize=1;
	public boolean snapEnabled=true;
}
