// Stand-in for the Flutter engine's BinaryMessenger: no engine and no codec work; a method call sent
// on a channel's name goes straight to the handler that channel set.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        // A channel with no handler throws NullPointerException here; Flutter sends back an empty
        // reply.
        handlers.get(channel).onMethodCall(call, result);
    }
}
