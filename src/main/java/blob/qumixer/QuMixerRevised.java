package blob.qumixer;

import blob.pages.PageBase;

/**
 * The Qu mixer model of firmware 1.2.
 */
public final class QuMixerRevised extends QuMixer {

	/**
	 * Adds nothing to QuMixer; the page's config supplies the version's ranges.
	 */
	public QuMixerRevised(PageBase page) {
		super(page);
	}
}
