// Starts the app under Robolectric, its host here: serves stubs/an_ryzc2_16.json as the config server would,
// launches MainActivity, waits until the config is applied, prints what the screen shows and saves
// target/start.png. Run with: mvn -B -Pstart test
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.valrerio.ryzc2.MainActivity;
import com.valrerio.ryzc2.R;
import com.valrerio.ryzc2.tools.HttpTool;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * NATIVE graphics mode makes View.draw() paint real pixels into the Bitmap, so the saved PNG shows
 * the screen rather than an empty image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MockWebServer server = new MockWebServer();
        // The mock server answers its first request with the contents of this JSON file, whatever
        // path that request asks for.
        server.enqueue(new MockResponse().setBody(new String(Files.readAllBytes(Paths.get("stubs/an_ryzc2_16.json")), "UTF-8")));
        server.start();
        // This static field is set before the activity is built, so a request the app makes from
        // it reaches the mock server.
        HttpTool.urlHeadRun = server.url("/ryzc2_hk/an_ryzc2_16.json").toString();
        // Every data source gets a 1000 ms duration and no preparation delay, so Robolectric's
        // media player has info for anything the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // takeRequest returns null if no request arrives within 10 seconds, and getPath() then
        // throws, failing the run.
        System.out.println("config requested: " + server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The loop polls up to 200 times, 50 ms apart (about 10 seconds), and idles the main
        // looper on each pass so callbacks posted to it run. If the field is still null when it
        // stops, the run goes on without any error.
        for (int i = 0; i < 200 && HttpTool.pckRyzcJson == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever was posted while the field was being set.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A dialog has its own window and is not part of the activity's decor view, so it is drawn
        // onto the same canvas separately.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen shows the sign-in: " + shadowOf(dialog).getTitle());
            View box = dialog.getWindow().getDecorView();
            // This centres the dialog on the screenshot. For example, a 320 px wide screen and a
            // 280 px wide box give a shift of 20 px.
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
        } else {
            System.out.println("screen shows: " + ((Button) activity.findViewById(R.id.button4)).getText()
                    + " | " + ((Button) activity.findViewById(R.id.button3)).getText());
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
        server.shutdown();
    }
}
