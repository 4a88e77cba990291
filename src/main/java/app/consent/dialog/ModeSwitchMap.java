/*
 * Builds a table sized to the CaptureMode constant count, with slots 0 to 5 holding 1 to 6, so a
 * switch can branch on the value at a constant's ordinal.
 */
package app.consent.dialog;

/** Maps CaptureMode ordinals to switch case indices. */
public abstract class ModeSwitchMap {
    /**
     * Any slot past index 5 stays at the array default of 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[CaptureMode.values().length];
        // Each store has its own try, so a NoSuchFieldError leaves only that slot at 0 and the
        // remaining stores still run.
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            CaptureMode mode = CaptureMode.CAMERA;
            mapping[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
