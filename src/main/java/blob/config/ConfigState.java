package blob.config;

/**
 * State of a mixer's configuration that nodes of the data tree are attached to.
 */
public class ConfigState {
}
