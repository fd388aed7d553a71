/*
 * Sets the notification-sound setting to a content URI that ShadowMediaPlayer knows as 60-second
 * media, records every MediaPlayer created, and runs the SystemAlarm plugin's alarm action. It
 * waits for the first player to start, checks that it plays that URI without looping, then checks
 * that destroying the launcher brings that player to its END state.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import com.solbevex.simpleshq.android.Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SystemAlarmTest {
	@Test
	public void alarmPlaysNotificationSoundOnceUntilDestroyed() throws Exception {
		Page page = new Page();
		Uri sound = Uri.parse("content://media/internal/audio/media/7");
		// The alarm plays whatever this setting points to, so the test sets it to a URI it
		// controls.
		Settings.System.putString(page.activity.getContentResolver(), Settings.System.NOTIFICATION_SOUND, sound.toString());
		// Without registered media info the shadow player cannot prepare this source; 60000 is the
		// duration in ms and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(page.activity, sound), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});

		page.exec("SystemAlarm", "alarm");
		// Waits up to 300 × 50 ms, about 15 s, for a player to appear and reach STARTED.
		for (int i = 0; i < 300 && (players.isEmpty() || shadowOf(players.get(0)).getState() != ShadowMediaPlayer.State.STARTED); i++) {
			Thread.sleep(50);
			Page.idle();
		}
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(page.activity, sound), player.getDataSource());
		assertFalse(players.get(0).isLooping());

		page.controller.destroy();
		// END is the state a player reaches once released.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}
}
