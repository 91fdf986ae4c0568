/*
 * Round-trip check of the JSON serializer, run as its own program. A member list of two IntRanges
 * is encoded, turned into text and parsed back. The manufacturer catalog built from the console
 * registry is encoded and repopulated. Each failed check exits with its own status from 1 to 7,
 * and success returns normally.
 */
package org.dranevik.mixingstation.gdx.desktop;

import blob.catalog.ManufacturerCatalog;
import blob.consoles.ConsoleRegistry;
import blob.members.MemberList;
import blob.range.IntRange;
import blob.json.Encoder;
import blob.json.Json;
import blob.json.JsonException;
import blob.json.JsonNode;
import blob.json.Serializer;

import java.io.IOException;

public class Selftest
{
	public static void main(String[] args) throws IOException, JsonException
	{
		MemberList config = new MemberList();
		config.members.add(new IntRange(10, 20));
		config.members.add(new IntRange(20, 30));

		// Round trip of the member list
		Json json = new Json();
		JsonNode fileJson = Encoder.encode(config, false);
		fileJson = json.parse(json.serialize(fileJson));
		MemberList config2 = new MemberList();
		Serializer.populate(config2, fileJson, false);

		// Statuses 1 to 4 check that both members keep the IntRange type and that the first keeps
		// 10 to 20.
		if (config2.members.size() != 2)
		{
			System.exit(1);
		}

		if (!(config2.members.get(0) instanceof IntRange))
		{
			System.exit(2);
		}

		if (!(config2.members.get(1) instanceof IntRange))
		{
			System.exit(3);
		}

		IntRange p = config2.members.get(0);
		if (p.start != 10 || p.end != 20)
		{
			System.exit(4);
		}

		// Round trip of the manufacturer catalog
		ManufacturerCatalog manufacturers = new ManufacturerCatalog(ConsoleRegistry.getInstance().manufacturers);
		// This round trip skips the text step. It needs the registry to hold at least two
		// manufacturers, the second with at least one series, or the get calls below throw.
		fileJson = Encoder.encode(manufacturers, true);
		ManufacturerCatalog manufacturers2 = new ManufacturerCatalog();
		Serializer.populate(manufacturers2, fileJson, true);

		if (manufacturers2.manufacturers.size() != manufacturers.manufacturers.size())
		{
			System.exit(5);
		}

		if (manufacturers2.manufacturers.get(1).series.size() !=
			manufacturers.manufacturers.get(1).series.size())
		{
			System.exit(6);
		}

		if (!manufacturers2.manufacturers.get(1).series.get(0).name.equals(
			manufacturers.manufacturers.get(1).series.get(0).name))
		{
			System.exit(7);
		}
	}
}
