package blob.ui;

import blob.options.Options;

/** What the user chose for the user interface's work. */
public class Preferences {

    /** How mixers are connected to, as the network settings last gave it. */
    public Options connectionOptions;
}
