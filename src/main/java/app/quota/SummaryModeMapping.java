/*
 * Builds a table that switch code indexes by SummaryMode ordinal to pick a case number. Slots 0 to
 * 3 get the values 1 to 4. The table is built once in the static initializer.
 */
package app.quota;

public abstract class SummaryModeMapping {
    public static final int[] $EnumSwitchMapping$0;

    // Each entry is guarded in case the enum constant is missing at runtime
    static {
        // Sized by the number of constants, so any slot beyond index 3 stays 0.
        int[] mapping = new int[SummaryMode.values().length];
        try {
            SummaryMode mode = SummaryMode.SUMMARY;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SummaryMode mode = SummaryMode.SUMMARY;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SummaryMode mode = SummaryMode.SUMMARY;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SummaryMode mode = SummaryMode.SUMMARY;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
