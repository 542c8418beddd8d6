/*
 * Drives a navigation list in which each label in categoryText pairs with the icon at the same
 * index in images. The row at selectedItemPosition is drawn with the accent background and white
 * text and icon tint, and all other rows are drawn white with gray. A row click moves the
 * selection, asks the list to redraw, and passes the row's current label to IMainActivity.
 * changeLanguage swaps only the labels and keeps the icons and the selection.
 */
package com.sk.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.app.R;
import com.sk.app.inteface.IMainActivity;

public class NavigationAdapter extends BaseAdapter {

	Context context;
	String[] categoryText;
	int[] images;
	/**
	 * The index of the highlighted row; only a row click changes it after construction, and
	 * changeLanguage leaves it unchanged.
	 */
	int selectedItemPosition = 0;
	private IMainActivity iMainActivity;

	public NavigationAdapter(Context context, String[] cateogoryText, int[] images, int selectedItemPosition,
			IMainActivity iMainActivity) {
		this.context = context;
		this.categoryText = cateogoryText;
		this.images = images;
		this.selectedItemPosition = selectedItemPosition;
		this.iMainActivity = iMainActivity;
	}

	@Override
	public int getCount() {
		// The length comes from the labels, so images must be at least as long, or getView throws
		// ArrayIndexOutOfBoundsException.
		return categoryText.length;
	}

	@Override
	public Object getItem(int position) {
		return categoryText[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		View row = convertView;
		// A row is inflated once and its child lookups are cached in a Holder kept as the tag; a
		// recycled row reads that tag back.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.listitem_navigationview, parent, false);
			holder = new Holder(row);
			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		holder.imageView.setImageResource(images[position]);
		holder.textView.setText(categoryText[position]);

		// Both branches set all four colours because a recycled row may still carry the highlight
		// from the position it showed before.
		if (selectedItemPosition == position) {
			holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
			holder.textView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
			holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite));
		} else {
			holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorgray));
			holder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.imageView.setColorFilter(ContextCompat.getColor(context, R.color.colorgray));
		}

		// A new listener is set on every bind, so a recycled row reports its current position
		// rather than the one it was inflated for.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedItemPosition = position;
				notifyDataSetChanged();
				// The label is read at click time, so after changeLanguage the callback receives
				// the new text for the same position.
				iMainActivity.onNavigationItemClicked(categoryText[position]);
			}
		});
		return row;
	}

	public class Holder {
		TextView textView;
		LinearLayout linearLayout;
		ImageView imageView;

		public Holder(View view) {
			imageView = (ImageView) view.findViewById(R.id.ivNewsIcon);
			textView = (TextView) view.findViewById(R.id.tvNewsCategoryText);
			linearLayout = (LinearLayout) view.findViewById(R.id.llNavItem);
		}
	}

	/**
	 * The new array should line up with images index for index, since only the labels are
	 * replaced.
	 */
	public void changeLanguage(String[] text) {
		categoryText = text;
		notifyDataSetChanged();
	}
}
