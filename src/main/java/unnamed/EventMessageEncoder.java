/*
 * Serializes an EventMessage as two zero-terminated strings, the scheme id URI and the value, then
 * duration and id as 8-byte big-endian longs, then the raw message data. One buffer and stream are
 * shared by all calls, so one instance must not encode on two threads at once.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventMessageEncoder {
    public final ByteArrayOutputStream byteArrayOutputStream;
    public final DataOutputStream dataOutputStream;

    public EventMessageEncoder() {
        byteArrayOutputStream = new ByteArrayOutputStream(512);
        dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    }

    public byte[] encode(EventMessage eventMessage) {
        // Clears the previous message so the result holds only this one; toByteArray then returns
        // a separate copy.
        byteArrayOutputStream.reset();
        try {
            writeNullTerminatedString(dataOutputStream, eventMessage.schemeIdUri);
            String string = eventMessage.value;
            // A null value is written as just the terminator byte.
            if (string == null) {
                string = "";
            }
            writeNullTerminatedString(dataOutputStream, string);
            dataOutputStream.writeLong(eventMessage.durationMs);
            dataOutputStream.writeLong(eventMessage.id);
            dataOutputStream.write(eventMessage.messageData);
            dataOutputStream.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked so encode declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * writeBytes keeps only the low 8 bits of each char, so U+00E9 becomes the single byte 0xE9
     * and characters above U+00FF lose their high bits.
     */
    public static void writeNullTerminatedString(DataOutputStream dataOutputStream, String str) throws IOException {
        dataOutputStream.writeBytes(str);
        dataOutputStream.writeByte(0);
    }
}
