/*
 * Fills playlist rows from a list of Articles. isEditable swaps the detail tap area for a delete
 * button and a drag handle, and isDownloadEnable shows or hides the download area. A row's image
 * is the speaker icon when PlayerService reports that row's position as the current article in
 * state 1 or 2; otherwise Glide loads the article's audio image. Delete goes through the static
 * MainActivity.lvPlayList. A detail tap collapses MainActivity.slidingLayout and opens the article
 * through IMainActivity 200 ms later.
 */
package com.sk.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sk.app.R;
import com.sk.app.activity.MainActivity;
import com.sk.app.inteface.IMainActivity;
import com.sk.app.model.Article;
import com.sk.app.service.PlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class PlayerListAdapter extends BaseAdapter {

	private int currentPlayItem = -1;
	private ArrayList<Article> list;
	private Context context;
	PlayerService playerService;
	IMainActivity iMainActivity;
	private boolean isEditable;
	private boolean isDownloadEnable;

	/**
	 * This constructor leaves list and context null, so getCount and getView throw
	 * NullPointerException unless refreshListView has set a list first.
	 */
	public PlayerListAdapter() {
	}

	public PlayerListAdapter(Activity activity, ArrayList<Article> list, boolean isEditable, boolean isDownloadEnable,
			PlayerService service, Object activity1) {
		this.context = activity;
		this.list = list;
		this.isEditable = isEditable;
		this.isDownloadEnable = isDownloadEnable;
		playerService = service;
		// The cast requires activity1 to implement IMainActivity, or construction throws
		// ClassCastException; a null argument passes the cast.
		this.iMainActivity = (IMainActivity) activity1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Article article = list.get(position);
		MyViewHolder holder = null;
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.custom_row_playlist, parent, false);
			holder = new MyViewHolder(row);
			row.setTag(holder);
		} else {
			holder = (MyViewHolder) row.getTag();
		}

		// Each branch sets all three visibilities because rows are recycled between modes.
		if (isEditable) {
			holder.llClickDetail.setVisibility(View.GONE);
			holder.ibDelete.setVisibility(View.VISIBLE);
			holder.llDragItem.setVisibility(View.VISIBLE);
		} else {
			holder.llClickDetail.setVisibility(View.VISIBLE);
			holder.ibDelete.setVisibility(View.GONE);
			holder.llDragItem.setVisibility(View.GONE);
		}

		if (isDownloadEnable) {
			holder.rlDownload.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the download area's space in the layout, so row widths stay the same
			// whichever mode is used.
			holder.rlDownload.setVisibility(View.INVISIBLE);
		}

		holder.tvAudioDesc.setText(article.getName());
		holder.tvDuration.setText(article.getDuration());

		// With no service, every row gets its article image and none gets the speaker icon.
		if (playerService != null) {
			Log.e("PlayerState", "" + playerService.getARTICLE_POS());
			// Player states 2 and 1: the current article is loaded in the player
			if (position == playerService.getARTICLE_POS() && (playerService.getPlayerState() == 2
					|| playerService.getPlayerState() == 1)) {
				// A load still running for the row's earlier article must not cover the icon.
				Glide.clear(holder.ivAudioImage);
				// The match compares against the service's ARTICLE_POS, so the icon marks the
				// right row only while this list's order matches the order the service indexes.
				holder.ivAudioImage.setImageResource(R.drawable.speaker3);
			} else {
				// Loading into a recycled ImageView replaces any earlier request for that view;
				// DiskCacheStrategy.ALL caches both the source and the resized image.
				Glide.with(context).load(article.getAudioImage())
						.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAudioImage);
			}
		} else {
			Glide.with(context).load(article.getAudioImage())
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.ivAudioImage);
		}

		// The listener captures this bind's position, and that index is what removeItem on
		// MainActivity.lvPlayList receives.
		holder.ibDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("X - delete", "DELETE ARTICLE ID : " + article.getId() + "TEMP POSITION" + position);
				MainActivity.lvPlayList.removeItem(position);
			}
		});

		holder.llClickDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The panel is collapsed first, and the details fragment opens 200 ms later on a
				// Handler for the current thread's Looper, not within the same click.
				MainActivity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						iMainActivity.goToSongsDetailsFragment(article);
					}
				}, 200);
			}
		});
		return row;
	}

	public void refreshListView(ArrayList<Article> myList) {
		// The list reference is stored without copying, so later changes to myList appear on the
		// next redraw.
		list = myList;
		notifyDataSetChanged();
	}

	private class MyViewHolder {
		LinearLayout llDragItem, llClickDetail;
		ImageView ivAudioImage, ivDragItem;
		TextView tvAudioDesc, tvDuration;
		ImageButton ibDelete;
		RelativeLayout rlDownload;

		MyViewHolder(View view) {
			tvAudioDesc = (TextView) view.findViewById(R.id.tv_audio_desc);
			tvDuration = (TextView) view.findViewById(R.id.tv_duration);
			ibDelete = (ImageButton) view.findViewById(R.id.ib_delete);
			ivAudioImage = (ImageView) view.findViewById(R.id.iv_audio_image);
			ivDragItem = (ImageView) view.findViewById(R.id.iv_drag_item);
			llDragItem = (LinearLayout) view.findViewById(R.id.ll_drag_item);
			llClickDetail = (LinearLayout) view.findViewById(R.id.ll_click_details);
			ibDelete = (ImageButton) view.findViewById(R.id.ib_delete);
			rlDownload = (RelativeLayout) view.findViewById(R.id.rl_download);
		}
	}

	/**
	 * Sets the added-to-playlist flag on each article in the list; an empty list changes nothing.
	 */
	private void addPlayListStatusToArtices(ArrayList<Article> list) {
		for (Article article : list) {
			article.setAddedToPlayList(true);
		}
	}
}
