/*
 * Checks that the launcher intent of a fresh install names IntroActivity, then sets that screen up
 * and expects next(AgreeActivity.class) to hold.
 */
package com.vellario.android.famy.china;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends FamyTest {

	@Test
	public void launcherRoutesANewInstallToTheTerms() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(IntroActivity.class, launch).setup();
		next(AgreeActivity.class);
	}
}
