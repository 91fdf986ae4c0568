package blob.control;

import blob.common.Callback;
import blob.model.ControlPacket;

public interface ControlHandler extends Callback<ControlPacket>
{
    void onControlPacket(ControlPacket o);
}
