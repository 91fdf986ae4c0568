package blob.rack;

import blob.datamodel.DataModelNode;

/**
 * A unit of an effect rack (map key "rack").
 */
public class RackUnit extends DataModelNode {
}
