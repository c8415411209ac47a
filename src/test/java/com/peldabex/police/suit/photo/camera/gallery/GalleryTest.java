/*
 * Runs My_Gallery and Image_Detail under Robolectric against real PNG files written to external
 * storage or the app's files directory. Background tasks are queued on a paused executor, so every
 * open() must be followed by finishTasks() before the grid is read. Thumbnail sizes are read back
 * from the grid's cells and compared as sorted strings. Taps are checked by capturing the intent
 * the gallery starts and building Image_Detail from it; deletion is checked by stopping the
 * gallery, deleting, then restarting it.
 */
package com.peldabex.police.suit.photo.camera.gallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldabex.police.suit.photo.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final PausedExecutorService executor = new PausedExecutorService();
	private ActivityController<My_Gallery> controller;
	private GridView grid;
	private ActivityController<Image_Detail> detail;
	private String name;
	/**
	 * Read in width, height pairs: 120x80, 40x200 and 400x400.
	 */
	private static final int[] PHOTOS = { 120, 80, 40, 200, 400, 400 };
	/**
	 * Quarter sizes of PHOTOS in string order, since '0' sorts before 'x' and '1' before '3':
	 * 100x100, 10x50, 30x20.
	 */
	private static final List<String> THUMBNAILS = Arrays.asList("100x100", "10x50", "30x20");

	@Before
	public void pauseTasks() {
		// Must run before any activity starts, so its AsyncTasks wait for finishTasks instead of
		// running at once.
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Saves one photo per size, named by its size, in the gallery's folder. */
	private File save(File root, int... sizes) throws Exception {
		File folder = new File(root, "Police Suit Photo");
		folder.mkdirs();
		// Sizes must come in pairs, or sizes[i + 1] overruns the array; with no sizes only the
		// folder is made. A pair such as 120, 80 becomes 120x80.png.
		for (int i = 0; i < sizes.length; i += 2) {
			try (FileOutputStream out = new FileOutputStream(new File(folder,
					sizes[i] + "x" + sizes[i + 1] + ".png"))) {
				Bitmap.createBitmap(sizes[i], sizes[i + 1], Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return folder;
	}

	private void finishTasks() {
		// Background work runs first, and then the main looper is idled so the results it posted
		// are delivered to the UI.
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the app as its launcher does and waits for the photos to load. */
	private void open() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Checks that the launcher intent points at My_Gallery, so the test starts the screen a
		// user would.
		assertEquals(My_Gallery.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(My_Gallery.class, launch).setup();
		finishTasks();
		grid = controller.get().findViewById(R.id.gridView);
	}

	/**
	 * The view must hold a BitmapDrawable, or the cast fails.
	 */
	private Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** The sizes of the thumbnails in the grid's cells, each a third of the screen high. */
	private List<String> thumbnails() {
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			RelativeLayout cell = (RelativeLayout) grid.getChildAt(i);
			assertEquals(app.getResources().getDisplayMetrics().widthPixels / 3, cell.getHeight());
			Bitmap thumbnail = shown((ImageView) cell.getChildAt(0));
			// Cells without a bitmap are skipped, so only decoded photos are counted.
			if (thumbnail != null)
				sizes.add(thumbnail.getWidth() + "x" + thumbnail.getHeight());
		}
		// Sorting removes any dependence on the order in which files are listed.
		sizes.sort(null);
		return sizes;
	}

	@Test
	public void showsQuarterSizeThumbnailsOfSavedPhotos() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Makes undecodable files decode to null rather than to a placeholder bitmap, so "notes"
		// gives no thumbnail.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		new File(save(Environment.getExternalStorageDirectory(), PHOTOS), "notes").createNewFile();
		open();
		// Each photo is shown at a quarter of its size; for example, 120x80 becomes 30x20.
		assertEquals(THUMBNAILS, thumbnails());
	}

	@Test
	public void readsTheFilesDirectoryWithoutExternalStorageAndSetsNoAdapterWithoutPhotos()
			throws Exception {
		// There is no folder yet, then an empty one; neither sets an adapter, and a single 80x40
		// photo then gives 20x10.
		open();
		assertNull(grid.getAdapter());
		save(app.getFilesDir());
		open();
		assertNull(grid.getAdapter());
		save(app.getFilesDir(), 80, 40);
		open();
		assertEquals(Arrays.asList("20x10"), thumbnails());
	}

	/** Taps the first thumbnail and opens what the gallery starts; returns the photo shown. */
	private Bitmap tapPhoto(int... sizes) throws Exception {
		save(app.getFilesDir(), sizes);
		open();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Robolectric records the started intent but does not launch it, so it is replayed into
		// Image_Detail by hand.
		Intent opened = shadowOf(controller.get()).getNextStartedActivity();
		name = opened.getStringExtra("ImgUrl");
		detail = Robolectric.buildActivity(Image_Detail.class, opened).setup();
		return shown(detail.get().findViewById(R.id.imageView));
	}

	@Test
	public void tappingAThumbnailShowsThatPhotoAtFullSize() throws Exception {
		Bitmap photo = tapPhoto(PHOTOS);
		// The file name encodes the photo's size, so a shown bitmap of 120x80 must come from
		// 120x80.png.
		assertEquals(name, photo.getWidth() + "x" + photo.getHeight() + ".png");
	}

	private void deleteAndReturn() {
		// The gallery is paused and stopped as if Image_Detail covered it, so resuming it later
		// triggers its reload.
		controller.pause().stop();
		detail.get().findViewById(R.id.delete).performClick();
		assertTrue(detail.get().isFinishing());
		assertFalse(new File(app.getFilesDir(), "Police Suit Photo/" + name).exists());
		controller.restart().resume();
		finishTasks();
		// After reloading, the gallery resets the flag.
		assertFalse(Image_Detail.deleted);
	}

	@Test
	public void deleteRemovesThePhotoAndTheGalleryShowsEachOtherOnce() throws Exception {
		Bitmap photo = tapPhoto(PHOTOS);
		deleteAndReturn();
		List<String> remaining = new ArrayList<String>(THUMBNAILS);
		// Removes the quarter size of the deleted photo; for example, a 400x400 photo removes
		// 100x100.
		remaining.remove(photo.getWidth() / 4 + "x" + photo.getHeight() / 4);
		assertEquals(remaining, thumbnails());
	}

	@Test
	public void deletingTheLastPhotoEmptiesTheGrid() throws Exception {
		tapPhoto(80, 40);
		deleteAndReturn();
		assertEquals(0, grid.getChildCount());
	}
}
