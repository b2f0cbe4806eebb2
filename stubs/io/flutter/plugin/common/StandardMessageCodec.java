// Stand-in for the Flutter engine's StandardMessageCodec: the stand-in host does no codec work.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
