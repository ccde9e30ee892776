/*
 * Shows a swipeable run of full-screen guide images found among the app's mipmap resources, then
 * hands off to MainActivity. onCreate finds the pager and indicator views, initData probes for
 * images and builds one ImageView per image found, and initEvent attaches the adapter, a tap
 * handler on the last page and the page indicator. When no images exist, the activity goes
 * straight to MainActivity and closes itself. A tap on the final image stores FIRST as false in
 * shared preferences before switching screens.
 */
package com.solnovel.packh5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnovel.packh5.util.AppManager;
import com.solnovel.packh5.util.MResource;
import com.solnovel.packh5.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity {
    private List<ImageView> viewList;
    ViewPager vpGuide;
    private LinearLayout llIndicator;
    private List<String> imageNames;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime through MResource.
        setContentView(MResource.getIdByName(this,"R.layout.activity_guide"));
        AppManager.getInstance().addActivity(this);
        // initView must come before initData, because initData may call initEvent, which uses
        // vpGuide and llIndicator.
        initView();
        initData();

    }

    private void initView() {
        vpGuide = findViewById(MResource.getIdByName(this,"R.id.vp_guide"));
        llIndicator = findViewById(MResource.getIdByName(this,"R.id.ll_indicator"));

    }

    private void initData() {
        viewList = new ArrayList<ImageView>();
        imageNames = new ArrayList<>();
        int maxImages = 10;
        // Probes guide00 through guide09. Gaps are skipped instead of ending the scan, so if only
        // guide00 and guide02 exist, the pager gets two pages.
        for (int i = 0; i < maxImages; i++) {
            // The stored name uses the R.mipmap form so the single-argument lookup can resolve it
            // again when the ImageViews are built.
            String imageName = String.format("R.mipmap.guide0%s", i);
            int id = MResource.getIdByName(this,"mipmap", "guide0" + i);
            // Only a positive id counts as an existing image.
            if (id > 0) {
                imageNames.add(imageName);
            }
        }
        int len = imageNames.size();
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(MResource.getIdByName(this,imageNames.get(i)));
            viewList.add(imageView);
        }
        // With no guide images there is nothing to page through, so the guide is skipped entirely.
        if (imageNames.size() > 0) {
            initEvent();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // finish drops the guide from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }
    }

    private void initEvent() {
        // The adapter reuses the prebuilt ImageViews, so each page object is the view itself. That
        // is why isViewFromObject compares identity and destroyItem only detaches the view.
        vpGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageNames.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));
                return viewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewList.get(position));
            }
        });

        if (imageNames.size() > 0) {
            // Only the last page reacts to taps; it is the way out of the guide.
            viewList.get(imageNames.size() - 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences setting = getSharedPreferences("", MODE_PRIVATE);
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts.
                    setting.edit().putBoolean("FIRST", false).commit();
                    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        // The indicator gets the same view list, so its markers match the page count.
        vpGuide.addOnPageChangeListener(new ViewPagerIndicator(this, vpGuide, llIndicator, viewList));

    }
}
