/*
 * Keeps the game's state and status bytes, its string settings and its per-mode score tables, and
 * persists the settings and tables to the record store JBUBBLE_STORE. setState and setStatus
 * notify each listener through onEvent, and setSetting notifies them through onSetting. The store
 * registers itself as a listener so that KEYS and STYLUS changes are applied to the display. Each
 * stored record begins with a type byte: 1 for settings as UTF key/value pairs, 2 for a score
 * table as its name followed by UTF pairs. loadRecords reads everything and then applies KEYS and
 * STYLUS, while saveRecords rewrites the whole store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Holds the game state, status, settings and score tables, stores them
 * in a record store and notifies listeners of changes.
 * 
 *
 */
public final class SettingsStore implements EventListener {
   private GameConfig screen;
   private byte state;
   private byte status;
   private Hashtable settings;
   /**
    * Receives every state, status and setting change, in the order the listeners were added; this
    * store itself is the first entry.
    */
   private final Vector listeners;
   /**
    * Maps a mode name to its StoredScoreTable; every table in it is written by saveRecords.
    */
   private final Hashtable rankings;
   private SoundController soundController;
   
   /**
    * Shared by encodeSettings and StoredScoreTable.encode. Each resets it and returns a copy of
    * its bytes, so one encoding has to finish and be copied before the next one starts.
    */
   private static ByteArrayOutputStream sharedBuffer = 
      new ByteArrayOutputStream(200);
      
   private BitmapFont largeBlueFont;
   private BitmapFont mediumBlueFont;
   private BitmapFont mediumYellowFont;
   private BitmapFont smallWhiteFont;
   private final CanvasView display;
   
   /**
    * Constructor.
    */
   public SettingsStore(GameConfig screen, CanvasView display, 
                         byte state, byte status) {
      this.screen = screen;
      
      this.display = display;
      this.state = state;
      this.status = status;
      
      listeners = new Vector(5);
      rankings = new Hashtable();
      settings = new Hashtable();
      
      addListener(this);
   }
   
   public CanvasView getDisplay() {
      return display;
   }
   
   /**
    * Maps the requested type to one of four cached fonts, loading each image the first time it is
    * asked for. Types other than 1, 2, 5 and 7 leave result at 0 and return null. Example: type 1
    * on a 128-pixel-wide display gives result 2, the medium blue font.
    */
   public BitmapFont getFont(int type) {
      int result = 0;
      BitmapFont font = null;
      
      int width = display.screenWidth();
      
      // type 1 picks the large font, or the medium one on narrow screens
      switch (type) {
         
         case 1:
            result = width < 150 ? 2 
                     : 1;
                     
            break;
            
         case 2:
            result = 2;
            break;
            
         case 7:
            result = 7;
            break;
            
         case 5:
            result = 5;
            break;
            
      }

      switch (result) {
         case 1:
            if (largeBlueFont == null) {
               largeBlueFont = BitmapFont.load("/fonts/large_blue.png",0, 0, 32, 59);
            }
            font = largeBlueFont;
        
            break;
            
         case 2:
            if (mediumBlueFont == null) {
               mediumBlueFont = BitmapFont.load("/fonts/medium_blue.png", 0, 0, 32, 59);
            }
            font = mediumBlueFont;
         
            break;
            
         case 5:
            if (mediumYellowFont == null) {
               mediumYellowFont = BitmapFont.load("/fonts/medium_yellow.png", 0, 0, 32, 59);
            }
            font = mediumYellowFont;
         
            break;
         case 7:
            if (smallWhiteFont == null) {
               smallWhiteFont = BitmapFont.load("/fonts/black_white_7by7.png", 0, 0, 48, 10);
            }
            font = smallWhiteFont;
             
            break;
      }
      
      return font;
   }
   
   public void setSoundController(SoundController soundController) {
      this.soundController = soundController;
   }
   
   /**
    * Does nothing until a controller has been set with setSoundController.
    */
   public void sendSoundCommand(byte code, int info) {
      if (soundController != null) {
         soundController.onEvent(code, info);
      }
   }

