/*
 * Publishes a whole-rent flat's pictures through the real screens. A stub provider lists three
 * empty files, FillHouseInfoActivity opens AlbumsActivity for a result, two pictures are picked
 * and returned, and one of them is then deleted in NewShowBigPicActivity. Each result is passed
 * back by hand with receiveResult, because Robolectric only records intents started for a result.
 * The grid's items are compared after each round trip.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.solvivo.zf.activity.AlbumsActivity;
import com.solvivo.zf.activity.FillHouseInfoActivity;
import com.solvivo.zf.activity.NewShowBigPicActivity;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Pictures of a flat being published: picked from the phone's album, looked at full size, one removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class PublishPicturesTest {
	@Rule
	public TestServer server = new TestServer();

	/** The phone's album (MediaStore images): the paths of the pictures on it. */
	public static class PhoneAlbum extends ContentProvider {
		/**
		 * Static so the test can fill it before the provider is built; query reads it on every
		 * call, so every query sees the current paths.
		 */
		static final List<String> PATHS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers any query with a single _data column holding every path, ignoring the
			// projection, selection and sort order.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			for (String p : PATHS)
				c.addRow(new Object[] { p });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedPicturesFillTheGridAndOneRemovedInFullSizeLeavesIt() throws Exception {
		Session.start();
		// Cleared first because the list is static and would otherwise keep paths added earlier.
		PhoneAlbum.PATHS.clear();
		for (String name : new String[] { "room.jpg", "kitchen.jpg", "bath.jpg" }) {
			// Real empty files are created so every listed path exists on disk.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			f.createNewFile();
			PhoneAlbum.PATHS.add(f.getPath());
		}
		// Registered under the media authority, so MediaStore image queries reach this provider.
		Robolectric.buildContentProvider(PhoneAlbum.class).create("media");
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");

		// 发布房源 → 整租, as RentTypeActivity opens it
		ZFDetail detail = new ZFDetail();
		detail.renttype = "整租";
		Intent publish = new Intent(RuntimeEnvironment.getApplication(), FillHouseInfoActivity.class)
				.putExtra("zfdetail", detail).putExtra("activityName", "rentType");
		FillHouseInfoActivity fill = Robolectric.buildActivity(FillHouseInfoActivity.class, publish).setup().get();
		fill.findViewById(R.id.add_pic_start).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		// Runs whatever the dialog click posted to the main looper, so the album screen's
		// start-for-result is recorded before it is read.
		ShadowLooper.idleMainLooper();
		IntentForResult album = Shadows.shadowOf(fill).getNextStartedActivityForResult();

		AlbumsActivity albums = Robolectric.buildActivity(AlbumsActivity.class, album.intent).setup().get();
		GridView phone = (GridView) albums.findViewById(R.id.gv_album_pic);
		// One cell for each of the provider's three paths.
		assertEquals(3, phone.getAdapter().getCount());
		// Items 0 and 2 are picked: room.jpg and bath.jpg.
		Shadows.shadowOf(phone).performItemClick(0);
		Shadows.shadowOf(phone).performItemClick(2);
		albums.findViewById(R.id.ll_header_right).performClick(); // 完成
		// The album's result code and intent are handed to fill as if the system had returned
		// them.
		Shadows.shadowOf(fill).receiveResult(album.intent, Shadows.shadowOf(albums).getResultCode(), Shadows.shadowOf(albums).getResultIntent());
		GridView grid = (GridView) fill.findViewById(R.id.gridView);
		// The grid keeps the picks in order and ends with a camera_default entry, so two picks
		// give three items.
		assertEquals(Arrays.asList(PhoneAlbum.PATHS.get(0), PhoneAlbum.PATHS.get(2), "camera_default"), items(grid));

		// Item 1 is bath.jpg; the viewer counts only pictures, so it shows 2/2 and not 2/3.
		Shadows.shadowOf(grid).performItemClick(1);
		IntentForResult big = Shadows.shadowOf(fill).getNextStartedActivityForResult();
		NewShowBigPicActivity viewer = Robolectric.buildActivity(NewShowBigPicActivity.class, big.intent).setup().get();
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_header_middle)).getText().toString());
		viewer.findViewById(R.id.ll_header_right).performClick(); // 删除 the picture shown
		// After the delete one picture is left, so the counter reads 1/1.
		assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_header_middle)).getText().toString());
		viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The result the viewer holds after the back key is fed to fill, which shrinks the grid to
		// the kept picture plus camera_default.
		Shadows.shadowOf(fill).receiveResult(big.intent, Shadows.shadowOf(viewer).getResultCode(), Shadows.shadowOf(viewer).getResultIntent());
		assertEquals(Arrays.asList(PhoneAlbum.PATHS.get(0), "camera_default"), items(grid));
	}

	private static List<Object> items(GridView grid) {
		// Collects every adapter item in position order, so each check is one list comparison.
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			items.add(grid.getAdapter().getItem(i));
		return items;
	}
}
