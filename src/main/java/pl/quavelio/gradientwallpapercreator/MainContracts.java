/*
 * Defines both sides of the main screen's view–presenter pair: the view shows messages and takes a
 * new background, and the presenter builds gradients and bitmaps and saves or applies them.
 */
package pl.quavelio.gradientwallpapercreator;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface MainContracts {

    interface MainViewContract {

        void showSnackbar(String message, boolean longDuration);
        void setNewGradientBackground(Drawable background);
    }

    interface MainPresenterContract {

        void saveInGallery(int width, int height, Drawable background);
        Bitmap createBitmap(int width, int height, Drawable background);
        void setAsWallpaper(int width, int height, Drawable background);
        /**
         * An unset color is passed as -1000000, and the angle is in degrees.
         */
        void createGradient(int color1, int color2, int color3, Drawable oldBackground, int angle);
    }
}
