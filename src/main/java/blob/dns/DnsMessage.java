package blob.dns;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A DNS message as mDNS uses it: the response flag, questions and answer records.
 */
public final class DnsMessage {
    public boolean response;
    public final List<Question> questions = new ArrayList<>();
    public final List<Record> answers = new ArrayList<>();

    public static final class Question {
        public final String name;
        public int type;

        public Question(String name) {
            this.name = name;
        }
    }

    public static final class Record {
        public int type;
        /** The record's name split into its labels. */
        public List<String> labels;
    }

    /**
     * Header with id 0, then each question as labels, type and class IN.
     */
    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, 0);
        // 0x8400 sets the response and authoritative-answer bits; a query has all flags at 0.
        writeShort(out, response ? 0x8400 : 0);
        writeShort(out, questions.size());
        // The answer, authority and additional counts are always 0, so any answers in the list are
        // never written.
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, 0);
        for (Question question : questions) {
            for (String label : question.name.split("\\.")) {
                byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
            out.write(0);
            writeShort(out, question.type);
            // Class 1 is IN.
            writeShort(out, 1);
        }
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits. For example, 0x8400 is written as
        // 0x84 then 0x00.
        out.write(value >> 8);
        out.write(value);
    }

    /**
     * Reads questions and answers; authority and additional records are not read.
     * Throws IndexOutOfBoundsException on a truncated message.
     */
    public static DnsMessage decode(byte[] data, int length) {
        // Cutting at length makes any read past the datagram throw, instead of reading leftover
        // buffer bytes.
        byte[] d = Arrays.copyOf(data, length);
        DnsMessage m = new DnsMessage();
        // The response flag is the top bit of byte 2.
        m.response = (d[2] & 0x80) != 0;
        int questionCount = readShort(d, 4);
        int answerCount = readShort(d, 6);
        // Questions start after the 12-byte header. The array lets readName advance the shared
        // position.
        int[] pos = {12};
        for (int n = 0; n < questionCount; n++) {
            Question question = new Question(String.join(".", readName(d, pos)));
            question.type = readShort(d, pos[0]);
            // Skips the type and class, 2 bytes each.
            pos[0] += 4;
            m.questions.add(question);
        }
        for (int n = 0; n < answerCount; n++) {
            Record record = new Record();
            record.labels = readName(d, pos);
            record.type = readShort(d, pos[0]);
            // type, class, ttl, then the data length and data
            pos[0] += 10 + readShort(d, pos[0] + 8);
            m.answers.add(record);
        }
        return m;
    }

    private static int readShort(byte[] d, int at) {
        // Both bytes must lie inside the message.
        if (at + 1 >= d.length) throw new IndexOutOfBoundsException("DNS message ends at " + d.length);
        return (d[at] & 0xFF) << 8 | (d[at + 1] & 0xFF);
    }

    /**
     * Labels from pos[0] on, following compression pointers; pos[0] ends after the name.
     */
    private static List<String> readName(byte[] d, int[] pos) {
        List<String> labels = new ArrayList<>();
        int at = pos[0];
        int end = -1;
        for (int jumps = 0; ; ) {
            // An index past the end throws ArrayIndexOutOfBoundsException, which is still an
            // IndexOutOfBoundsException, so decode's caller drops the datagram.
            int len = d[at] & 0xFF;
            if (len == 0) {
                at++;
                break;
            }
            // The top two bits set mark a pointer; its low 14 bits are the offset of the rest of
            // the name.
            if ((len & 0xC0) == 0xC0) {
                // After a pointer, the name ends two bytes past the first pointer, not where the
                // jumps led.
                if (end < 0) end = at + 2;
                // A loop of pointers is a broken message.
                if (++jumps > 64) throw new IndexOutOfBoundsException("DNS name pointer loop");
                at = readShort(d, at) & 0x3FFF;
                continue;
            }
            // A label length reaching past the message is refused before the string is built.
            if (at + 1 + len > d.length) throw new IndexOutOfBoundsException("DNS message ends at " + d.length);
            labels.add(new String(d, at + 1, len, StandardCharsets.UTF_8));
            at += 1 + len;
        }
        pos[0] = end < 0 ? at : end;
        return labels;
    }
}
