// Stand-in for the Flutter engine (not served): the engine's messenger. Platform handlers are keyed
// by channel; what the platform sends goes to the Dart side, here whoever calls setDartHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side of every channel: it gets the channel, the message and a reply. */
    public interface DartHandler {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartHandler dartHandler;

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        if (dartHandler == null) {
            reply.reply(null);
        } else {
            dartHandler.onMessage(channel, message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void setDartHandler(DartHandler handler) {
        dartHandler = handler;
    }

    /** A message from Dart: a channel with no handler answers null, as the engine does. */
    public void sendFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            message.rewind();
            handler.onMessage(message, reply);
        }
    }
}
