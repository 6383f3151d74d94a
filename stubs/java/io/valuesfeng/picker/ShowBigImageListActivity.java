/*
 * Pages one Glide-loaded image per URL from the JSON extra and keeps the n/total counter in step
 * with the selected page.
 */
package io.valuesfeng.picker;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Stand-in for the image picker library's big-image viewer (io.valuesfeng.picker), which no
 * registry serves: pages through the image URLs given as the JSON array extra "ImageList",
 * starting at the extra "page", and shows "n/total" above them.
 */
public class ShowBigImageListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> images = JSON.parseArray(getIntent().getStringExtra("ImageList"), String.class);
        final TextView index = new TextView(this);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ShowBigImageListActivity.this);
                Glide.with(ShowBigImageListActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + images.size());
            }
        });
        int page = getIntent().getIntExtra("page", 0);
        pager.setCurrentItem(page);
        // Set directly because moving to page 0, already current, fires no onPageSelected; page 2
        // of 5 shows 3/5.
        index.setText((page + 1) + "/" + images.size());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(index);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }
}
