package blob.catalog;

import blob.consoles.Manufacturer;

import java.util.ArrayList;
import java.util.List;

/**
 * The manufacturers and mixer series of the registry, in a form the JSON serializer reads and
 * writes.
 */
public final class ManufacturerCatalog
{
	public List<Manufacturer> manufacturers = new ArrayList<>();

	public ManufacturerCatalog()
	{
	}

	/**
	 * Keeps the given list itself, not a copy. A null list is stored as it is.
	 */
	public ManufacturerCatalog(List<Manufacturer> manufacturers)
	{
		this.manufacturers = manufacturers;
	}
}
