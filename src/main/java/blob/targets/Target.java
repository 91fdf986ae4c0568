package blob.targets;

/**
 * Where a parameter lies on the desk: its group and its slot within the group.
 */
public record Target(int group, int slot) {
}
