package com.bellenor.hipupiano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.Book;

import java.io.File;
import java.util.List;

/**
 * Cover and name of each book. The cover is the local file when there is one, else the server's,
 * else a plain placeholder. Covers are loaded through the application's FinalBitmap.
 */
public class CoverGridViewAdapter extends ArrayAdapter<Book> {

	public CoverGridViewAdapter(Context context, List<Book> list) {
		super(context, R.layout.item_cover, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cover, parent, false);
		}
		Book book = getItem(position);
		ImageView cover = (ImageView) convertView.findViewById(R.id.imgCover);
		((TextView) convertView.findViewById(R.id.txtBookName)).setText(book.getName());
		showImage(cover, book.getCoverLocalUrl(), book.getCoverRemoteUrl());
		return convertView;
	}

	/**
	 * Shows the placeholder, then the local image when its file is there, else the remote one.
	 * The news list shows its icons so too.
	 */
	static void showImage(ImageView view, String local, String remote) {
		view.setTag(null);
		view.setImageResource(R.drawable.cover_default);
		String uri = local != null && new File(local).exists() ? local : remote;
		((MmApplication) view.getContext().getApplicationContext()).getmCoverBitmap().display(view, uri);
	}
}
