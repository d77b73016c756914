package unnamed;

public interface EventListener {
    /**
     * Notifies a game event.
     *
     * @param category category code of the event
     * @param eventId type code of the event
     * @param data1 first event value
     * @param data2 second event value
     */
    void onEvent(byte category, byte eventId, byte data1, byte data2);

    /**
     * Notifies a setting change.
     *
     * @param key name of the setting
     * @param value value of the setting
     * @param defaultValue third setting value
     */
    void onSetting(String key, String value, String defaultValue);
}
