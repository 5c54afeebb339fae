/*
 * Bridges script calls to event registration. Each static ScriptFunction checks its arguments by
 * type, wraps them in a ScriptEvent subclass, hands it to dispatchEvent and returns 1.
 * dispatchEvent finds the EventRegistry stored in the context's globals under __registers__ and
 * registers the event in the per-type table for its class, keyed by the event's key or type. A
 * wrong argument type throws IllegalArgumentException, and a context without a registry throws
 * RuntimeException.
 */
package com.kwai.network.core;

import android.util.Log;

import java.util.HashMap;

public class ScriptEventBridge {
    /**
     * Expects an EventBusType followed by two ScriptValue arguments, and registers an EventBusTask
     * under the bus key.
     */
    public static final ScriptFunction eventBusHandler = new ScriptFunction("onEventBus", 3, 4) {
        @Override
        public Object invoke(ScriptContext context, Object... args) {
            final Object event = args[0];
            if (!(event instanceof EventBusType)) {
                throw new IllegalArgumentException("onEventBus() arg0 must be EventBus.event, " + args[0]);
            }
            final Object arg1 = args[1];
            if (!(arg1 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onEventBus() arg1 not valid, " + args[1]);
            }
            final Object arg2 = args[2];
            if (!(arg2 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onEventBus() arg2 not valid, " + args[2]);
            }
            final EventBusType eventBus = (EventBusType) event;
            dispatchEvent(context, new EventBusTask(eventBus.key, (ScriptValue) arg1, (ScriptValue) arg2));
            // The return value is always 1, whatever dispatchEvent registered.
            return 1;
        }
    };

    /**
     * Same checks as onEventBus, but the first argument is an AppEventType. The event is keyed by
     * that type, which also sets the registry's early, mid or late flag.
     */
    public static final ScriptFunction appEventHandler = new ScriptFunction("onAppEvent", 3, 4) {
        @Override
        public Object invoke(ScriptContext context, Object... args) {
            final Object _event = args[0];
            if (!(_event instanceof AppEventType)) {
                throw new IllegalArgumentException("onAppEvent() arg0 must be AppEvent.event, " + args[0]);
            }
            final AppEventType event = (AppEventType) _event;
            final Object arg1 = args[1];
            if (!(arg1 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onAppEvent() arg1 not valid, " + args[1]);
            }
            final Object arg2 = args[2];
            if (!(arg2 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onAppEvent() arg2 not valid, " + args[2]);
            }
            dispatchEvent(context, new AppEventHandler(event.type, (ScriptValue) arg1, (ScriptValue) arg2));
            return 1;
        }
    };

    /**
     * Registers a KSUScriptEvent keyed by the KSUEventType's type, after the usual two ScriptValue
     * checks.
     */
    public static final ScriptFunction kSUEventHandler = new ScriptFunction("onKSUEvent", 3, 4) {
        @Override
        public Object invoke(ScriptContext context, Object... args) {
            final Object _event = args[0];
            if (!(_event instanceof KSUEventType)) {
                throw new IllegalArgumentException("onKSUEvent() arg0 must be KSU.event, " + args[0]);
            }
            KSUEventType event = (KSUEventType) _event;
            final Object arg1 = args[1];
            if (!(arg1 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onKSUEvent() arg1 not valid, " + args[1]);
            }
            final Object arg2 = args[2];
            if (!(arg2 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onKSUEvent() arg2 not valid, " + args[2]);
            }
            dispatchEvent(context, new KSUScriptEvent(event.type, (ScriptValue) arg1, (ScriptValue) arg2));
            return 1;
        }
    };

    /**
     * Takes four arguments: a KLogType, a log level given as an Integer or a String, and two
     * ScriptValue values.
     */
    public static final ScriptFunction kLogHandler = new ScriptFunction("onKLog", 4, 4) {
        @Override
        public Object invoke(ScriptContext context, Object... args) {
            final Object _event = args[0];
            if (!(_event instanceof KLogType)) {
                throw new IllegalArgumentException("onKLog() arg0 must be KLog.xxx, " + args[0]);
            }
            KLogType event = (KLogType) _event;
            final Object logType = args[1];
            // A null level fails here too, since it is neither a String nor an Integer.
            if (!(logType instanceof String) && !(logType instanceof Integer)) {
                throw new IllegalArgumentException("onKLog() arg1 is not log level, " + args[1]);
            }
            final Object arg1 = args[2];
            if (!(arg1 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onKLog() arg1 not valid, " + args[2]);
            }
            final Object arg2 = args[3];
            if (!(arg2 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onKLog() arg2 not valid, " + args[3]);
            }
            // An Integer level is used as given. A String of V, D, I, W or E maps to the matching
            // android.util.Log level, and any other string stays at INFO, so "X" logs at INFO.
            int logLevel = Log.INFO;
            if (logType instanceof Integer) {
                logLevel = ((Integer) logType);
            } else {
                String logLevelStr = String.valueOf(logType);
                if ("V".equals(logLevelStr)) {
                    logLevel = Log.VERBOSE;
                } else if ("D".equals(logLevelStr)) {
                    logLevel = Log.DEBUG;
                } else if ("I".equals(logLevelStr)) {
                    logLevel = Log.INFO;
                } else if ("W".equals(logLevelStr)) {
                    logLevel = Log.WARN;
                } else if ("E".equals(logLevelStr)) {
                    logLevel = Log.ERROR;
                }
            }
            // The category and key come from the KLogType. dispatchEvent registers the event only
            // for product logs that have a key.
            dispatchEvent(context, new KLogScriptEvent(event.category, event.key,
                logLevel,
                (ScriptValue) arg1, (ScriptValue) arg2));
            return 1;
        }
    };

    /**
     * Takes an HttpEventType, a String id and two ScriptValue values, and wraps them with the
     * event's type into an HttpScriptEvent.
     */
    public static final ScriptFunction httpHandler = new ScriptFunction("onHttp", 4, 4) {
        @Override
        public Object invoke(ScriptContext context, Object... args) {
            final Object _event = args[0];
            if (!(_event instanceof HttpEventType)) {
                throw new IllegalArgumentException("onHttp() arg0 must be Http.type, " + args[0]);
            }
            HttpEventType event = (HttpEventType) _event;
            final Object id = args[1];
            if (!(id instanceof String)) {
                throw new IllegalArgumentException("onHttp() arg1 is not string, " + args[1]);
            }
            final Object arg1 = args[2];
            if (!(arg1 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onHttp() arg1 not valid, " + args[2]);
            }
            final Object arg2 = args[3];
            if (!(arg2 instanceof ScriptValue)) {
                throw new IllegalArgumentException("onHttp() arg2 not valid, " + args[3]);
            }

            dispatchEvent(context, new HttpScriptEvent(event.type, (String) id, (ScriptValue) arg1, (ScriptValue) arg2));
            return 1;
        }
    };

    /**
     * The checks below are independent ifs, not else-ifs, so an event that is an instance of
     * several types is registered in each matching table.
     */
    public static void dispatchEvent(ScriptContext context, ScriptEvent event) {
        HashMap<String, Object> globals = context.globals;
        // Null globals and a missing or wrongly typed entry all end in the same RuntimeException,
        // before anything is registered.
        Object registersList = globals == null ? null : globals.get("__registers__");
        if (!(registersList instanceof EventRegistry)) {
            throw new RuntimeException("registers not enabled");
        }
        EventRegistry registry = (EventRegistry) registersList;
        if (event instanceof CustomScriptEvent) {
            CustomScriptEvent customEvent = (CustomScriptEvent) event;
            // Events are bound to the registry's own context, not to the context passed in by the
            // calling script.
            registry.customEvents.register(customEvent.key, registry.context, customEvent);
        }
        if (event instanceof KSUScriptEvent) {
            KSUScriptEvent ksuEvent = (KSUScriptEvent) event;
            registry.ksuEvents.register(ksuEvent.type, registry.context, ksuEvent);
        }
        if (event instanceof EventBusTask) {
            EventBusTask eventBusTask = (EventBusTask) event;
            registry.eventBusEvents.register(eventBusTask.key, registry.context, eventBusTask);
        }
        if (event instanceof KLogScriptEvent) {
            KLogScriptEvent logEvent = (KLogScriptEvent) event;
            String key = logEvent.key;
            // Only product logs with a key are registered
            if (key != null && logEvent.category == KLogScriptEvent.Category.Product) {
                registry.kLogEvents.register(key, registry.context, logEvent);
            }
        }
        if (event instanceof AppEventHandler) {
            AppEventHandler appEvent = (AppEventHandler) event;
            registry.appEvents.register(appEvent.type, registry.context, appEvent);
            // Ordinals 0 and 1 set the early flag, 2 through 7 the mid flag and 8 the late flag.
            // Other ordinals register the event without setting a flag; for example, ordinal 5
            // sets hasMidAppEvent. These flags are only ever set to true here.
            switch (appEvent.type.ordinal()) {
                case 0:
                case 1:
                    registry.hasEarlyAppEvent = true;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    registry.hasMidAppEvent = true;
                    break;
                case 8:
                    registry.hasLateAppEvent = true;
                    break;
                default:
                    break;
            }
        }
        if (event instanceof HttpScriptEvent) {
            HttpScriptEvent httpEvent = (HttpScriptEvent) event;
            HttpScriptEvent.Type type = httpEvent.type;
            // Events with no type or the unknown type are dropped without an error.
            if (type != null && type != HttpScriptEvent.Type.unknown) {
                registry.httpEvents.register(type, registry.context, httpEvent);
            }
        }
    }

}
