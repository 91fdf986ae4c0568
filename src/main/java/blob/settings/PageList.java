package blob.settings;

import java.util.ArrayList;

/** The pages of a settings form, one group each, in the order shown. */
public class PageList extends ArrayList<SettingsGroup> {
}
