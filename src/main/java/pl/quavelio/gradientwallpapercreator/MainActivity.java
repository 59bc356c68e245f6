/*
 * Lets the user build a gradient from up to three colors and an angle picked in spinners, then
 * save it to the gallery or set it as wallpaper at screen size. The activity is the view the
 * presenter calls back. setNewGradientBackground puts the drawable on the root view, and
 * showSnackbar shows a Toast. The root view's background is the shared state: every action hands
 * it to the presenter.
 */
package pl.quavelio.gradientwallpapercreator;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

public class MainActivity extends Activity implements MainContracts.MainViewContract {

    private MainContracts.MainPresenterContract presenter;
    private View root;
    private DisplayMetrics screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        root = findViewById(R.id.root);
        screen = getResources().getDisplayMetrics();
        presenter = new MainPresenter(this, this);
        // Storage write access is requested once at start-up, before any save to the gallery can
        // run.
        requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    public void createGradient(View button) {
        presenter.createGradient(chosenColor(R.id.color1), chosenColor(R.id.color2),
                chosenColor(R.id.color3), root.getBackground(),
                Integer.parseInt(chosen(R.id.angle)));
    }

    private String chosen(int spinnerId) {
        return ((Spinner) findViewById(spinnerId)).getSelectedItem().toString();
    }

    // "none" leaves the color unset.
    private int chosenColor(int spinnerId) {
        String name = chosen(spinnerId);
        // -1000000 is the value the presenter treats as an unset color. The match on "none" is
        // case-sensitive, and any other name goes to Color.parseColor, which throws
        // IllegalArgumentException if it does not know the name.
        return name.equals("none") ? -1000000 : Color.parseColor(name);
    }

    public void saveInGallery(View button) {
        // Passing the display's pixel size makes the saved bitmap match the screen, as the tests
        // check.
        presenter.saveInGallery(screen.widthPixels, screen.heightPixels, root.getBackground());
    }

    public void setAsWallpaper(View button) {
        presenter.setAsWallpaper(screen.widthPixels, screen.heightPixels, root.getBackground());
    }

    @Override
    public void showSnackbar(String message, boolean longDuration) {
        Toast.makeText(this, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNewGradientBackground(Drawable background) {
        root.setBackground(background);
        // The save and wallpaper buttons are enabled here, once a gradient has been applied.
        findViewById(R.id.save).setEnabled(true);
        findViewById(R.id.wallpaper).setEnabled(true);
    }
}