   public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
      //not used
      
   }
   
   /**
    * Reapplies the matching display setting whenever KEYS or STYLUS changes, including defaults
    * stored by loadKeySettings and loadStylusSettings themselves.
    */
   public void onSetting(String name, String value, String oldValue) {
      if (settings != null) {
         if (name.equals("KEYS")) {
            loadKeySettings();
         } else if (name.equals("STYLUS")) {
            loadStylusSettings();
         }
      }
   }
   
   /**
    * Returns the cached table for the mode, creating an empty one on first request so that it is
    * saved along with the others.
    */
   public ScoreTable getScoreTable(String mode, int cellCount) {
      ScoreTable result = (ScoreTable) rankings.get(mode);
      if (result == null) {
         //create new score table for the mode
         result = new StoredScoreTable(this, mode, new Vector());
         rankings.put(mode, result);
         
      } 
      
      return result;
  }
   
   public String getSetting(String name) {
      return (String) settings.get(name);
   }
   
   /**
    * Hashtable.put returns the previous value, which listeners receive as oldValue (null for a new
    * name); Hashtable rejects a null name or value.
    */
   public void setSetting(String name, String value) {
      notifyStringChange(name, value, (String) settings.put(name, value));
   }
   
   public final void addListener(EventListener listener) {
      listeners.addElement(listener);
   }
   
   public final void removeListener(EventListener listener) {
      listeners.removeElement(listener);
   }
   
   public final GameConfig getScreen() {
      return screen;
   }
   
   public final byte getState() {
      return state;
   }
   
   public final byte getStatus() {
      return status;
   }
   
   public final void setState(byte newState, byte newStatus) {
      byte oldState = state;
      byte oldStatus = status;
      
      state = newState;
      status = newStatus;
      
      notifyBytes(state, status, oldState, oldStatus);
   }
   
   /**
    * Listeners receive the unchanged state as both the new and the old state, which marks a
    * status-only change.
    */
   public final void setStatus(byte newStatus) {
      byte oldStatus = status;
      
      status = newStatus;
      
      notifyBytes(state, status, state, oldStatus);
   }
   
   /**
    * Replaces the settings table from a type 1 record and adds a table to rankings for each type 2
    * record; a later record with the same table name replaces the earlier one. An empty record
    * reads as type -1 and, like any unknown type, throws. The store is still closed in that case,
    * but loadAll is skipped.
    */
   public void loadRecords() throws Exception {
      RecordStore store = null;
      try {
         store = RecordStore.openRecordStore("JBUBBLE_STORE", true);
         RecordEnumeration e = store.enumerateRecords(null, null, false);
         
         while (e.hasNextElement()) {
            byte[] data = e.nextRecord();
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            
            int recordType = bin.read();
            
            switch (recordType) {
               
               case 1:
                  //settings record
                  settings = readSettings(bin);
                  if (settings == null) {
                     settings = new Hashtable();
                  }
                  break;
               
               case 2:
                  //score table record
                  //first index of record item represents the name of table or type of score
                  Vector data1 = readScoreTable(bin);
                  // removeElement removes index 0, the name string, because the other elements are
                  // Object arrays that never equal a String.
                  String typeCode = (String) data1.elementAt(0);
                  
                  //now remove the first index after because we already have it.
                  data1.removeElement(typeCode);
                  StoredScoreTable table = new StoredScoreTable(this, typeCode, data1);
                  
                  rankings.put(typeCode, table);
                  
                  break;
               
               default:
                  throw new Exception("Unknow record type : " + recordType);
            }


         }


      } finally {
         if (store != null) {
            store.closeRecordStore();
         }
      }
      
      loadAll();
         
   }
   
   /**
    * Deleting the store first means the new store holds only the records written here: one
    * settings record, then one record per score table in the Hashtable's key order. Exceptions are
    * printed and rethrown, and the store is closed either way.
    */
   public void saveRecords() throws Exception {
      ByteArrayOutputStream bout = new ByteArrayOutputStream(500);
      byte[] data;
      RecordStore store = null;

      try {
         try {
            RecordStore.deleteRecordStore("JBUBBLE_STORE");
         } catch (RecordStoreNotFoundException e) {
            // OK
         }
         store = RecordStore.openRecordStore("JBUBBLE_STORE", true);
         
         //write settings
         data = encodeSettings();
         store.addRecord(data, 0, data.length);
         
         //write score records. they get converted to byte arrays.
         //first index of record item represents the name of table or type of score
         Enumeration e = rankings.keys();
         while (e.hasMoreElements()) {
            String categoryKey = (String) e.nextElement();
            StoredScoreTable table = (StoredScoreTable) rankings.get(categoryKey);
            if (table != null) {
               data = StoredScoreTable.encodeTable(table);
               store.addRecord(data, 0, data.length);
            }
         

            
         }

      } catch (Exception e) {
         e.printStackTrace();
         throw e;
      } finally {
         if (store != null) {
            store.closeRecordStore();
         }
      }
   }
   
   /**
    * Builds the alert text from the message and the exception, either of which may be null, shows
    * the alert, then blocks the calling thread for 60 seconds (1000 * 60 milliseconds).
    */
   public void showError(String message, Throwable e) {
      String title = "";
      if (message != null) {
         title = message + "   ";
      }
      if (e != null) {
         title += "Exception: " + e.getClass().getName() 
            + " Message: " + e.getMessage();
      }
      Alert alert = new Alert("Error", title, null, AlertType.ERROR);
      getDisplay().showScreen(alert);
    
      try {
         Thread.sleep(1000 * 60);
      } catch (Throwable t) {
      }

   }

   private void loadAll() throws Exception {
      loadKeySettings();
      loadStylusSettings();
   }

   /**
    * Turns KEYS into a key repeat delay: SOFTER 80, SOFT 100, NORMAL 130, HARD 200, HARDER 400. An
    * unknown value is logged and the 130 default is used.
    */
   private void loadKeySettings() {
      String value = getSetting("KEYS");
      int speed = 130;
      
      //set default
      if (value == null) {
         value = "NORMAL";
         // Storing the default notifies listeners, which calls this method again through
         // onSetting; that inner call finds NORMAL and applies 130 before this call does the same.
         setSetting("KEYS", value);
      } 
      
      if (value.equals("SOFTER")) {
         speed = 80;
         
      } else if (value.equals("SOFT")) {
         speed = 100;
         
      } else if (value.equals("NORMAL")) {
         speed = 130;
         
      } else if (value.equals("HARD")) {
         speed = 200;
         
      } else if (value.equals("HARDER")) {
         speed = 400;
         
      } else {
         System.out.println("loadKeys:ERROR:" + value);
         
      }
      
      display.setKeyRepeatDelay(speed);
   }
   
   /**
    * Turns STYLUS into a double-tap interval that grows as the setting gets softer: from 600 for
    * SOFTER down to 100 for HARDER, with 400 for NORMAL and for unknown values.
    */
   private void loadStylusSettings() {
      String value = getSetting("STYLUS");
      int doubleTapSensitivity = 400;
      
      //set default
      if (value == null) {
         value = "NORMAL";
         setSetting("STYLUS", value);
      } 
      
      if (value.equals("SOFTER")) {
         doubleTapSensitivity = 600;
         
      } else if (value.equals("SOFT")) {
         doubleTapSensitivity = 500;
         
      } else if (value.equals("NORMAL")) {
         doubleTapSensitivity = 400;
         
      } else if (value.equals("HARD")) {
         doubleTapSensitivity = 200;
         
      } else if (value.equals("HARDER")) {
         doubleTapSensitivity = 100;
         
      } else {
         System.out.println("loadStylus:ERROR:" + value);
         
      }
      
      display.setDoubleTapInterval(doubleTapSensitivity);
   }

   private final void notifyBytes(byte newState, byte newStatus, byte oldState, 
         byte oldStatus) {
      // The size is re-read on each pass, so a listener added during notification is also called.
      for (int i = 0; i < listeners.size(); i++) {
         EventListener l = (EventListener) listeners.elementAt(i);
         l.onEvent(newState, newStatus, oldState, oldStatus);
      }
   }
   
   private final void notifyStringChange(String name, String newValue, 
         String oldValue) {
      for (int i = 0; i < listeners.size(); i++) {
         EventListener l = (EventListener) listeners.elementAt(i);
         l.onSetting(name, newValue, oldValue);
      }
   }
   
   /**
    * Reads UTF key/value pairs until the stream ends, which DataInputStream signals with an
    * IOException; a key with no value after it is dropped. Each pair is sent to listeners while
    * the old settings table is still in place, and loadAll reapplies KEYS and STYLUS once the new
    * table is installed.
    */
   private Hashtable readSettings(InputStream bin) {
      Hashtable result = new Hashtable();
      DataInputStream in = new DataInputStream(bin);
      
      try {
         while (true) {
            String key = in.readUTF();
            String value = in.readUTF();

            result.put(key, value);
            
            //now notify the changes to start any managers that may rely on 
            //these settings
            notifyStringChange(key, value, null);
            
         }
      } catch (IOException e) {
         //finished reading
         
      } 
   
      return result;
   }
   
   /**
    * Writes type byte 1 and then each non-null value as a UTF key and the value's toString. If
    * writing fails, an error is shown and the bytes written so far are returned.
    */
   private byte[] encodeSettings() {
      sharedBuffer.reset();
      
      try {
         DataOutputStream out = new DataOutputStream(sharedBuffer);
         //record type
         out.writeByte(1);
         
         //store settings
         Enumeration e = settings.keys();
   
         while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            Object value = settings.get(key);
   
            if (value != null) {
               out.writeUTF(key);
               out.writeUTF(value.toString());
            }
             
         }
         out.flush();
         
      } catch (Exception e) {
         showError("cannot encode", e);
      }
      
      return sharedBuffer.toByteArray();
   }
  
   /**
    * Returns the table name at index 0, followed by one two-string array per pair;
    * StoredScoreTable reads the first string as the score and the second as the date. If even the
    * name can't be read, the vector is empty and loadRecords fails at elementAt(0).
    */
   private Vector readScoreTable(InputStream bin) {
      Vector items = new Vector();
      DataInputStream in = new DataInputStream(bin);
      
      try {
         //first array index is the mapping key 
         String keyName = in.readUTF();
         items.addElement(keyName);
         

         //the rest are the actual entries
         while (true) {
            String name = in.readUTF();
            String score = in.readUTF();
            
            items.addElement(new Object[]{
                  name, score
                  });
         }
      } catch (IOException e) {
         //finished reading
         
      }
   
      return items;
   }
   
   public static ByteArrayOutputStream getSharedBuffer() {
      return sharedBuffer;
   }
   
   /**
    * Keeps score entries in descending numeric order, at most 10 of them, each stored as an array
    * of score and date strings.
    */
   public static class StoredScoreTable implements ScoreTable {
      private Vector entries;
      private final String name;
      private final SettingsStore owner;

      public StoredScoreTable(SettingsStore owner, String name, Vector entries) {
         this.owner = owner;
         this.name = name;
         this.entries = entries;
      }

      public int getCount() {
         return entries.size();
      }

      public String getScore(int index) {
         return ((Object[]) entries.elementAt(index))[0].toString();
      }

      public String getDate(int index) {
         return ((Object[]) entries.elementAt(index))[1].toString();
      }

      /**
       * Inserts the new score before the first entry whose score is lower, so an equal score goes
       * after the existing ones. Example: with 10 entries where the fifth is the first lower
       * score, the new score lands at index 4, the last entry is dropped and 4 is returned. A
       * non-numeric score returns -1 without inserting anything.
       */
      public int insertScore(String score, String date) {
         int result = -1;

         int entryCount = entries.size();
         for (int i = 0; i < entryCount; i++) {
            //get old score
            String oldScore = (String)((Object[]) entries.elementAt(i))[0];
            
            //compare new score with old score 
            try {
               if (Integer.parseInt(oldScore) < Integer.parseInt(score))  {
                  //new score wins
                  result = i;
                  break;
               }
            } catch (NumberFormatException e) {
               e.printStackTrace();
               return -1;
            }

         }


         return insertAt(result, score, date);
      }

      /**
       * When no lower score was found, the entry is appended only while fewer than 10 entries
       * exist; otherwise nothing is added and -1 is returned. The trim loop keeps the size at 10
       * after an insert in the middle.
       */
      private int insertAt(int index, String score, String date) {
         int result = index;
         Object[] data = new Object[] {
            score,
            date
         };

         if (index != -1) {
            entries.insertElementAt(data, index);

         } else if (index == -1 && entries.size() < 10) {
            result = entries.size();
            entries.addElement(data);

         }

         while (entries.size() > 10) {
            entries.removeElementAt(entries.size() - 1);
         }

         return result;
      }

      /**
       * Writes type byte 2, the table name, then each entry as score followed by date, in the
       * layout readScoreTable reads back. On failure it shows an error and returns the bytes
       * written so far.
       */
      private byte[] encode() throws Exception {
         SettingsStore.getSharedBuffer().reset();

         try {
            DataOutputStream out = new DataOutputStream(SettingsStore.getSharedBuffer());
            //record type
            out.writeByte(2);
            out.writeUTF(name);
            
            
            for (int i = 0; i < entries.size(); i++) {
               Object[] data = (Object[]) entries.elementAt(i);
               out.writeUTF(data[0].toString());
               out.writeUTF(data[1].toString());
               
            }
            out.flush();
            
         } catch (Exception e) {
            owner.showError("cannot encode scre table", e);
         }

         return SettingsStore.getSharedBuffer().toByteArray();
      }

      public static byte[] encodeTable(StoredScoreTable data) throws Exception {
         return data.encode();
      }

   }
}
