package blob.views;

import blob.device.SourceEntry;
import blob.sourcepage.SourcePage;
import blob.sourcepage.SourcePages;
import blob.datamodel.DataModelNode;

/**
 * The source pages of a mixer under "src": page id, then the entry's index, with the property
 * naming the source.
 */
public class SourceNode extends DataModelNode {

	public SourceNode(SourcePages pages) {
		super("src");
		for (SourcePage page : pages.pages) {
			// getOrCreateChild merges pages sharing an id, and a page gets its node even when
			// nothing under it binds.
			DataModelNode node = getOrCreateChild(String.valueOf(page.id));
			for (int i = 0; i < page.sources.size(); i++) {
				// Child keys are list positions, so skipped entries leave gaps: primaries at 0 and
				// 2 only bind "0" and "2".
				SourceEntry entry = page.sources.get(i);
				if (entry.primary != null)
					node.bindChild(String.valueOf(i), entry.primary);
			}
		}
	}
}
