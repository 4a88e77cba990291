/*
 * Immutable value holding four resource ids for drawing a section: icon, background color, border
 * color and icon tint. It provides value-based equality, hashing and a text form.
 */
package app.document.async;

import app.ui.widget.AppUtils;

public final class SectionStyle {
    public final int iconRes;
    public final int backgroundColorRes;
    public final int borderColorRes;
    public final int iconTintRes;

    public SectionStyle(int iconRes, int bgRes, int borderRes, int iconTintRes) {
        this.iconRes = iconRes;
        this.backgroundColorRes = bgRes;
        this.borderColorRes = borderRes;
        this.iconTintRes = iconTintRes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SectionStyle)) {
            return false;
        }
        SectionStyle sectionStyle = (SectionStyle) obj;
        // Two styles are equal only when all four ids match; they are checked in field order.
        if (this.iconRes != sectionStyle.iconRes) {
            return false;
        }
        if (this.backgroundColorRes != sectionStyle.backgroundColorRes) {
            return false;
        }
        if (this.borderColorRes != sectionStyle.borderColorRes) {
            return false;
        }
        return this.iconTintRes == sectionStyle.iconTintRes;
    }

    @Override
    public final int hashCode() {
        // Folds the ids in field order, starting from iconRes times 31, passing the middle two
        // through AppUtils.hashInt, then adding iconTintRes's hash. Since only these ids are used,
        // equal styles hash equally.
        return Integer.hashCode(this.iconTintRes) + AppUtils.hashInt(this.borderColorRes, AppUtils.hashInt(this.backgroundColorRes, Integer.hashCode(this.iconRes) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return AppUtils.appendIntChar(new StringBuilder("SectionStyle(iconRes=").append(this.iconRes).append(", backgroundColorRes=")
                .append(this.backgroundColorRes).append(", borderColorRes=").append(this.borderColorRes).append(", iconTintRes="), this.iconTintRes, ')');
    }
}
