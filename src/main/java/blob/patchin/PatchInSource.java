package blob.patchin;

/**
 * Where an item patched into a mixer input takes its signal from.
 */
public interface PatchInSource {
}
