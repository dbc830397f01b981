/*
 * Contract for the crash reporter that the engine writes to: a free-form log, typed custom keys, a
 * user id, and whether the previous run crashed.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * The crash-reporting service that the engine logs to.
 */
public abstract class CrashlyticsServicesBridge extends ServiceBridge {
    public abstract boolean didCrashOnPreviousExecution();

    public abstract void log(String message);

    /**
     * There is one overload per value type, so each key keeps its Java type instead of being
     * converted.
     */
    public abstract void setCustomKey(String key, long value);

    public abstract void setCustomKey(String key, String value);

    public abstract void setCustomKey(String key, int value);

    public abstract void setCustomKey(String key, boolean value);

    public abstract void setCustomKey(String key, float value);

    public abstract void setCustomKey(String key, double value);

    public abstract void setUserId(String userId);
}
