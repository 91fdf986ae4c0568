package blob.util;

import java.util.UUID;

public final class UuidUtil {
    public static String newUuid() {
        return UUID.randomUUID().toString();
    }
}
