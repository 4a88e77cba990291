/*
 * Lookup tables indexed by enum ordinal: SUMMARY maps to 1 for SectionType, Priority ordinals 0 to
 * 3 map to 1 to 4, and every other entry stays 0.
 */
package app.document.async;

import app.quota.Priority;
import app.quota.SectionType;

public abstract class EnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] iArr = new int[SectionType.values().length];
        iArr[SectionType.SUMMARY.ordinal()] = 1;
        $EnumSwitchMapping$0 = iArr;
        // The first four constants map to 1..4 in declaration order.
        int[] iArr2 = new int[Priority.values().length];
        iArr2[0] = 1;
        iArr2[1] = 2;
        iArr2[2] = 3;
        iArr2[3] = 4;
        $EnumSwitchMapping$1 = iArr2;
    }
}
