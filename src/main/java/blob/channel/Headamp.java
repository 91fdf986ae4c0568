package blob.channel;

import blob.datamodel.DataModelNode;

/**
 * The headamp (preamp) that feeds a channel (key "headamp").
 */
public class Headamp extends DataModelNode {
}
