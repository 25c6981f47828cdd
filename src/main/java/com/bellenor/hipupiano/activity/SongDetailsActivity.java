/*
 * Sets up a full-screen page headed by the book's name and puts into it one FragmentCollection,
 * whose only argument is the book's folder path taken unchanged from the intent.
 */
package com.bellenor.hipupiano.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.fragment.FragmentCollection;

/**
 * The songs of one book (extras bookpath and bookname), listed, marked and opened as the
 * favourites are.
 */
public class SongDetailsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content has been added.
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_song_details);
		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("bookname"));

		FragmentCollection songs = new FragmentCollection();
		Bundle args = new Bundle();
		args.putString("bookpath", getIntent().getStringExtra("bookpath"));
		songs.setArguments(args);
		// The replace call takes out any fragment already in R.id.content before adding this one,
		// so a second onCreate does not stack two song lists.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, songs).commit();
	}
}
