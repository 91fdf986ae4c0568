/*
 * Converts discovered mixers into API entries: one ResultDto per search result, in the list's
 * iteration order, with each address formatted as text by AddressUtil.
 */
package org.dranevik.mixingstation.api.dto.network;

import blob.annotation.Exposed;
import blob.lists.ObservableList;
import blob.discovery.SearchResult;
import blob.net.AddressUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsoleSearchResultsDto
{
	@Exposed
	public List<ResultDto> results = new ArrayList<>();

	public ConsoleSearchResultsDto(ObservableList<SearchResult> searchResults)
	{
		for (SearchResult result : searchResults)
		{
			results.add(new ResultDto(result));
		}
	}

	public static class ResultDto
	{
		@Exposed
		public String name;
		@Exposed
		public String model;
		@Exposed
		public int modelId;
		@Exposed
		public String version;
		@Exposed
		public String ip;

		public ResultDto(SearchResult result)
		{
			this.name = result.name;
			this.model = result.model;
			this.modelId = result.modelId;
			this.version = result.version;
			// Only the address needs conversion; the other fields are copied as they are.
			this.ip = AddressUtil.format(result.address);
		}
	}
}
