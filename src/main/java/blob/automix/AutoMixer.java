package blob.automix;

import blob.datamodel.DataModelNode;

/**
 * An automatic mixer a send feeds (key "amm").
 */
public class AutoMixer extends DataModelNode {
}
