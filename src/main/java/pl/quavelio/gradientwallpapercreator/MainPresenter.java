/*
 * Builds gradient drawables from up to three chosen colors and an angle and passes them to the
 * view. It also renders a drawable into a bitmap, which is either saved as a JPEG in the public
 * Pictures folder and registered with the media store, or set as the device wallpaper. Both
 * saveInGallery and setAsWallpaper use createBitmap to draw the drawable at the requested size.
 * Results and messages go back through the view's showSnackbar and setNewGradientBackground. The
 * context supplies strings, the content resolver and the wallpaper manager.
 */
package pl.quavelio.gradientwallpapercreator;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MainPresenter implements MainContracts.MainPresenterContract {

    private MainContracts.MainViewContract view;
    private Context context;

    public MainPresenter(MainContracts.MainViewContract view,
                         Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void saveInGallery(int width, int height, Drawable background) {
        Bitmap b = createBitmap(width, height, background);

        String prefix = "Gradient";

        // The modulo keeps only the low eight digits of the clock, e.g. 1700000012345 % 100000000
        // gives 12345, so the first name tried is Gradient-12345.jpg.
        long id = System.currentTimeMillis() % 100000000;
        String absolutePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString();
        File file = new File(absolutePath);
        // Creates the Pictures folder if it is absent, so the stream below can open a file inside
        // it.
        file.mkdirs();
        String fileName = prefix + "-" + id + ".jpg";
        File outFile = new File(file, fileName);
        // Increments the id until the name is free, so an existing image is never overwritten.
        while (outFile.exists()) {
            id ++;
            fileName = prefix + "-" + id + ".jpg";
            outFile = new File(file, fileName);
        }

        try (OutputStream fOut = new FileOutputStream(outFile)) {

            // If compression reports failure, the method returns before the file is added to the
            // gallery, so no snackbar is shown.
            if (!b.compress(Bitmap.CompressFormat.JPEG, 90, fOut)) {
                return;
            }
            fOut.flush();
        }
        catch (Exception e) {
            // Any exception while writing ends the method here, without a gallery entry or
            // message.
            e.printStackTrace();
            return;
        }

        addImageToGallery(outFile.getPath(), context);
    }

    private void addImageToGallery(String filePath, Context context) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The DATA column points the new media entry at the JPEG path written by saveInGallery.
        values.put(MediaStore.MediaColumns.DATA, filePath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        view.showSnackbar(context.getString(R.string.wallpaper_saved_in_gallery), true);

    }

    @Override
    public Bitmap createBitmap(int width, int height, Drawable background) {

        // ARGB_8888 uses four bytes per pixel, so a 1080x1920 bitmap takes 1080*1920*4 = 8,294,400
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Set the appropriate bounds.

        background.setBounds(0, 0, width, height);

        // Draw the drawable to the canvas.

        background.draw(canvas);

        return bitmap;

    }

    @Override
    public void setAsWallpaper(int width, int height, Drawable background) {

        WallpaperManager wm = WallpaperManager.getInstance(context);

        try {
            // An IOException skips the success snackbar and only prints the trace.
            wm.setBitmap(createBitmap(width, height, background));
            view.showSnackbar(context.getString(R.string.wallpaper_set), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createGradient(int color1, int color2, int color3, Drawable oldBackground, int angle) {

        // The value -1000000 marks an unset color. Set colors keep the order color1, color2,
        // color3 in the list.
        ArrayList<Integer>colorsList = new ArrayList<>();
        int[] colorsInt = new int[0];

        // Skip unset colors

        if (color1 != -1000000) {
            colorsList.add(color1);
        }

        if (color2 != -1000000) {
            colorsList.add(color2);
        }

        if (color3 != -1000000) {
            colorsList.add(color3);
        }

        // With no colors, colorsInt stays empty, so the check further down skips creating any
        // drawable.
        if (colorsList.size() == 0) {
            view.showSnackbar(context.getString(R.string.you_have_to_choose_at_least_one_color), false);
        }
        else if (colorsList.size() == 1) {
            // A single color is doubled so the gradient becomes a solid fill of that color.
            colorsInt = new int[] {colorsList.get(0), colorsList.get(0)} ;
        }
        else if (colorsList.size() >= 2) {
            colorsInt = new int[colorsList.size()];
            for (int i = 0; i < colorsList.size(); i++) {
                colorsInt[i] = colorsList.get(i);
            }
        }

        GradientDrawable.Orientation orientation;

        // Angles map to eight 45-degree orientations. Any other value, including 315, falls
        // through to BL_TR.
        if (angle == 0) {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (angle == 45) {
            orientation = GradientDrawable.Orientation.TL_BR;
        } else if (angle == 90) {
            orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (angle == 135) {
            orientation = GradientDrawable.Orientation.TR_BL;
        } else if (angle == 180) {
            orientation = GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (angle == 225) {
            orientation = GradientDrawable.Orientation.BR_TL;
        } else if (angle == 270) {
            orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        } else {
            orientation = GradientDrawable.Orientation.BL_TR;
        }


        // This is false only when no color was chosen.
        if (colorsInt.length > 0) {

            GradientDrawable gDrawable = new GradientDrawable(orientation, colorsInt);

            if (oldBackground != null) {

                Drawable[] layers = new Drawable[2];
                layers[0] = oldBackground;
                layers[1] = gDrawable;

                // Crossfades from the previous background to the new gradient. The view receives
                // the drawable before the 500 ms transition is started.
                TransitionDrawable crossfader = new TransitionDrawable(layers);
                crossfader.setCrossFadeEnabled(true);
                view.setNewGradientBackground(crossfader);
                crossfader.startTransition(500);
            } else {
                view.setNewGradientBackground(gDrawable);
            }
        }
    }

}
