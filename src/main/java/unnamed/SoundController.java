package unnamed;

/**
 * An interface that plays a sound for game events.
 *
 */
public interface SoundController {
   void open() throws Exception;
   void close() throws Exception;
   /**
    * SettingsStore.sendSoundCommand passes a byte code, so codes arrive in byte range.
    */
   void onEvent(int code, int info);
}
