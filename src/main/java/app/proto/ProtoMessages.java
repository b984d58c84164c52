package app.proto;

import com.google.android.gms.internal.ct;
import com.google.android.gms.internal.cu;
import com.google.android.gms.internal.cv;
import com.google.android.gms.internal.db;

import java.io.IOException;

public interface ProtoMessages {

    /**
     * A null field means "not present": it is neither counted in the size nor written, and it
     * stays null when parsing finds no tag for it.
     */
    public static final class Record extends cv<Record> {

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
            this.U = null;
            this.V = -1;
        }

        // Computes the serialized size of the set fields.
        @Override
        protected final int a() {
            // Must check exactly the same fields under the same null tests as the write method, or
            // the computed size will not match the bytes written.
            int retVal = super.a();
            if (this.eventName != null) {
                retVal += cu.b(1, this.eventName);
            }
            if (this.eventTime != null) {
                retVal += cu.d(2, this.eventTime);
            }
            if (this.sessionId != null) {
                retVal += cu.b(3, this.sessionId);
            }
            if (this.userId != null) {
                retVal += cu.b(4, this.userId);
            }
            if (this.deviceId != null) {
                retVal += cu.b(5, this.deviceId);
            }
            if (this.startTime != null) {
                retVal += cu.d(6, this.startTime);
            }
            if (this.endTime != null) {
                retVal += cu.d(7, this.endTime);
            }
            if (this.source != null) {
                retVal += cu.b(8, this.source);
            }
            if (this.duration != null) {
                retVal += cu.d(9, this.duration);
            }
            if (this.details != null) {
                retVal += cu.b(10, this.details);
            }
            return retVal;
        }

        // Reads fields from the input until the end tag or an unknown field that cannot be stored.
        @Override
        public final db a(ct input) throws IOException {
            int tag;
            // A tag of 0 ends the loop, so the case 0 label is reached only by falling through
            // from default.
            while ((tag = input.a()) != 0) {
                switch (tag) {
                    // If super.a returns false, control falls through to case 0 and parsing stops
                    // there, leaving any remaining input unread.
                    default:
                        if (super.a(input, tag)) {
                            continue;
                        }
                    case 0:
                        return this;
                    // Each case label is field number times 8 plus the wire type. For example, 26
                    // is 3 * 8 + 2, a length-delimited string for sessionId, and 16 is 2 * 8 + 0,
                    // a varint for eventTime.
                    case 10: {
                        this.eventName = input.h();
                        continue;
                    }
                    case 16: {
                        this.eventTime = input.e();
                        continue;
                    }
                    case 26: {
                        this.sessionId = input.h();
                        continue;
                    }
                    case 34: {
                        this.userId = input.h();
                        continue;
                    }
                    case 42: {
                        this.deviceId = input.h();
                        continue;
                    }
                    case 48: {
                        this.startTime = input.e();
                        continue;
                    }
                    case 56: {
                        this.endTime = input.e();
                        continue;
                    }
                    case 66: {
                        this.source = input.h();
                        continue;
                    }
                    case 72: {
                        this.duration = input.e();
                        continue;
                    }
                    case 82: {
                        this.details = input.h();
                        continue;
                    }
                }
            }
            return this;
        }

        // Writes the set fields to the output.
        @Override
        public final void a(cu output) throws IOException {
            if (this.eventName != null) {
                output.a(1, this.eventName);
            }
            if (this.eventTime != null) {
                output.b(2, this.eventTime);
            }
            if (this.sessionId != null) {
                output.a(3, this.sessionId);
            }
            if (this.userId != null) {
                output.a(4, this.userId);
            }
            if (this.deviceId != null) {
                output.a(5, this.deviceId);
            }
            if (this.startTime != null) {
                output.b(6, this.startTime);
            }
            if (this.endTime != null) {
                output.b(7, this.endTime);
            }
            if (this.source != null) {
                output.a(8, this.source);
            }
            if (this.duration != null) {
                output.b(9, this.duration);
            }
            if (this.details != null) {
                output.a(10, this.details);
            }
            // Called after the numbered fields 1 to 10 are written, so whatever super.a writes
            // comes after them.
            super.a(output);
        }
    }
}
