/*
 * Starts ShareVideoActivity with Robolectric on an mp4 path, clicks share and inspects the chooser
 * it starts. The inner send intent must carry a content URI from the app's file provider authority
 * and the video/mp4 type. FromStart.freshProcess runs before the test and again inside it.
 */
package zendenex.asaloun.quranvideoeditinh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoActivityTest {

    @Before
    public void freshProcess() throws Exception {
        FromStart.freshProcess();
    }

    @Test
    public void sharesTheVideoThroughTheFileProvider() throws Exception {
        // FileProvider keeps the folders of the earlier test that used it first
        FromStart.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        File video = new File(context.getExternalFilesDir(null), "export.mp4");
        // The path is set as the intent's data. No file is written at that path.
        Intent intent = new Intent(context, ShareVideoActivity.class).setData(Uri.parse(video.getAbsolutePath()));
        ShareVideoActivity activity = Robolectric.buildActivity(ShareVideoActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the send intent holds the stream
        // URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.example.videoeditor.MyProvider", stream.getAuthority());
        assertEquals("video/mp4", send.getType());
    }
}
