/*
 * Supplies a ViewPager with help pages that are built on demand. instantiateItem inflates one page
 * layout, fills its image background, title and subtitle by position, attaches the page to the
 * container and returns the page itself as its key. isViewFromObject matches on that identity, and
 * destroyItem detaches the same view again. The view fields are shared across calls and hold
 * whichever page was inflated most recently.
 */
package com.sk.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sk.app.R;
import com.sk.app.customviews.CustomTextView;

public class HelpScreensAdapter extends PagerAdapter {
	int count;
	Context context;
	ImageView llHelpImage;
	LayoutInflater inflater;
	CustomTextView tvTitle, tvSubTitle;

	public HelpScreensAdapter(Context context, int count) {
		this.count = count;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Fixed at three, matching the three branches in instantiateItem; the count given to the
		// constructor does not affect this value.
		return 3;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is its own key, so an identity comparison is enough to pair them.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = inflater.inflate(R.layout.custom_view_help_item, container, false);
		// These fields are overwritten on every call, so after paging they may point at an
		// off-screen neighbour rather than the visible page.
		llHelpImage = (ImageView) itemView.findViewById(R.id.ll_help_screens);
		tvTitle=(CustomTextView)itemView.findViewById(R.id.tv_title);
		tvSubTitle = (CustomTextView) itemView.findViewById(R.id.tv_subtitle);
		// A position outside 0 to 2 would still get an inflated page, just with no image or text
		// set.
		if (position == 0) {
			llHelpImage.setBackgroundResource(R.drawable.img_help_screen_one);
			tvTitle.setText("NEWS CARDS");
			tvSubTitle.setText("Browse news articles and add to an audio playlist");
		} else if (position == 1) {
			llHelpImage.setBackgroundResource(R.drawable.img_help_screen_two);
			tvTitle.setText("PLAYLIST & DOWNLOADS");
			tvSubTitle.setText("Have playlisted articles read out in Human voice");
		} else if (position == 2) {
			llHelpImage.setBackgroundResource(R.drawable.img_help_screen_three);
			tvTitle.setText("ARTICLES HIGHLIGHTS");
			tvSubTitle.setText("Read snippets from an article before deciding to listen");
		}
		// Inflation used attachToRoot false, so the page has to be added here; PagerAdapter
		// expects instantiateItem to attach it.
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast throws ClassCastException unless the root of custom_view_help_item is a
		// RelativeLayout.
		container.removeView((RelativeLayout) object);
	}
}
