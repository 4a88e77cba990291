/*
 * Fills a static table, one slot per SortOrder constant, giving branch numbers 1 and 2 for slots 0
 * and 1; other slots stay zero.
 */
package app.knowledge;

import app.viewmodel.SortOrder;

// Maps SortOrder ordinals to branch numbers for switch statements.
public abstract class UpdateStateSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] is = new int[SortOrder.values().length];
        // A NoSuchFieldError here leaves that slot zero without stopping the rest.
        try {
            SortOrder order = SortOrder.UPDATED_DESC;
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SortOrder order = SortOrder.UPDATED_DESC;
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = is;
    }
}
