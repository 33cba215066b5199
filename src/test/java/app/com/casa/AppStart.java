package app.com.casa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.com.casa.Activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the stand-in server, then MainActivity under Robolectric. Taps the "Gás" header, as
 * a user would, then prints the texts on the home screen and writes target/home.png. Not a test
 * (left out of the test run); the README says how to run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends ScreenTestCase {

    @Test
    public void start() throws IOException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        openGas(home.getWindow().getDecorView());
        System.out.println("Home screen, from the stand-in server on port " + PORT + ":");
        for (String text : texts(home)) {
            System.out.println("  " + text);
        }
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
