/*
 * Round-trips a nano protobuf Record through bytes and checks that the set fields survive and an
 * unset one stays null.
 */
package app.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class ProtoMessagesTest {

    @Test
    public void recordRoundTrip() throws Exception {
        ProtoMessages.Record record = new ProtoMessages.Record();
        record.eventName = "open";
        record.eventTime = 1700000000000L;
        record.userId = "42";
        record.duration = 15L;
        byte[] bytes = MessageNano.toByteArray(record);
        // The byte array length equals getSerializedSize, so the size that method computes matches
        // the bytes actually written.
        assertEquals(record.getSerializedSize(), bytes.length);

        ProtoMessages.Record back = MessageNano.mergeFrom(new ProtoMessages.Record(), bytes);
        assertEquals("open", back.eventName);
        assertEquals(Long.valueOf(1700000000000L), back.eventTime);
        assertEquals("42", back.userId);
        assertEquals(Long.valueOf(15L), back.duration);
        // sessionId was never set, and after parsing it reads as null rather than an empty
        // default.
        assertNull(back.sessionId);
    }
}
