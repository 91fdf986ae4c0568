/*
 * Copies the tap integer from each bus send's "busCfg" settings node, when one exists, into that
 * send's tap flags; sends without such a node are left as they are.
 */
package blob.params;

public final class BusConfig {

    public static void applyBusConfig(blob.channel.Channel<?> ch) {
        for(var r : ch.buses) {
            for(var s : r.sendList.sends) {
                var node = ch.nodeFor(s).settings.find("busCfg");
                if(node != null) {
                    s.setTapFlags(node.getInt(ParamKeys.RouteKeys.tap));
                }
            }
        }
    }
}
