/*
 * Runs one Robolectric test on a 360 by 640 dp xhdpi screen in NATIVE graphics mode, so views draw
 * real pixels into bitmaps. The loading activity is built from a launcher intent. The intent it
 * starts next, taken through GameDriver.nextStarted, builds the category activity, and
 * GameDriver.waitForLoad is given that activity's dialog before the snapshot.
 */
package gruv.game.memory_trainer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program as a device would: the launcher opens LoadingActivity, whose LoadingThread
 * hands over to the category screen once CategoryLoadTask has finished. Each screen shown is
 * written as a PNG into target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		screen(loading, "loading");

		Intent next = GameDriver.nextStarted(loading);
		CategorieSelectorActivity categories =
				Robolectric.buildActivity(CategorieSelectorActivity.class, next).setup().get();
		GameDriver.waitForLoad(() -> categories.dialog);
		screen(categories, "categories");
	}

	private static void screen(Activity activity, String name) throws Exception {
		GameDriver.idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the decor view captures the whole window, status of its layout included, after
		// the idle above has run pending work.
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Prints each path so the test output shows where every screen was written.
		System.out.println(file.getPath());
	}
}
