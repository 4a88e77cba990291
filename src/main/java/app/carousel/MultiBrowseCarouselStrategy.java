/*
 * Computes a carousel keyline layout from one measured child. It measures along the axis chosen by
 * carousel.Q0(), derives size bounds and a descending range of candidate counts, and scores a
 * Keyline for every combination, keeping the cheapest. From that winner it computes centres and
 * pivots, then adds keylines in increasing position order with an off-edge entry at each end.
 */
package app.carousel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.g1_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.seltalix.app.R;

public final class MultiBrowseCarouselStrategy extends com.bumptech.glide.e_2 {

    /**
     * Its one value is the fifth Keyline argument of every candidate, and its maximum also scales
     * smallSizeMax in the extra-item estimate.
     */
    public static final int[] singleCounts = {1};

    /**
     * Tried 1 then 0 as the seventh Keyline argument, and its maximum scales the reserved space in
     * the extra-item estimate.
     */
    public static final int[] multiCounts = {1, 0};

    @Override
    public final KeylineState v(CarouselLayoutManager carousel, View child) {
        // When carousel.Q0() is true, the length comes from n and the child is measured by width
        // with left and right margins. Otherwise the length comes from o and the child is measured
        // by height with top and bottom margins.
        float availableSize = carousel.o;
        if (carousel.Q0()) {
            availableSize = carousel.n;
        }
        float margins;
        float childCurrentSize = child.getMeasuredHeight();
        ViewGroup.MarginLayoutParams layoutParams = (g1_2) child.getLayoutParams();
        int marginTopAndBottom = layoutParams.topMargin + layoutParams.bottomMargin;
        margins = (float) marginTopAndBottom;
        if (carousel.Q0()) {
            int marginLeftAndRight = layoutParams.leftMargin + layoutParams.rightMargin;
            margins = (float) marginLeftAndRight;
            childCurrentSize = child.getMeasuredWidth();
        }
        float smallSizeMin = margins + child.getContext().getResources().getDimension(R.dimen.m3_carousel_small_item_size_min);
        float smallSizeMax = margins + child.getContext().getResources().getDimension(R.dimen.m3_carousel_small_item_size_max);
        float childSize = Math.min(childCurrentSize + margins, availableSize);
        float childConstrainedSize = com.bumptech.glide.f_2.d(margins + (childCurrentSize / 3.0f), child.getContext().getResources().getDimension(R.dimen.m3_carousel_small_item_size_min) + margins, child.getContext().getResources().getDimension(R.dimen.m3_carousel_small_item_size_max) + margins);
        // Midpoint of childSize and the constrained small size, so 300 and 100 give 200.
        float smallItemsReservedSpace = (childSize + childConstrainedSize) / 2.0f;
        int[] singleCounts2 = singleCounts;
        int[] multiCounts2 = multiCounts;
        int maxSingleCount = Integer.MIN_VALUE;
        int maxMultiCount = Integer.MIN_VALUE;
        for (int i = 0; i < multiCounts2.length; i++) {
            if (multiCounts2[i] > maxMultiCount) {
                maxMultiCount = multiCounts2[i];
            }
        }
        int largeItemsCount = maxMultiCount;
        for (int i2 = 0; i2 < singleCounts2.length; i2++) {
            if (singleCounts2[i2] > maxSingleCount) {
                maxSingleCount = singleCounts2[i2];
            }
        }
        int singleLargeItemsCount = maxSingleCount;
        // Example: available 1000, reserved 200, smallSizeMax 100 and childSize 300 give
        // floor((1000 - 200 - 100) / 300) = floor(2.33) = 2. The result is never below 1.
        int maxExtraSmallItems = (int) Math.max(1.0d, Math.floor(((availableSize - (smallItemsReservedSpace * largeItemsCount)) - (smallSizeMax * singleLargeItemsCount)) / childSize));
        int maxSmallItems = (int) Math.ceil(availableSize / childSize);
        // Candidates run downward from maxSmallItems to maxExtraSmallItems inclusive, so ceil(1000
        // / 300) = 4 and 2 give newItems {4, 3, 2}.
        int numberOfNewItem = (maxSmallItems - maxExtraSmallItems) + 1;
        int[] newItems = new int[numberOfNewItem];
        for (int i3 = 0; i3 < numberOfNewItem; i3++) {
            newItems[i3] = maxSmallItems;
            maxSmallItems--;
        }
        Keyline keylineBest = null;
        // idx numbers the candidates and is each Keyline's first argument. Only a strictly lower
        // cost replaces the best, so ties keep the earliest candidate. The example tries 3 × 2 × 1
        // = 6 candidates.
        int idx = 1;
        boolean isEarlyStop = false;
        for (int numberOfNewItem1 : newItems) {
            for (int multiCount : multiCounts2) {
                for (int singleSmallItemsCount = 0; singleSmallItemsCount < singleCounts2.length; singleSmallItemsCount++) {
                    int singleLargeItemsCount1 = singleCounts2[singleSmallItemsCount];
                    Keyline keylineCurrent = new Keyline(idx, childConstrainedSize, smallSizeMin, smallSizeMax, singleLargeItemsCount1, smallItemsReservedSpace, multiCount, childSize, numberOfNewItem1, availableSize);
                    float cost = keylineCurrent.cost;
                    if (keylineBest == null || cost < keylineBest.cost) {
                        keylineBest = keylineCurrent;
                        // A zero-cost arrangement cannot be improved, so the search ends here.
                        if (cost == 0.0f) {
                            isEarlyStop = true;
                            break;
                        }
                    }
                    idx++;
                }
                if (isEarlyStop) {
                    break;
                }
            }
            if (isEarlyStop) {
                break;
            }
        }
        // goneSize includes margins, and the two gone keylines sit half their size beyond each
        // end.
        float goneSize = margins + child.getContext().getResources().getDimension(R.dimen.m3_carousel_gone_size);
        float leftStart = 0.0f - (goneSize / 2.0f);
        // Each position is a centre, found by adding half the next size to the previous edge. With
        // smallSize 300, smallCount 2, largeSize 150, mediumSize 100 and one of each, the focal
        // centres are 150 and 450, the focal run ends at 600, the large centre is 675 and it ends
        // at 750, and the medium centre is 800.
        float leftFocalPosition = (keylineBest.smallSize / 2.0f) + 0.0f;
        float smallItemPosition = (Math.max(0, keylineBest.smallCount - 1) * keylineBest.smallSize) + leftFocalPosition;
        float mediumItemPosition = (keylineBest.smallSize / 2.0f) + smallItemPosition;
        float largeItemPosition = smallItemPosition;
        // With largeCount 0, the large centre and rightStart fall back, so medium items start
        // right after the focal run.
        if (keylineBest.largeCount > 0) {
            largeItemPosition = mediumItemPosition + (keylineBest.largeSize / 2.0f);
        }
        float rightStart = mediumItemPosition;
        if (keylineBest.largeCount > 0) {
            rightStart = largeItemPosition + (keylineBest.largeSize / 2.0f);
        }
        float rightFocalPosition = largeItemPosition;
        if (keylineBest.mediumCount > 0) {
            rightFocalPosition = rightStart + (keylineBest.mediumSize / 2.0f);
        }
        float rightStart2 = availableSize + (goneSize / 2.0f);
        // Each pivot is 1 minus the size's share of smallSize with margins removed. It is 0 at
        // smallSize and rises toward 1 as the size shrinks to the margins, so 150 against 300 with
        // no margins gives 0.5.
        float gonePivot = 1.0f - ((goneSize - margins) / (keylineBest.smallSize - margins));
        float leftPivot = 1.0f - ((keylineBest.mediumSize - margins) / (keylineBest.smallSize - margins));
        float rightPivot = 1.0f - ((keylineBest.largeSize - margins) / (keylineBest.smallSize - margins));
        KeylineBuilder keylineBuilder = new KeylineBuilder(keylineBest.smallSize);
        keylineBuilder.addKeyline(leftStart, gonePivot, goneSize, false);
        float currentSize = keylineBest.smallSize;
        // Only the smallSize entries are added as focal, with a 0 pivot. The loop is skipped
        // unless both count and size are positive.
        if (keylineBest.smallCount > 0 && !(currentSize <= 0.0f)) {
            for (int i4 = 0; i4 < keylineBest.smallCount; i4++) {
                keylineBuilder.addKeyline(leftFocalPosition + (i4 * currentSize), 0.0f, currentSize, true);
            }
        }
        if (keylineBest.largeCount > 0) {
            keylineBuilder.addKeyline(largeItemPosition, rightPivot, keylineBest.largeSize, false);
        }
        if (keylineBest.mediumCount > 0) {
            float currentSize2 = keylineBest.mediumSize;
            if (keylineBest.mediumCount > 0 && !(currentSize2 <= 0.0f)) {
                for (int i5 = 0; i5 < keylineBest.mediumCount; i5++) {
                    keylineBuilder.addKeyline(rightFocalPosition + (i5 * currentSize2), leftPivot, currentSize2, false);
                }
            }
        }
        keylineBuilder.addKeyline(rightStart2, gonePivot, goneSize, false);
        return keylineBuilder.build();
    }

    protected MultiBrowseCarouselStrategy() {
        super(0);
    }
}
