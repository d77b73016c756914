/*
 * Options screen whose settings live in a flat Vector of triples: an id, a String[] of allowed
 * values and an Integer index of the current value. The constructor builds the triples, reconciles
 * them with stored settings, then adds BACK. While status is 7, keys move the selection, and FIRE
 * either cycles the selected entry and stores the new value, or, when no entry is selected,
 * returns to the state and status saved on entry. onEvent saves that previous state each time
 * status 7 is entered and rebuilds the entries; when the screen is opened from the game (old state
 * 4), FIELD is left out.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class OptionsMenu implements Tickable, Drawable, EventListener {

    private final SettingsStore context;
    private final TwoColumnMenu optionsView;
    /**
     * Triple i occupies slots 3*i, 3*i+1 and 3*i+2.
     */
    private final Vector items = new Vector();
    private final KeyInput keyInput;
    private AnimatedSprite cursor;

    public OptionsMenu(SettingsStore context, KeyInput keyInput) {
        this.keyInput = keyInput;

        this.context = context;
        final int w = this.context.getDisplay().screenWidth();
        final int h = this.context.getDisplay().screenHeight();
        this.context.addListener(this);
        optionsView = new TwoColumnMenu(
                0,
                0,
                w,
                h,
                Graphics.HCENTER | Graphics.VCENTER,
                Graphics.HCENTER | Graphics.VCENTER,
                false,
                0,
                false,
                0,
                0,
                this.context.getFont(1),
                0,
                this.context.getFont(2),
                0,
                this.context.getFont(5));
        // Settings are reconciled before any entry is shown, so the first rebuild already shows
        // the stored values.
        buildItems();
        loadSettings();
        optionsView.addItem(201, 0, "BACK");
        cursor = this.context.getScreen().createSprite(0);
        optionsView.setArrow(cursor, true);
    }

    public void buildItems() {
        // Default indexes select SMALL, OFF, SOFTER and "2" when nothing is stored.
        addItem("FIELD", new String[]{
                    "SMALL", "MEDIUM", "LARGE"
                }, 0);

        addItem("SOUND", new String[]{
                    "ON", "OFF"
                }, 1);
        
        addItem("KEYS", new String[]{
                    "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER"
                }, 0);

        addItem("SCROLL", new String[]{
                    "1", "2", "3", "5", "10"
                }, 1);

        // STYLUS is offered only on devices with pointer events, so there are four or five
        // triples.
        if(context.getDisplay().hasPointerEvents()){
            addItem("STYLUS", new String[]{
                        "SOFTER", "SOFT", "NORMAL", "HARD", "HARDER"
                    }, 0);
        }
    }

    public boolean isActive() {
        return context.getStatus()==7;
    }

    public void paint(Graphics graphics) {
        optionsView.paintMenu(graphics);
    }

    public void update(int time) {
        if(isActive()) {
            cursor.update(time);
            switch(keyInput.consumeKey()){
                case Canvas.UP:
                case Canvas.LEFT:
                optionsView.selectPrevious();
                break;
                case Canvas.RIGHT:
                case Canvas.DOWN:
                optionsView.selectNext();
                break;
                case Canvas.FIRE:
                cycleSetting();
                break;
            }
        }
    }

    private void refreshItems(boolean onSettingEvent) {
        int size = items.size()/3;
        for (int i = 0; i < size; i++) {
            String id = (String) items.elementAt(3*i);
            // Skipping FIELD keeps later entries at their own index i, because each entry's code
            // must match its triple.
            if(onSettingEvent && id.equals("FIELD")) continue;
            String label = ((String[]) items.elementAt(3*i+1))[((Integer) items
                    .elementAt(3*i+2)).intValue()];
            // The entry code is the triple index that cycleSetting reads back from mnuItm.code.
            optionsView.addEntry(id, label, i);
        }
    }
    
    private void refreshMenu() {
        optionsView.clear();
    }

    // state restored when no option entry is selected
    private byte backState;
    private byte backStatus;

    private void cycleSetting() {
        final MenuItem mnuItm = optionsView.getSelectedEntry();
        if(mnuItm!=null){
            int index = mnuItm.code;
            String id = (String) items.elementAt(3*index);
            String[] values = (String[]) items.elementAt(3*index+1);
            int current = ((Integer) items.elementAt(3*index+2)).intValue();
            // Values wrap around: SCROLL at index 4 ("10") goes to (4 + 1) % 5 = 0, which is "1".
            current = (current + 1) % values.length;
            items.setElementAt(new Integer(current), 3*index+2);
            String value = values[current];
            optionsView.updateValue(mnuItm.code, value);
            // Listeners are told of the change; for FIELD, GameLoop rebuilds the game scene.
            context.setSetting(id, value);
        } else {
            // A null entry stands for BACK.
            context.setState(backState, backStatus);
        }
    }

    private void addItem(String id, String[] values, int current) {
        items.addElement(id);
        items.addElement(values);
        items.addElement(new Integer(current));
    }

    private void loadSettings() {
        int size = items.size()/3;
        for (int i = 0; i < size; i++) {
            String id = (String) items.elementAt(3*i);
            String[] values = (String[]) items.elementAt(3*i+1);
            Integer current = (Integer) items.elementAt(3*i+2);
            String stored = context.getSetting(id);
            String value = values[current.intValue()];
            // A missing setting is written with the default value.
            if (stored == null) {
                context.setSetting(id, value);
            } else if (!value.equals(stored)) {
                boolean found = false;
                for (int j = 0; j < values.length; j++) {
                    if (!values[j].equals(stored))
                        continue;
                    // Example: a stored SOUND of "ON" differs from the default "OFF" and matches
                    // index 0, so index 0 becomes current.
                    items.setElementAt(new Integer(j), 3*i+2);
                    found = true;
                    break;
                }
                // A stored value that is not in the list is overwritten with the default.
                if (!found)
                    context.setSetting(id, value);
            }
        }
    }

    public void onEvent(byte state, byte status, byte oldState, byte oldStatus) {
        // The previous state and status are saved on every entry into status 7, so BACK returns to
        // wherever the screen was opened from.
        if (state == 2 && status == 7) {
            backState = oldState;
            backStatus = oldStatus;
        }
        if (state == 2 && status == 7 && oldState == 2){
            refreshMenu();
            refreshItems(false);
        }
        if (state == 2 && status == 7 && oldState == 4){
            refreshMenu();
            refreshItems(true);
        }
    }

    /**
     * Ignores setting notifications even though it is registered as a listener.
     */
    public void onSetting(String key, String value, String oldValue) { }
}
