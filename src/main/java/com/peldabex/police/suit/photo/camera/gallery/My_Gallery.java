/*
 * Shows a grid of photos read from a folder under external storage, or under the app's files
 * directory when storage isn't mounted, with a banner ad above it. A background task lists the
 * folder, decodes each file at reduced size into the shared photo list, then on the UI thread
 * builds an adapter sized to a third of the screen width. The adapter fetches bitmaps through
 * cacheImage, keyed by grid position. Tapping a cell opens Image_Detail with that file's name, and
 * when Image_Detail.deleted is true on return, onStart clears the list, cache and grid and
 * reloads.
 */
package com.peldabex.police.suit.photo.camera.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.peldabex.police.suit.photo.camera.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class My_Gallery extends Activity {

	private ImageAdapter imageAdapter;
	/**
	 * The leading and trailing slashes let a root path and a file name be joined by plain
	 * concatenation.
	 */
	static String newFolder = "/Police Suit Photo/";
	private String extStorageDirectory = Environment
			.getExternalStorageDirectory().toString();
	private String _location;
	private GridView gridView;
	/**
	 * Each name normally adds one entry to photo, a null one if decodeFile can't read it, so grid
	 * position pos matches imageFileList[pos].
	 */
	private String[] imageFileList;
	private ArrayList<Bitmap> photo = new ArrayList<Bitmap>();
	private HashMap<Integer, Bitmap> cache = new HashMap<Integer, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_gallery);
		
		LinearLayout adLayout = findViewById(R.id.adlayout);
		//ADMOB
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.adMobId));

		adLayout.addView(adView);

		adView.loadAd(new AdRequest.Builder().build());

		gridView = findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent i = new Intent(My_Gallery.this, Image_Detail.class);
				// Only the bare file name is passed, not the folder path.
				i.putExtra("ImgUrl", imageFileList[pos]);
				startActivity(i);

			}
		});


		new MyGalleryAsy().execute();

	}

	@Override
	protected void onStart() {
		
		super.onStart();
		// The flag is static and is reset only after the reload has been started.
		if (Image_Detail.deleted){
			photo = new ArrayList<Bitmap>();
			// positions shift after a deletion, so cached thumbnails are stale
			cache.clear();
			// Detaching the adapter empties the grid until the new task attaches a fresh one.
			gridView.setAdapter(null);
			new MyGalleryAsy().execute();
			Image_Detail.deleted = false;
			
		}
	}

	private void readImage() {
		try {

			if (isSdPresent()) {
				_location = extStorageDirectory + newFolder;
			} else {
				_location = getFilesDir() + newFolder;
			}

			File imageList = new File(_location);
			if (imageList.isDirectory()) {

				imageFileList = imageList.list();

				if (imageFileList != null) {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// A sample size of 4 keeps every fourth pixel per side, so 1200x1600 decodes
					// to 300x400, a sixteenth of the memory.
					opt.inSampleSize = 4;
					for (int count = 0; count < imageFileList.length; count++) {

							try {
								// The file name is trimmed before joining, and a file that isn't
								// an image yields null, which is still added.
								photo.add(BitmapFactory.decodeFile(_location
										 + imageFileList[count].trim(), opt));
							} catch (Exception e) {
							}
						

					}
				}

			}
		} catch (Exception e) {
		}

	}

	public static boolean isSdPresent() {
		// Only a read-write mount counts, so a read-only card falls back to the internal files
		// directory.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public class ImageAdapter extends BaseAdapter {
		private int mGalleryItemBackground;
		private Context context;
		private int width;

		private LayoutInflater layoutInflater;

		/**
		 * Leaves width at 0, so cells built by this adapter get zero height.
		 */
		public ImageAdapter(Context context) {

			this.context = context;

		}

		public ImageAdapter(Context context, int width) {

			this.context = context;
			this.width = width;

		}

		public int getCount() {
			return photo.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each call inflates a new galleryadapter layout and adds an ImageView whose height equals
		 * width, then sets the same height on the cell.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(R.layout.galleryadapter, null);

			RelativeLayout layout = v
					.findViewById(R.id.galleryLayout);
			ImageView imageView = new ImageView(context);
			layout.addView(imageView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, width));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			layout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, width));
			imageView.setImageBitmap(cacheImage(position));

			return v;
		}

		public void updateItemList(ArrayList<Bitmap> itemlist) {

			photo = itemlist;
			notifyDataSetChanged();
			Toast.makeText(getApplicationContext(), "updated",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns the photo at this position, decoded at quarter size (1200x1600 gives
	 * 300x400), and keeps it so later scrolls reuse it. On OutOfMemoryError the whole cache is
	 * dropped.
	 */
	private Bitmap cacheImage(Integer position) {

		Bitmap bitmap = null;
		try {
			if (cache.containsKey(position))
				bitmap = cache.get(position);
			else {

				// The bitmap was already decoded by readImage, so this only looks it up in the
				// shared list.
				bitmap = photo.get(position);

				cache.put(position, bitmap);
			}

		} catch (OutOfMemoryError e) {
			// After the catch, bitmap is still null, so the cell shows no image.
			cache.clear();
		}
		return bitmap;
	}

	public class MyGalleryAsy extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		Bitmap mBitmap;

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(My_Gallery.this, "", "Loading ...",
					true);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs on a worker thread and fills photo, which the adapter reads only once
			// onPostExecute attaches it.
			readImage();

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			dialog.dismiss();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			// On a 1080 px wide screen this gives 360 px cell heights.
			int width = (displayMetrics.widthPixels / 3);

			// With no photos, no adapter is attached and the grid stays empty.
			if (photo.size() > 0) {
				imageAdapter = new ImageAdapter(My_Gallery.this, width);
				gridView.setAdapter(imageAdapter);
			}
		}

	}

}
