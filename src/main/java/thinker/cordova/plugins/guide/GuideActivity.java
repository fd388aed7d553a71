/*
 * Shows a fixed series of guide images in a ViewPager. The adapter creates each page as an
 * ImageView when it is needed and removes it when it is paged out; tapping the last page closes
 * the activity.
 */
package thinker.cordova.plugins.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solbevex.simpleshq.android.R;

/**
 * 导引图：左右滑动翻页，点最后一页关闭
 */
public class GuideActivity extends Activity {
	/**
	 * Page order and count come from this array; adding a drawable adds a page and moves the
	 * closing tap to the new last one.
	 */
	private static final int[] PAGES = { R.drawable.f_1, R.drawable.f_2, R.drawable.f_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animationguideactivity);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so an identity check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuideActivity.this);
				page.setScaleType(ImageView.ScaleType.FIT_CENTER);
				page.setImageResource(PAGES[position]);
				// With three pages only position 2 gets the click listener.
				if (position == PAGES.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
