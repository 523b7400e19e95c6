package com.quanofen.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Shows a picture from the network as it is, through the same loader and memory as ImageLoader.
 */
public class ImageLoader1 {

	private ImageLoader imageLoader;

	public ImageLoader1(Activity activity) {
		imageLoader = ImageLoader.getInstance(activity);
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Size 0 skips the crop, and stub 0 leaves the view unchanged when the load fails.
		imageLoader.DisplayImage(url, imageView, 0, 0, 0);
	}

}
