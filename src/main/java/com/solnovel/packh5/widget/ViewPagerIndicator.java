/*
 * Builds a row of dot ImageViews in the given LinearLayout, one per guide page. As the pager's
 * page-change listener, it marks the dot whose index matches the current page as selected and
 * clears the rest. The constructor does not register itself, so its owner must add it to the
 * ViewPager.
 */
package com.solnovel.packh5.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnovel.packh5.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts one dot per guide page into a LinearLayout and marks (selects) the dot of the current page.
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
    private final List<ImageView> dots = new ArrayList<>();

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout indicator, List<ImageView> pages) {
        // A missing drawable yields id 0, which leaves each dot without an image.
        int dotId = MResource.getIdByName(context, "R.drawable.indicator_dot");
        // 4dp in pixels: density 2.0 gives 8px on each side of each dot.
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        indicator.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setImageResource(dotId);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicator.addView(dot, params);
            dots.add(dot);
        }
        // Marks the starting page's dot here, because no selection event fires for the page
        // already shown.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
