package app.coordinator;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.seltalix.app.data.local.entity.TodoEntity;
import com.seltalix.app.data.model.AnalysisSection;

import app.pager.PageInfo;
import app.pager.PagerLayoutParams;
import app.quota.Keyword;

import java.util.Comparator;
import java.util.WeakHashMap;

import kotlin.comparisons.ComparisonsKt;

public final class ViewSortComparator implements Comparator {
    public final int type;

    public ViewSortComparator(int i) {
        this.type = i;
    }

    public final int compareViews(View first, View second) {
        // Starts at 1, which is kept when first has a lower Z in case 0, and when first is a decor
        // view and second isn't in case 2.
        int result = 1;
        switch (this.type) {
            case 0:
                // Higher Z first; equal or unordered values compare as equal.
                // These Z values are read through ViewCompat.getZ.
                float z = ViewCompat.getZ(first);
                float z2 = ViewCompat.getZ(second);
                if (z > z2) {
                    result = -1;
                } else if (!(z < z2)) {
                    result = 0;
                }
                return result;
            case 2:
                // Non-decor views first, otherwise by position.
                PagerLayoutParams params = (PagerLayoutParams) first.getLayoutParams();
                PagerLayoutParams params2 = (PagerLayoutParams) second.getLayoutParams();
                boolean isDecor = params.isDecor;
                if (isDecor != params2.isDecor) {
                    if (!isDecor) {
                        result = -1;
                    }
                } else {
                    // For example, positions 3 and 5 give -2, so position 3 sorts first.
                    result = params.position - params2.position;
                }
                return result;
            default:
                // Ascending by top edge; for example, tops 40 and 10 give 30, so the second view
                // sorts first.
                return first.getTop() - second.getTop();
        }
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                return compareViews((View) obj, (View) obj2);
            case 1:
                return ((PageInfo) obj).position - ((PageInfo) obj2).position;
            case 2:
                return compareViews((View) obj, (View) obj2);
            case 3:
                return compareViews((View) obj, (View) obj2);
            case 4:
                Integer order = ((AnalysisSection) obj).getOrder();
                // A null order becomes Integer.MAX_VALUE, so sections without one sort after every
                // section with a smaller order and tie with any order equal to MAX_VALUE.
                int intValue = order != null ? order.intValue() : Integer.MAX_VALUE;
                Integer order2 = ((AnalysisSection) obj2).getOrder();
                return ComparisonsKt.compareValues(Integer.valueOf(intValue), Integer.valueOf(order2 != null ? order2.intValue() : Integer.MAX_VALUE));
            // Cases 4, 5 and 6 apply identical logic.
            case 5:
                Integer order3 = ((AnalysisSection) obj).getOrder();
                int intValue2 = order3 != null ? order3.intValue() : Integer.MAX_VALUE;
                Integer order4 = ((AnalysisSection) obj2).getOrder();
                return ComparisonsKt.compareValues(Integer.valueOf(intValue2), Integer.valueOf(order4 != null ? order4.intValue() : Integer.MAX_VALUE));
            case 6:
                Integer order5 = ((AnalysisSection) obj).getOrder();
                int intValue3 = order5 != null ? order5.intValue() : Integer.MAX_VALUE;
                Integer order6 = ((AnalysisSection) obj2).getOrder();
                return ComparisonsKt.compareValues(Integer.valueOf(intValue3), Integer.valueOf(order6 != null ? order6.intValue() : Integer.MAX_VALUE));
            case 7:
                // VOICE_MARK first, then extracted and document sources, then everything else.
                String sourceType = ((TodoEntity) obj).getSourceType();
                Integer rank;
                switch (sourceType) {
                    case "VOICE_MARK":
                        rank = 0;
                        break;
                    case "AI_EXTRACTED":
                    case "DOCUMENT_ANALYSIS":
                    case "DOCUMENT":
                        rank = 1;
                        break;
                    default:
                        rank = 2;
                        break;
                }
                String sourceType2 = ((TodoEntity) obj2).getSourceType();
                Integer rank2;
                switch (sourceType2) {
                    case "VOICE_MARK":
                        rank2 = 0;
                        break;
                    case "AI_EXTRACTED":
                    case "DOCUMENT_ANALYSIS":
                    case "DOCUMENT":
                        rank2 = 1;
                        break;
                    default:
                        rank2 = 2;
                        break;
                }
                // For example, DOCUMENT against VOICE_MARK compares 1 with 0, so the voice mark
                // sorts first.
                return ComparisonsKt.compareValues(rank, rank2);
            case 8:
                return ComparisonsKt.compareValues(((TodoEntity) obj2).getCreatedAt(), ((TodoEntity) obj).getCreatedAt());
            default:
                // Keywords are ordered by ascending start index; every type above 8 lands here.
                return ComparisonsKt.compareValues(((Keyword) obj).getStartIndex(), ((Keyword) obj2).getStartIndex());
        }
    }
}
