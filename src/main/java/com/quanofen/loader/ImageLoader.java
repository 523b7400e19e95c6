package com.quanofen.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.quanofen.util.UtilFunction;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from the network off the UI thread and shows them cropped round. Loaded pictures
 * are kept in memory, so a screen shown again shows them without loading them again.
 */
public class ImageLoader {

	private static ImageLoader imageLoader;
	private Context mContext;
	/**
	 * Synchronized because the download threads write while the UI thread reads. Nothing is ever
	 * removed, so every picture stays for the life of the process.
	 */
	private Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once, and the rest wait in the queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		// The application context is held, so this long-lived singleton keeps no activity alive.
		mContext = context.getApplicationContext();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		// Only the first caller's context is ever used.
		if (imageLoader == null)
			imageLoader = new ImageLoader(context);
		return imageLoader;
	}

	/**
	 * Shows the picture at url cropped to a circle of size pixels with stroke padding, or the stub
	 * resource when there is no url or the load fails. A size of 0 shows the picture as it is, and
	 * a stub of 0 shows nothing on failure.
	 */
	public void DisplayImage(final String url, final ImageView imageView, final int size,
			final int stroke, final int stubResId) {
		Bitmap bitmap = url == null ? null : cache.get(url);
		// A cached picture, or a null url, is shown at once without a thread.
		if (bitmap != null || url == null) {
			show(bitmap, imageView, size, stroke, stubResId);
			return;
		}
		executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					InputStream is = new URL(url).openStream();
					loaded = BitmapFactory.decodeStream(is);
					is.close();
					// Failed decodes are not cached, so the next call tries the download again.
					if (loaded != null)
						cache.put(url, loaded);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = loaded;
				// The view is only touched on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(result, imageView, size, stroke, stubResId);
					}
				});
			}
		});
	}

	private void show(Bitmap bitmap, ImageView imageView, int size, int stroke, int stubResId) {
		if (bitmap == null) {
			if (stubResId == 0)
				return;
			bitmap = BitmapFactory.decodeResource(mContext.getResources(), stubResId);
		}
		// A size of 0 skips the crop, which is how ImageLoader1 shows pictures as they are.
		if (size > 0)
			bitmap = UtilFunction.getCroppedBitmap(bitmap, size, stroke, mContext);
		imageView.setImageBitmap(bitmap);
	}

}
