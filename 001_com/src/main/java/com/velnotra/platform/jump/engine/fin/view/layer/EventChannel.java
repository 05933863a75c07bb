/*
 * Wraps the library's native-view event channel; send forwards the event name and detail map, and
 * does nothing when the wrapped channel is null.
 */
package com.velnotra.platform.jump.engine.fin.view.layer;

import com.syvonix.lib.applet.interfaces.INativeView;

import java.util.Map;

public class EventChannel {
  private final INativeView.EventChannel channel;

  public EventChannel(INativeView.EventChannel channel) {
    this.channel = channel;
  }

  public void send(String eventName, Map<String, Object> detail) {
    if (channel != null) {
      channel.send(eventName, detail);
    }
  }

}
