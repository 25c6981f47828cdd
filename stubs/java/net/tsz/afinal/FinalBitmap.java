package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the image loader of the afinal library, which no registry serves: create and
 * display only. display loads a file path or an http URL off the main thread and sets the bitmap
 * on the view; a missing or unreadable image leaves the view as it is.
 */
public class FinalBitmap {
	private final ExecutorService loader = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final ImageView view, final String uri) {
		if (uri == null)
			return;
		// The view remembers the last uri asked for, so a recycled view shows only its own image.
		view.setTag(uri);
		loader.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap == null)
					return;
				mainHandler.post(new Runnable() {
					public void run() {
						if (uri.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap load(String uri) {
		if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			return BitmapFactory.decodeFile(uri);
		try {
			InputStream in = new URL(uri).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
