/*
 * Defines Record, a protobuf nano message of ten optional fields where a null field means absent.
 * computeSerializedSize, writeTo and mergeFrom must agree on the same field numbers and wire
 * types. The size pass and the write pass test the same null checks in the same order, and the
 * read pass maps each tag back to its field. Adding or renumbering a field means changing all
 * three together.
 */
package app.proto;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.ExtendableMessageNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public interface ProtoMessages {

    /**
     * Extends ExtendableMessageNano, so unknown fields and extensions are kept by the superclass
     * and added to both size and output through the super calls.
     */
    public static final class Record extends ExtendableMessageNano<Record> {

        /**
         * Every field uses a boxed or reference type initialised to null so an unset field can be
         * told apart from an empty string or a zero, and is then skipped when sizing and writing.
         */
        public String eventName = null;

        public Long eventTime = null;

        public String sessionId = null;

        public String userId = null;

        public String deviceId = null;

        public Long startTime = null;

        public Long endTime = null;

        public String source = null;

        public Long duration = null;

        public String details = null;

        public Record() {
            this.unknownFieldData = null;
            // -1 marks the serialized size as not yet computed, so the first size request runs
            // computeSerializedSize instead of reusing a stale value.
            this.cachedSize = -1;
        }

        // Computes the serialized size of the set fields.
        @Override
        protected final int computeSerializedSize() {
            // Starts from the size of the unknown fields and extensions held by the superclass,
            // which writeTo also emits.
            int retVal = super.computeSerializedSize();
            if (this.eventName != null) {
                // The string size covers the tag byte, the length prefix and the UTF-8 bytes; for
                // "abc" that is 1 + 1 + 3 = 5.
                retVal += CodedOutputByteBufferNano.computeStringSize(1, this.eventName);
            }
            if (this.eventTime != null) {
                // Int64 size is the tag byte plus a varint: 300 needs two varint bytes, giving 3
                // in total, and any negative value takes ten varint bytes.
                retVal += CodedOutputByteBufferNano.computeInt64Size(2, this.eventTime);
            }
            if (this.sessionId != null) {
                retVal += CodedOutputByteBufferNano.computeStringSize(3, this.sessionId);
            }
            if (this.userId != null) {
                retVal += CodedOutputByteBufferNano.computeStringSize(4, this.userId);
            }
            if (this.deviceId != null) {
                retVal += CodedOutputByteBufferNano.computeStringSize(5, this.deviceId);
            }
            if (this.startTime != null) {
                retVal += CodedOutputByteBufferNano.computeInt64Size(6, this.startTime);
            }
            if (this.endTime != null) {
                retVal += CodedOutputByteBufferNano.computeInt64Size(7, this.endTime);
            }
            if (this.source != null) {
                retVal += CodedOutputByteBufferNano.computeStringSize(8, this.source);
            }
            if (this.duration != null) {
                retVal += CodedOutputByteBufferNano.computeInt64Size(9, this.duration);
            }
            if (this.details != null) {
                retVal += CodedOutputByteBufferNano.computeStringSize(10, this.details);
            }
            return retVal;
        }

        // Reads fields from the input until the end tag or an unknown field that cannot be stored.
        @Override
        public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
            int tag;
            // readTag returns 0 when the input is exhausted, which ends the loop.
            while ((tag = input.readTag()) != 0) {
                switch (tag) {
                    // If super.storeUnknownField returns false, control falls through to case 0 and parsing stops
                    // there, leaving any remaining input unread.
                    default:
                        if (super.storeUnknownField(input, tag)) {
                            continue;
                        }
                    case 0:
                        return this;
                    // Tag 10 is field 1 shifted left three bits with wire type 2
                    // (length-delimited). A field seen twice is overwritten, so the last value
                    // wins, and fields not in the input keep their current values.
                    case 10: {
                        this.eventName = input.readString();
                        continue;
                    }
                    // Tag 16 is field 2 with wire type 0 (varint): 2 << 3 = 16.
                    case 16: {
                        this.eventTime = input.readInt64();
                        continue;
                    }
                    case 26: {
                        this.sessionId = input.readString();
                        continue;
                    }
                    case 34: {
                        this.userId = input.readString();
                        continue;
                    }
                    case 42: {
                        this.deviceId = input.readString();
                        continue;
                    }
                    case 48: {
                        this.startTime = input.readInt64();
                        continue;
                    }
                    case 56: {
                        this.endTime = input.readInt64();
                        continue;
                    }
                    case 66: {
                        this.source = input.readString();
                        continue;
                    }
                    case 72: {
                        this.duration = input.readInt64();
                        continue;
                    }
                    // Tag 82 is field 10 with wire type 2: 10 << 3 | 2 = 82.
                    case 82: {
                        this.details = input.readString();
                        continue;
                    }
                }
            }
            return this;
        }

        // Writes the set fields to the output.
        @Override
        public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Writes fields in ascending field number under the same null checks as
            // computeSerializedSize, so the bytes written match the computed size.
            if (this.eventName != null) {
                output.writeString(1, this.eventName);
            }
            if (this.eventTime != null) {
                output.writeInt64(2, this.eventTime);
            }
            if (this.sessionId != null) {
                output.writeString(3, this.sessionId);
            }
            if (this.userId != null) {
                output.writeString(4, this.userId);
            }
            if (this.deviceId != null) {
                output.writeString(5, this.deviceId);
            }
            if (this.startTime != null) {
                output.writeInt64(6, this.startTime);
            }
            if (this.endTime != null) {
                output.writeInt64(7, this.endTime);
            }
            if (this.source != null) {
                output.writeString(8, this.source);
            }
            if (this.duration != null) {
                output.writeInt64(9, this.duration);
            }
            if (this.details != null) {
                output.writeString(10, this.details);
            }
            // Called after the numbered fields 1 to 10 are written, so whatever super.writeTo writes
            // comes after them.
            super.writeTo(output);
        }
    }
}
