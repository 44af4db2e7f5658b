// Stand-in for the Flutter engine (not served): method calls and their envelopes in the standard
// message format. An envelope is 0 then the result, or 1 then code, message and details.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return codec.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> parts = (List<?>) codec.decodeMessage(message);
        return new MethodCall((String) parts.get(0), parts.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return envelope(0, result);
    }

    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        return envelope(1, code, message, details);
    }

    private ByteBuffer envelope(int kind, Object... values) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(kind);
        for (Object value : values) {
            codec.writeValue(stream, value);
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        return buffer.rewind();
    }

    /** The result of a success envelope; an error envelope throws a FlutterException. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        envelope.rewind();
        if (envelope.get() == 0) {
            return codec.readValue(envelope);
        }
        throw new FlutterException((String) codec.readValue(envelope), (String) codec.readValue(envelope),
                codec.readValue(envelope));
    }

    /** An error reply: its code, message and details. */
    public static final class FlutterException extends RuntimeException {
        public final String code;
        public final Object details;

        FlutterException(String code, String message, Object details) {
            super(message);
            this.code = code;
            this.details = details;
        }
    }
}
