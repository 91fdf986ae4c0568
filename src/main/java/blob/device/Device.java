package blob.device;

import blob.net.Command;

/**
 * A mixer found or connected on the network, with where to reach it.
 */
public class Device {
    /**
     * Fixed at construction; subclasses reach it only through getCommand.
     */
    private final Command command;

    public Device(Command command) {
        this.command = command;
    }

    public Command getCommand() {
        return command;
    }
}
