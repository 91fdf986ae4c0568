package blob.clmodel;

import blob.config.MixerConfig;
import blob.model.Model;

/**
 * Channel model of the CL console family.
 */
public final class ClModel extends Model<MixerConfig> {
}
