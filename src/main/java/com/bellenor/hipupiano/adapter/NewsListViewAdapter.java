/*
 * Fills each news row from one News item: its description becomes the title, and its icon is
 * passed to the same image helper the book covers use.
 */
package com.bellenor.hipupiano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.News;

import java.util.List;

/**
 * Title and icon of each news item; the icon is the local copy when there is one, else the
 * server's.
 */
public class NewsListViewAdapter extends ArrayAdapter<News> {

	public NewsListViewAdapter(Context context, List<News> list) {
		super(context, R.layout.item_news, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news, parent, false);
		}
		News news = getItem(position);
		((TextView) convertView.findViewById(R.id.txtNewsTitle)).setText(news.getDescription());
		// The helper clears the view's tag and shows the placeholder first, so a recycled row does
		// not keep the last item's icon while the new one loads.
		CoverGridViewAdapter.showImage((ImageView) convertView.findViewById(R.id.imgNewsIcon),
				news.getIconLocalUrl(), news.getIconRemoteUrl());
		return convertView;
	}
}
