package blob.clmodel;

import blob.model.Model;

/**
 * Model of the CL console family.
 */
public final class ClModel extends Model {
}
