package blob.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UuidTest {

  @Test
  void bytesAndStringGiveTheSameUuid() {
    // The first three fields are stored least significant byte first, the rest in network order.
    byte[] bytes = {
        (byte) 0xf4, (byte) 0xe3, (byte) 0xd2, (byte) 0xc1, (byte) 0xb6, (byte) 0xa5, (byte) 0xf8, (byte) 0xe7,
        (byte) 0x9a, (byte) 0x8b, (byte) 0xfc, (byte) 0xed, (byte) 0xde, (byte) 0xcf, (byte) 0xb0, (byte) 0xa1};
    // So c1d2e3f4 is read from f4 e3 d2 c1, a5b6 from b6 a5 and e7f8 from f8 e7. The last eight
    // bytes go as they are.
    assertEquals(Uuid.fromString("c1d2e3f4-a5b6-e7f8-9a8b-fceddecfb0a1"), Uuid.fromBytes(bytes));
  }
}
