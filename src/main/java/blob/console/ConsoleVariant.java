package blob.console;

import blob.consoles.ConsoleModel;

/**
 * One model of a console family.
 */
public class ConsoleVariant extends ConsoleModel {
    /**
     * Name and id are stored as in ConsoleModel; the type is what getOptions lists.
     */
    public ConsoleVariant(String name, int id) {
        super(name, id);
    }
}
