/*
 * Formats a zoom value as "Zoom" above a whole percentage for a toolbar label; the int cast
 * truncates, so 0.5 shows "50%" and 1.257 shows "125%".
 */
package blob.layoutscreens;

import blob.formatting.ValueFormatter;
import blob.menu.MenuItem;
import blob.property.Property;

final class ZoomLabelFormatter extends ValueFormatter
{
	final MenuItem owner;

	ZoomLabelFormatter(MenuItem owner, Property zoom)
	{
		super(zoom);
		this.owner = owner;
	}

	private static String formatZoom(Float zoom)
	{
		return "Zoom\n" + (int) (zoom * 100) + "%";
	}

	@Override
	public final Object format(Object value)
	{
		return formatZoom((Float) value);
	}
}
