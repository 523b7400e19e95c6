package com.quanofen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Has no screen of its own. With the extra "from" = "camera" it takes a photo with the system
 * camera, with "gallery" it lets the player pick an image; the picture is kept in a file of the app
 * and the screen finishes with RESULT_OK and that file's path in "filePath". Backing out finishes
 * with RESULT_CANCELED.
 */
public class TakeImage extends Activity {

	/**
	 * These only tell the two results apart in onActivityResult.
	 */
	private final int REQUEST_CODE_CAMERA = 1, REQUEST_CODE_GALLERY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Any other value of "from", or none, opens the gallery picker.
			if ("camera".equals(getIntent().getStringExtra("from"))) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
			}
		} catch (Exception e) {
			// No camera or picker app on the device
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the copy fails, no result is set, so the caller sees RESULT_CANCELED just as when
		// the player backs out.
		if (resultCode == RESULT_OK && data != null) {
			try {
				// The time in milliseconds gives each picture its own file, so a path a screen
				// already holds keeps pointing at its picture.
				File file = new File(getFilesDir(), "image_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				if (requestCode == REQUEST_CODE_CAMERA) {
					// Without an output address the camera returns its picture in "data"
					((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					InputStream in = getContentResolver().openInputStream(data.getData());
					byte[] buffer = new byte[8192];
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
					in.close();
				}
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("filePath", file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Finishes in every case, since this screen has no view of its own to go back to.
		finish();
	}

}
