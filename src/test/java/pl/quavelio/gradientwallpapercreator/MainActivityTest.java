/*
 * Robolectric tests drive MainActivity through spinner selections and button clicks. They check
 * the root background, toasts, content-resolver inserts, the saved JPEG and the wallpaper shadow.
 * createRedGreenBlue selects items 1–3 and clicks create, and assertRedGreenBlue samples three
 * pixels across the middle row.
 */
package pl.quavelio.gradientwallpapercreator;

import static android.graphics.drawable.GradientDrawable.Orientation.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own fully set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void createsGradientCrossFadingFromTheOldOne() {
        click(R.id.create);
        // With the spinners still at their initial items, create yields this toast instead of a
        // gradient.
        assertToast(R.string.you_have_to_choose_at_least_one_color);

        Drawable first = createRedGreenBlue();

        click(R.id.create);
        // The second create wraps the previous gradient as layer 0 of a TransitionDrawable, so the
        // view cross-fades to the new one.
        TransitionDrawable crossfader = (TransitionDrawable) background();
        assertSame(first, crossfader.getDrawable(0));
        assertTrue(crossfader.isCrossFadeEnabled());
    }

    @Test
    public void savesJpegInPicturesAndMediaStore() throws Exception {
        createRedGreenBlue();
        // /proc takes no files.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures directory is swapped for a link so the write fails. A failed save must add
        // no MediaStore row.
        pictures.delete();
        Files.createSymbolicLink(pictures.toPath(), Paths.get("/proc"));
        click(R.id.save);
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        // Removing the link leaves no Pictures directory, so this save has to create it for
        // listFiles to find the file.
        pictures.delete();
        click(R.id.save);
        File file = pictures.listFiles()[0];
        byte[] jpeg = Files.readAllBytes(file.toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        // Decoding fills options.outMimeType, which confirms the bytes are a JPEG.
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, saved.getHeight());
        assertRedGreenBlue(saved);
        // The MediaStore row's DATA column must hold the path of the file that was written.
        assertEquals(file.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertToast(R.string.wallpaper_saved_in_gallery);
    }

    @Test
    public void setsWallpaper() {
        createRedGreenBlue();
        click(R.id.wallpaper);

        assertRedGreenBlue(shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertToast(R.string.wallpaper_set);
    }

    @Test
    public void mapsEachAngleAndPaintsOneColorSolid() {
        MainPresenter presenter = new MainPresenter(activity, activity);
        GradientDrawable.Orientation[] orientations = {LEFT_RIGHT, TL_BR, TOP_BOTTOM, TR_BL,
                RIGHT_LEFT, BR_TL, BOTTOM_TOP, BL_TR, BL_TR};
        for (int i = 0; i < 9; i++) {
            // Only color2 is set. Angles 0, 45, …, 315 map in order to the table, e.g. i=3 gives
            // 135 and TR_BL. At i=8 the angle is 10, not a multiple of 45, and it must give BL_TR.
            presenter.createGradient(-1000000, Color.RED, -1000000, null, i < 8 ? i * 45 : 10);
            assertEquals(orientations[i], ((GradientDrawable) background()).getOrientation());
        }
        // A single color comes out solid by giving the gradient that color at both ends.
        assertArrayEquals(new int[] {Color.RED, Color.RED},
                ((GradientDrawable) background()).getColors());
    }

    private Drawable createRedGreenBlue() {
        ((Spinner) activity.findViewById(R.id.color1)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.color2)).setSelection(2);
        ((Spinner) activity.findViewById(R.id.color3)).setSelection(3);
        click(R.id.create);
        return background();
    }

    private void click(int buttonId) {
        // checkedPerformClick fails on a view that cannot be clicked, so save and wallpaper clicks
        // depend on create having enabled them.
        shadowOf((View) activity.findViewById(buttonId)).checkedPerformClick();
    }

    private Drawable background() {
        return activity.findViewById(R.id.root).getBackground();
    }

    private void assertToast(int messageId) {
        assertEquals(activity.getString(messageId), ShadowToast.getTextOfLatestToast());
    }

    // Left, middle and right: the top two bits of each channel.
    private static void assertRedGreenBlue(Bitmap bitmap) {
        int[] expected = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            // The column is (width-1)*i/2. For width 480 that gives 0, 239 and 479, sampled on row
            // height/2.
            int pixel = bitmap.getPixel((bitmap.getWidth() - 1) * i / 2, bitmap.getHeight() / 2);
            // The mask drops alpha and low bits. For example, a middle pixel 0xFF10E820 masks to
            // 0x00C000, the same as Color.GREEN masked.
            assertEquals(expected[i] & 0xc0c0c0, pixel & 0xc0c0c0);
        }
    }
}
