/*
 * Shows one photo from the gallery's folder at full size and deletes it when the delete button is
 * pressed, recording the result in deleted before closing.
 */
package com.peldabex.police.suit.photo.camera.gallery;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.peldabex.police.suit.photo.camera.R;

import java.io.File;

public class Image_Detail extends Activity {

	// Set when a photo is deleted; My_Gallery reloads its grid once and resets it.
	public static boolean deleted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);

		// ImgUrl is the bare file name in My_Gallery's folder.
		final File image = new File((My_Gallery.isSdPresent() ? Environment
				.getExternalStorageDirectory() : getFilesDir())
				+ My_Gallery.newFolder + getIntent().getStringExtra("ImgUrl"));

		ImageView imageView = findViewById(R.id.imageView);
		// decodeFile returns null when the file is missing or cannot be decoded, and the view then
		// shows no image.
		imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// delete() returns false when nothing was removed, so a failed delete leaves the
				// gallery no reason to reload; finish() runs either way and returns to the
				// gallery.
				deleted = image.delete();
				finish();
			}
		});
	}
}
