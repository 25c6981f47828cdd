/*
 * Builds each song row from a SongInfo, naming the song from its path and drawing the favourite
 * button from its isCollection flag. Presses are not handled here: they go to the callback with
 * the list and the row's position.
 */
package com.bellenor.hipupiano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.SongInfo;

import java.util.List;

/**
 * One row a song: its name, taken from the file name without ".tt", and its favourite button,
 * whose presses go to the callback.
 */
public class SongListViewAdapter extends ArrayAdapter<SongInfo> {
	private List<SongInfo> mList;
	private SongListCallback mCallback;

	public interface SongListCallback {
		public void click(View v, List<SongInfo> list, int pos);
	}

	public SongListViewAdapter(Context context, List<SongInfo> list, SongListCallback callback) {
		super(context, R.layout.item_song, list);
		mList = list;
		mCallback = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_song, parent, false);
		}
		String path = getItem(position).getPath();
		// When the path has no "/", lastIndexOf gives -1, so the whole path is kept. For example,
		// "piano/a/Minuet.tt" becomes "Minuet.tt" here and "Minuet" below.
		String name = path.substring(path.lastIndexOf("/") + 1);
		// Lower-casing first lets ".TT" match too; the 3 removed is the length of ".tt".
		if (name.toLowerCase().endsWith(".tt")) {
			name = name.substring(0, name.length() - 3);
		}
		((TextView) convertView.findViewById(R.id.txtSongName)).setText(name);
		View follow = convertView.findViewById(R.id.btnFollow);
		// Only the exact string "1" counts as a favourite; null or any other value shows the
		// normal icon.
		follow.setBackgroundResource("1".equals(getItem(position).getIsCollection())
				? R.drawable.ic_follow_pressed : R.drawable.ic_follow_normal);
		// A fresh listener is set on every call, so a recycled row reports its current position
		// and not the one it was first built for.
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.click(v, mList, position);
			}
		});
		return convertView;
	}
}
