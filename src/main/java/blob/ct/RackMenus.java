package blob.ct;

import blob.choice.Choice;
import blob.effect.EffectRack;
import blob.menu.MenuItem;

import java.util.List;

/** Menu entries that choose a rack of an effect rack. */
public final class RackMenus {
    private RackMenus() {
    }

    /** One choice per rack, setting "rack" to its index. */
    public static void add(MenuItem menu, EffectRack<?> rack, boolean all) {
        menu.type = 1;
        List<Choice<String>> names = rack.getSectionNames();
        for (int i = 0; i < names.size(); i++) {
            MenuItem item = MenuItem.create(names.get(i).getName());
            item.key = "rack";
            // The value is the section's place in getSectionNames; for example, the third section
            // sets rack to 2.
            item.value = i;
            item.visible = true;
            menu.add(item);
        }
    }
}
