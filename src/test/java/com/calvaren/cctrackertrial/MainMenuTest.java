/*
 * Starts the main menu activity through Robolectric and checks its list rows, the tap that opens
 * the workout screen, the rating prompt counted by AppRater, the options menu and the About
 * screen. Progress and schedule values are written into the ConvConStorage preferences before
 * launch, because the menu reads them when it builds its rows. The launch, row and text helpers
 * are also used by the other test classes to read the menu after their own changes.
 */
package com.calvaren.cctrackertrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-5: the main menu, opening a group, the rate prompt, the options menu and About. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	static ConvConMain launch() {
		// setup takes the activity through create, start and resume, so every call counts as one
		// launch for AppRater.
		return Robolectric.buildActivity(ConvConMain.class).setup().get();
	}

	static View row(ConvConMain main, int position) {
		ListView list = main.getListView();
		// Passing no view to reuse makes the adapter build a new row, so its text and background
		// come from the data as it is now.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsEachGroupWithItsProgressAndHighlightsTodaysSchedule() {
		Context context = RuntimeEnvironment.getApplication();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Schedule keys join the group name, the week number and the weekday, so this flag marks
		// week one today for Squats; Pullups gets no stored values at all.
		context.getSharedPreferences("ConvConStorage", Context.MODE_PRIVATE).edit()
				.putInt("PushUpProgress", 30).putInt("PushUpOutOf", 40).putInt("PushUpStep", 5)
				.putInt("BridgeProgress", 12).putInt("BridgeOutOf", 0).putInt("BridgeStep", 9)
				.putBoolean("workoutScheduleSquat1" + today, true).commit();

		ConvConMain main = launch();
		assertEquals(6, main.getListAdapter().getCount());
		String[] names = { "Pushups", "Squats", "Pullups", "Leg Raises", "Bridges", "Handstand PushUps" };
		for (int i = 0; i < 6; i++) {
			View row = row(main, i);
			assertEquals(names[i], text(row, R.id.tvMenuLabel));
			// Only the Squats row, the group scheduled for today, gets a plain colour background.
			assertEquals(i == 1, row.getBackground() instanceof ColorDrawable);
		}

		View pushups = row(main, 0);
		assertEquals("Step 5:", text(pushups, R.id.tvMainMenuStep));
		assertEquals("30/40", text(pushups, R.id.tvProgressNr));
		// 30 done out of 40 puts the bar at 30 * 100 / 40 = 75.
		assertEquals(75, ((ProgressBar) pushups.findViewById(R.id.pbExerciseProgress)).getProgress());

		// A stored goal of 0 divides by 100 instead of throwing.
		View bridges = row(main, 4);
		// The label keeps the stored 12/0, while the bar below shows 12, as if the goal were 100.
		assertEquals("12/0", text(bridges, R.id.tvProgressNr));
		assertEquals(12, ((ProgressBar) bridges.findViewById(R.id.pbExerciseProgress)).getProgress());

		View pullups = row(main, 2);
		// With nothing stored the row falls back to step 1 and 0 out of 100.
		assertEquals("Step 1:", text(pullups, R.id.tvMainMenuStep));
		assertEquals("0/100", text(pullups, R.id.tvProgressNr));

		View squats = row(main, 1);
		assertEquals(Color.rgb(22, 57, 91), ((ColorDrawable) squats.getBackground()).getColor());
		assertEquals(Color.rgb(255, 225, 53), ((TextView) squats.findViewById(R.id.tvMenuLabel)).getCurrentTextColor());
	}

	@Test
	public void tappingARowOpensTheWorkoutScreenOnThatGroup() {
		ConvConMain main = launch();
		ListView list = main.getListView();
		// Position 3 is the Leg Raises row; the started intent carries that position under the
		// extra key "0".
		list.performItemClick(row(main, 3), 3, 3);

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Tabs.class.getName(), started.getComponent().getClassName());
		assertEquals(3, started.getSerializableExtra("0"));
	}

	/**
	 * AppRater adds one to its count per launch and shows the prompt on the seventh, so the first
	 * six launches must leave the latest dialog unchanged. Comparing identity with the dialog seen
	 * before works whether or not any dialog was shown earlier. The launch count has to be 0 on
	 * entry, which holds again right after a prompt because the count is reset when it is shown.
	 */
	static Dialog launchUntilPrompt() {
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = 1; i < 7; i++) {
			launch();
			assertTrue(ShadowDialog.getLatestDialog() == before);
		}
		launch();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt != before && prompt.isShowing());
		return prompt;
	}

	@Test
	public void ratePromptComesAfterSevenLaunchesAndItsButtonsDoWhatTheySay() {
		Dialog prompt = launchUntilPrompt();
		// Remind me later only dismisses; the count was already set back to 0, so the next prompt
		// again takes seven launches.
		prompt.findViewById(R.id.bRemindMe).performClick();
		assertFalse(prompt.isShowing());

		// Remind me later: the count starts again.
		prompt = launchUntilPrompt();
		prompt.findViewById(R.id.bRateNow).performClick();
		assertFalse(prompt.isShowing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The data string is built from the running package name, so it names this app's own
		// package.
		assertEquals("market://details?id=com.calvaren.cctrackertrial", store.getDataString());

		// Rated: never asked again.
		for (int i = 0; i < 8; i++) {
			launch();
		}
		assertTrue(ShadowDialog.getLatestDialog() == prompt);
	}

	@Test
	public void noThanksEndsThePrompts() {
		Dialog prompt = launchUntilPrompt();
		prompt.findViewById(R.id.bNoThanks).performClick();
		assertFalse(prompt.isShowing());
		// No thanks sets the same flag as Rate now, without opening the store.
		for (int i = 0; i < 8; i++) {
			launch();
		}
		assertTrue(ShadowDialog.getLatestDialog() == prompt);
	}

	/**
	 * Used for both the main menu and the workout screen. onCreateOptionsMenu has to return true
	 * for the menu to be shown, and each item must start its own activity; the started intents are
	 * read back from the shadow in the order they were sent.
	 */
	static void assertOptionsMenuOpens(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Preferences", menu.findItem(R.id.preferences).getTitle().toString());
		assertEquals("About", menu.findItem(R.id.aboutUS).getTitle().toString());

		activity.onOptionsItemSelected(menu.findItem(R.id.preferences));
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onOptionsItemSelected(menu.findItem(R.id.aboutUS));
		assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void optionsMenuOpensPreferencesAndAbout() {
		assertOptionsMenuOpens(launch());
	}

	@Test
	public void aboutShowsItsTextWithTappableLinks() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TextView text = (TextView) about.findViewById(R.id.tvAbout);
		assertTrue(text.getText().toString().contains("Convict Conditioning"));
		assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
		// The spans come back in text order over the whole text, so the second one is the mail
		// link.
		URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
		assertEquals(2, links.length);
		assertEquals("mailto:feedback@tracker.example", links[1].getURL());
	}
}
