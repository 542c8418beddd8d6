/*
 * Fills a news feed list from a list of Articles: image with a placeholder, name, duration, time
 * since publishing, and a plus or minus control chosen from isAddedToPlayList. Tapping the control
 * adds or removes the article through IMainActivity, or through the context as MainActivity when
 * no callback is set. It then shows a one-second popup, may update the player, and reloads the
 * rows from MainActivity.dbManager. Tapping the row stores its position in
 * Constants.SELECTED_ITEM_POSITION and opens the article's details. Several paths cast the context
 * to Activity or MainActivity, so it must be one.
 */
package com.sk.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.constants.Constants;
import com.sk.app.customviews.CustomTextView;
import com.sk.app.inteface.IMainActivity;
import com.sk.app.model.Article;
import com.sk.app.service.PlayerService;
import com.sk.app.utils.AppUtils;

import java.util.ArrayList;

public class SwipeListAdapter extends BaseAdapter {
	private Context context = null;
	View view;
	private ArrayList<Article> listNews;
	IMainActivity iMainActivity;
	Animation animation;
	private Typeface typefaceLatoRegular;

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	/**
	 * With a single view type, every convertView handed back has the row_news layout and a
	 * ViewHolder tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * This constructor leaves listNews, the typeface and the callback null, so getCount throws
	 * until refreshListView loads rows from the database.
	 */
	public SwipeListAdapter(Context context) {
		this.context = context;
	}

	public SwipeListAdapter(Context activity, ArrayList<Article> listNews, IMainActivity iMainActivity) {
		context = activity;
		this.listNews = listNews;
		// The font is loaded from assets once per adapter and reused by every popup.
		typefaceLatoRegular = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
		Log.e("SIZE", "" + listNews.size());
		this.iMainActivity = iMainActivity;
	}

	@Override
	public int getCount() {
		return listNews.size();
	}

	@Override
	public Object getItem(int position) {
		return listNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Article article = listNews.get(position);
		ViewHolder viewHolder = new ViewHolder();
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_news, parent, false);
			viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.podmainImage);
			viewHolder.articleName = (CustomTextView) convertView.findViewById(R.id.textView1Content);
			viewHolder.articleDuration = (CustomTextView) convertView.findViewById(R.id.textView2DurationAgain);
			viewHolder.textView3PostedOnagain = (CustomTextView) convertView.findViewById(R.id.textView3PostedOnagain);
			viewHolder.llAddRemoveArticle = (LinearLayout) convertView.findViewById(R.id.ll_added_remove);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each bind because a recycled row still shows the previous
		// article's values.
		viewHolder.textView3PostedOnagain.setText(AppUtils.getTimeDifference(article.getPublishTime()));
		// The placeholder shows until the image loads and also replaces the previous article's
		// image on a recycled row.
		Glide.with(context).load(article.getAudioImage()).placeholder(R.drawable.dummyimage)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.articleImage);
		viewHolder.articleName.setText(article.getName());
		viewHolder.articleDuration.setText(article.getDuration());
		if (article.isAddedToPlayList()) {
			viewHolder.llAddRemoveArticle.setBackgroundResource(R.drawable.minus);
		} else {
			viewHolder.llAddRemoveArticle.setBackgroundResource(R.drawable.plus);
		}

		viewHolder.llAddRemoveArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PlayerService service = new PlayerService();
				Log.d("llAddRemoveArticle", "SELECTED ARTICLE ID : " + article.getId());
				if (article.isAddedToPlayList()) {
					// Without a callback, as in the add branch, the context must be a MainActivity.
					if (iMainActivity != null) {
						iMainActivity.removeArticleFromPlaylist(article);
					} else {
						((MainActivity) context).removeArticleFromPlaylist(article);
					}
					showCustomToast("Removed from Playlist", view);
				} else {
					if (iMainActivity != null) {
						iMainActivity.addArticleToPlaylist(article);
					} else {
						((MainActivity) context).addArticleToPlaylist(article);
					}
					// The message is shown only if the add call actually set the flag; if the
					// article stayed unflagged, no popup appears.
					if (article.isAddedToPlayList()) {
						showCustomToast("Added to playlist", view);
					}
				}
				// State 0 calls updatePlayer(0) through a MainActivity cast, whichever constructor
				// was used.
				if (service.getPlayerState() == 0) {
					((MainActivity) context).updatePlayer(0);
				}
				// refreshListView reloads from the database instead of using the list passed in,
				// so the plus or minus icon is redrawn from stored state.
				refreshListView(listNews);
			}
		});
		// Exceptions are caught and logged, so with a null iMainActivity (single-argument
		// constructor) a row tap only logs an error after setting the position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					Constants.SELECTED_ITEM_POSITION = position;
					iMainActivity.goToSongsDetailsFragment(article);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("SWipeListAdapter", "" + e);
				}
			}
		});
		return convertView;
	}

	/**
	 * Scans all of Constants.playerList for a case-insensitive id match, so "A1" matches "a1". If
	 * nothing matches, it appends the article, calls refreshListView on a newly built
	 * PlayerListAdapter and updates the count on MainActivity. It returns whether the article was
	 * already present.
	 */
	private boolean isAddedToPlaylist(Article article) {
		boolean added = false;
		for (Article tempArticle : Constants.playerList) {
			if (tempArticle.getId().equalsIgnoreCase(article.getId())) {
				added = true;
			}
		}
		if (!added) {
			Constants.playerList.add(article);
			new PlayerListAdapter().refreshListView(Constants.playerList);
			((MainActivity) context).updatePlayListCount();
		}
		return added;
	}

	private class ViewHolder {
		LinearLayout llAddRemoveArticle;
		ImageView articleImage;
		CustomTextView articleName, articleDuration, textView3PostedOnagain;
	}

	public void refreshListView(ArrayList<Article> myList) {
		// A null or empty database result keeps the current rows on screen, so removing the last
		// stored article does not clear the list.
		if (context != null) {
			ArrayList<Article> a = MainActivity.dbManager.getArticlesFromDB(context);
			if (a != null && a.size() > 0) {
				listNews = a;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows a wrap-content popup anchored to v and dismisses it on a Handler after 1000 ms; the
	 * context must be an Activity to read the display metrics.
	 */
	private void showCustomToast(String message, View v) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.custom_toast_add_remove_article, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tvTest = (TextView) popupView.findViewById(R.id.tv_custom_toast_message);
		tvTest.setTypeface(typefaceLatoRegular);
		tvTest.setText(message);
		// Offsets are scaled from a 1080 by 1920 screen, with the height-based value as xoff and
		// the width-based value as yoff; at 1080 by 1920 they come to -999 and -140, and at 720 by
		// 1280 to -666 and -93.
		popupWindow.showAsDropDown(v, -getHeight(height), -getWidtht(width));
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		}, 1000);
	}

	private int getHeight(int height) {
		// Multiplying before dividing keeps integer precision; 999 * 1920 = 1918080 fits easily in
		// an int.
		return 999 * height / 1920;
	}

	private int getWidtht(int width) {
		return 140 * width / 1080;
	}
}
