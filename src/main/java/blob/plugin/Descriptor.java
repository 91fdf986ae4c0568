package blob.plugin;

import blob.consoles.ConsoleModel;

/**
 * A model a plugin supports.
 */
public final class Descriptor extends ConsoleModel {
    /**
     * The id is what Plugin.getModelName matches against.
     */
    public Descriptor(String name, int id) {
        super(name, id);
    }
}
