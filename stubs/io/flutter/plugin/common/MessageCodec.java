// Stand-in for the Flutter engine's MessageCodec: the stand-in host does no codec work.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
