/*
 * Runs Google Drive mirroring end to end against the Drive files API. The test accepts the two
 * Drive offers in My Tracks and returns a sign-in result carrying its account. It waits until the
 * app's data source is the Drive mirror, records a ride, and polls Drive until the day's log bytes
 * appear there. It then uploads another day's log directly and checks that a network-on broadcast
 * brings that file into the cache directory.
 */
package app.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.api.client.http.ByteArrayContent;
import com.welriria.app.TrackingTest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import app.main.MainActivity;
import start.StartApp;

public class DriveMirrorManagerTest extends TrackingTest {
    /**
     * nanoTime gives each run a fresh account.
     */
    private String email = "rider" + System.nanoTime() + "@example.com";

    private void press(String tag, int button) {
        FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
        ((AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog()).getButton(button).performClick();
        StartApp.settle();
    }

    /** Whether Drive holds this content under this name, looked up as the signed-in account. */
    private boolean onDrive(String name, byte[] content) throws Exception {
        // The bearer token carries the account's email in URL-safe Base64, without padding or line
        // breaks, so the listing is the one that account sees.
        String token = "Bearer standin." + Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        HttpURLConnection list = (HttpURLConnection) new URL("https://www.googleapis.com/drive/v3/files?spaces=appDataFolder").openConnection();
        list.setRequestProperty("Authorization", token);
        String files = new String(list.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Captures the id of each listed file with this name, whether the id is quoted or not; the
        // id ends at the next quote or comma.
        Matcher m = Pattern.compile("\"id\":\"?([^\",]+)\"?,\"name\":\"" + name).matcher(files);
        while (m.find()) {
            HttpURLConnection get = (HttpURLConnection) new URL("https://www.googleapis.com/drive/v3/files/" + m.group(1) + "?alt=media").openConnection();
            get.setRequestProperty("Authorization", token);
            try (InputStream in = get.getInputStream()) {
                // Several files may share a name, so any one of them with identical bytes counts.
                if (Arrays.equals(content, in.readAllBytes())) return true;
            }
        }
        return false;
    }

    @Test
    public void signedInTheDaysLogIsMirroredToDrive() throws Exception {
        startWithLocation();
        open("My Tracks");
        press("DriveAlert", DialogInterface.BUTTON_POSITIVE);
        press("DriveSaveAlert", DialogInterface.BUTTON_POSITIVE);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("authAccount", email));
        // Polls for about 10 s (100 × 100 ms). Each round idles the main looper, so work posted
        // there runs while the sign-in completes.
        for (int i = 0; i < 100 && !(ResortApp.dataSource instanceof DriveMirrorManager); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ResortApp.dataSource.enabled);

        tapTrackingSwitch();
        ride();
        tapTrackingSwitch();
        String name = TrackLogManager.buildFileName(new Date());
        byte[] local = Files.readAllBytes(new File(ResortApp.cacheDir, name).toPath());
        boolean mirrored = false;
        // Up to 50 rounds, 200 ms apart; each round idles the main looper and then asks Drive.
        for (int i = 0; i < 50 && !mirrored; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            mirrored = onDrive(name, local);
        }
        assertTrue("the day's log is not on Drive", mirrored);

        // A day another device put on Drive comes down at the next sync (the network back).
        String other = TrackLogManager.buildFileName(new Date(System.currentTimeMillis() - 86400000L));
        // Writes a file named for the day before (86400000 ms is one day) into appDataFolder
        // through the app's own Drive client, as another device would.
        DriveMirrorManager mirror = DriveMirrorManager.instance;
        mirror.drive.files().create(new com.google.api.services.drive.model.File().setParents(Collections.singletonList("appDataFolder"))
                .setMimeType("text/plain").setName(other), new ByteArrayContent("text/plain", local)).execute();
        mirror.lastSyncDate = new Date(0);
        ResortApp.broadcastAction(".networkOn");
        File copy = new File(ResortApp.cacheDir, other);
        // Waits for the downloaded copy; the assertion after it reports a timeout.
        com.welriria.apis.Screen.until(copy::exists);
        assertTrue("the other device's day is not downloaded", copy.exists());
    }
}
