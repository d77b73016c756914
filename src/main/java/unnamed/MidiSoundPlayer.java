/*
 * Plays one MIDI resource when a sound event with code 1 arrives. open loads and prefetches the
 * player and has to run before such events so that player is set. Any failure there sets
 * failedToPlay, which silences onEvent and keeps onSetting from turning sound back on. The
 * constructor registers with the settings store, so SOUND changes arrive through onSetting.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays a short MIDI sound for sound events, unless sound is
 * switched off in the settings.
 *
 */
public final class MidiSoundPlayer implements SoundController, EventListener{
	private Player player;
   private boolean enabledSound;
   private boolean failedToPlay;
   
   public MidiSoundPlayer(SettingsStore settings) {
      settings.addListener(this);
      enabledSound = true;
   }
   
	public void open() throws Exception {
		try {
		   player = Manager.createPlayer(getClass().getResourceAsStream(
		         "/sounds/short.mid"), "audio/midi");
	      player.prefetch();
      
		} catch (Exception e) {
		   System.out.println("Failed to initialize the sound ");
			e.printStackTrace();
			failedToPlay = true;
		}
	}
	
	public void close() throws Exception {
	   try {
   	   if (player != null) {
   	      player.close();
   	   }
	   } catch (Exception e) {
	      e.printStackTrace();
	   }
	}
	
	public void onEvent(int code, int info) {
      if (enabledSound && !failedToPlay) {
         switch (code) {
            case 1:
               // play the short sound
               try {
                  player.start();
                  
               } catch (Exception e) {
                  e.printStackTrace();
               }
               
               break;
         }
		}

	}
	
   public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
		//not used
		
	}
   
   public void onSetting(String name, String value, String oldValue) {
      if (name.equals("SOUND")) {
         // Any value other than ON turns sound off, and once loading has failed sound stays off.
         enabledSound = !failedToPlay && value.equals("ON");
      }
   }

}
