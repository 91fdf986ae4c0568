package blob.params;

import blob.datamodel.DataModelNode;

/**
 * An insert point of a channel (list key "insX").
 */
public class InsertSlot extends DataModelNode {
}
