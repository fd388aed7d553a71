/*
 * Runs the AppNavigator plugin's exit action through a Page launcher and checks two effects:
 * UpdateService is the next service the application stopped, and the launcher activity is
 * finishing.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solbevex.simpleshq.android.Page;
import com.solbevex.simpleshq.android.pushnotification.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {
	@Test
	public void exitStopsUpdatesAndFinishesLauncher() throws Exception {
		Page page = new Page();
		page.exec("AppNavigator", "exit");
		assertEquals(UpdateService.class.getName(),
				shadowOf(page.activity.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(page.activity.isFinishing());
	}
}
