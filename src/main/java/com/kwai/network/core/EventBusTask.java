/*
 * A script event named for an event-bus channel; its tag is built once, so the name login gives
 * EventBus.login.
 */
package com.kwai.network.core;

public class EventBusTask extends ScriptEvent {
  public final String name;
  public final String tag;

  public EventBusTask(String name, ScriptValue callback, ScriptValue helper) {
    super(callback, helper);
    this.name = name;
    tag = "EventBus." + name;
  }

  @Override
  public String getTag() {
    return tag;
  }
}
