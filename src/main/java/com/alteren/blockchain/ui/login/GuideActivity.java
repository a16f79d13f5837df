/*
 * Shows a five-page full-screen introduction in a ViewPager built from drawable images.
 * onPageSelected shows the start button and its label only on the last page, and the skip label
 * only on the first. The skip label jumps to the last page. The start button opens MainActivity,
 * clears the first-use flag and closes the guide.
 */
package com.alteren.blockchain.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteren.blockchain.R;
import com.alteren.blockchain.prefs.AppPreferences;
import com.alteren.blockchain.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private List<View> pageViews;
    private ImageButton startButton;
    private TextView skipText;
    /**
     * Filled in setupPages. The click listeners and onPageSelected read its length, so they rely
     * on setupPages having run at the end of onCreate.
     */
    private int[] guideImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        startButton = (ImageButton) findViewById(R.id.guide_ib_start);
        skipText = (TextView) findViewById(R.id.text_run);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With five images this selects page 4, and onPageSelected then shows the start
                // button and hides the skip label.
                viewPager.setCurrentItem(guideImages.length - 1);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Billing_Activity reads the same flag through isFirstUse to decide whether ad
                // taps and the skip label are allowed.
                AppPreferences.setFirstUse(GuideActivity.this, false);
                finish();
            }
        });
        setupPages();
    }

    private void setupPages() {
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        this.guideImages = new int[]{
                R.drawable.guide1,
                R.drawable.guide2,
                R.drawable.guide3,
                R.drawable.guide4,
                R.drawable.guide5
        };

        pageViews = new ArrayList<>();

        // One shared LayoutParams fills each page. CENTER_CROP then scales each image to cover the
        // page and crops whatever overflows.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int id : guideImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setImageResource(id);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The views are added in array order, so page positions match guideImages indexes.
            pageViews.add(imageView);
        }

        viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int pos) {
        // Compared against the array length, so adding or removing an image moves the start button
        // to the new last page with no other change.
        if (pos == guideImages.length - 1) {
            startButton.setVisibility(View.VISIBLE);
            findViewById(R.id.guide_ib_start_label).setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
            findViewById(R.id.guide_ib_start_label).setVisibility(View.GONE);
        }

        // Swiping back to page 0 shows the skip label again.
        if (pos == 0) {
            skipText.setVisibility(View.VISIBLE);
        } else {
            skipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
