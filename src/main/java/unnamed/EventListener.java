package unnamed;

/**
 * Listeners are registered through SettingsStore.addListener. State and status are byte codes; for
 * example, status 9 makes GameLoop exit.
 */
public interface EventListener {
    /**
     * Notifies a change of the game state and status.
     *
     * @param state the new state
     * @param status the new status
     * @param oldState the state before the change
     * @param oldStatus the status before the change
     */
    void onEvent(byte state, byte status, byte oldState, byte oldStatus);

    /**
     * Notifies a setting change.
     *
     * @param key name of the setting
     * @param value value of the setting
     * @param oldValue the value before the change, or null
     */
    void onSetting(String key, String value, String oldValue);
}
