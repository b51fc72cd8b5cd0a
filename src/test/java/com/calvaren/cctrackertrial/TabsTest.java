/*
 * Drives the workout screen through Robolectric as a user would: it taps views, answers dialogs
 * and moves the main looper's clock forward to run the stopwatch, rep counter and rest countdown.
 * Helpers set up what the screen reads when it starts, the zero-based step per group in
 * ConvConStorage and log rows through the database helper, and read back what it wrote, including
 * the sounds recorded on the shadow of its sound pool. The group index sent under the extra "0"
 * follows the main menu order, from 0 for Pushups to 5 for Handstand PushUps. Timed tests rely on
 * the paused looper, where time moves only when idleFor is called and due callbacks then run in
 * order.
 */
package com.calvaren.cctrackertrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6-16: the workout screen and its log, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static final Calendar TODAY = Calendar.getInstance();
	/**
	 * TODAY is read once when the class loads, so YEAR, MONTH (one-based, since Calendar counts
	 * months from 0) and DAY match the day the screen opens on, unless a run crosses midnight.
	 */
	static final int YEAR = TODAY.get(Calendar.YEAR), MONTH = TODAY.get(Calendar.MONTH) + 1, DAY = TODAY.get(Calendar.DAY_OF_MONTH);

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores the step (zero-based) that the workout screen opens a group on. */
	static void storeStep(String table, int stepIndex) {
		// The index is zero-based, so 3 is shown as step 4.
		context().getSharedPreferences("ConvConStorage", Context.MODE_PRIVATE).edit().putInt(table, stepIndex).commit();
	}

	static void storeWorkout(String table, int year, int month, int day, String exercise, int nr, int s1, int s2, int s3) {
		ConvictConDatabase db = new ConvictConDatabase(context()).open();
		db.createEntry(table, year, month, day, exercise, nr, s1, s2, s3);
		db.close();
	}

	static ActivityController<Tabs> start(int group) {
		// The group is boxed so the screen reads back the same serializable extra the main menu
		// sends.
		Intent intent = new Intent(context(), Tabs.class).putExtra("0", Integer.valueOf(group));
		return Robolectric.buildActivity(Tabs.class, intent).setup();
	}

	static Tabs open(int group) {
		return start(group).get();
	}

	static void idle() {
		// Runs the tasks already due on the main looper without moving its clock; idleFor moves
		// the clock and also runs the delayed tasks that fall due.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Idling after each click lets handlers that post work finish before the next check.
	 */
	static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	static void click(Tabs tabs, int id) {
		click(tabs.getWindow().getDecorView(), id);
	}

	/**
	 * A dialog has its own window, so its views are looked up from the dialog's decor view rather
	 * than the activity's.
	 */
	static void click(Dialog dialog, int id) {
		click(dialog.getWindow().getDecorView(), id);
	}

	static TextView view(Tabs tabs, int id) {
		return (TextView) tabs.findViewById(id);
	}

	static String text(Tabs tabs, int id) {
		return view(tabs, id).getText().toString();
	}

	static void pick(int item) {
		// Clicks an entry in the list of the most recent alert dialog, so it must follow the tap
		// that opened that list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	/** Taps a set and enters a value in its dialog, with or without the rest countdown. */
	static Dialog enterSet(Tabs tabs, int setId, String value, boolean countDown) {
		// button1 is the dialog's OK; the check box decides whether saving the set also starts the
		// rest countdown.
		click(tabs, setId);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etDialogSetReps)).setText(value);
		((CheckBox) dialog.findViewById(R.id.cbRestCountDown)).setChecked(countDown);
		click(dialog, R.id.button1);
		return dialog;
	}

	static int rows(String table, String exercise, int year, int month, int day) {
		ConvictConDatabase db = new ConvictConDatabase(context()).open();
		// Only 0 or 1 can come back, since queryByDate tells whether a matching row exists and not
		// how many.
		int n = db.queryByDate(table, year, month, day, exercise) ? 1 : 0;
		db.close();
		return n;
	}

	static int played(Tabs tabs, int rawId) {
		// Counts the plays of one raw sound through the screen's sound pool since it was created
		// or since clearPlayed.
		return shadowOf(tabs.sp).getResourcePlaybacks(rawId).size();
	}

	static int buttonImage(Tabs tabs) {
		// The resource the start button's image was made from tells whether the start or the stop
		// icon is shown.
		return shadowOf(((ImageView) tabs.findViewById(R.id.iStartButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosingAGroupShowsItsSavedStepStandardsSetsAndLog() {
		// Pullups is saved at index 3 while the screen opens on Pushups, so the step is checked as
		// it is read when the group changes.
		storeStep("PullUp", 3);
		Tabs tabs = open(0);
		assertEquals("Pushups", text(tabs, R.id.tvExerciseGroup));

		click(tabs, R.id.tvExerciseGroup);
		assertEquals("Big 6:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Item 2 is Pullups; its step 4 has two sets, so the third set is hidden.
		pick(2);
		assertEquals("Pullups", text(tabs, R.id.tvExerciseGroup));
		assertEquals("Half PullUps", text(tabs, R.id.tvExerciseName));
		assertEquals("[Step 4]", text(tabs, R.id.tvExerciseNr));
		assertEquals("2 x 11", text(tabs, R.id.tvIntermediateStandardValues));
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvSet3Reps).getVisibility());
		assertEquals("Pullups", text(tabs, R.id.tvViewLogExerciseGroup));

		// The log tab's group name opens the same choice.
		click(tabs, R.id.tvViewLogExerciseGroup);
		// The log tab's choice changes the workout tab too: item 5 opens Handstand PushUps on its
		// first step.
		pick(5);
		assertEquals("Handstand PushUps", text(tabs, R.id.tvViewLogExerciseGroup));
		assertEquals("Wall HeadStands", text(tabs, R.id.tvExerciseName));
	}

	@Test
	public void choosingAStepShowsItAndSavesItForTheGroup() {
		Tabs tabs = open(0);
		click(tabs, R.id.tvExerciseName);
		assertEquals("Pick an Exercise", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Item 4 is step 5, two sets of 20; a second screen opened afterwards also shows step 5,
		// so the choice was saved for the group.
		pick(4);
		assertEquals("Full PushUps", text(tabs, R.id.tvExerciseName));
		assertEquals("[Step 5]", text(tabs, R.id.tvExerciseNr));
		assertEquals("2 x 20", text(tabs, R.id.tvProgressionStandardValues));
		assertEquals(View.VISIBLE, view(tabs, R.id.tvSet2Reps).getVisibility());
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvSet3Reps).getVisibility());
		assertEquals("[Step 5]", text(open(0), R.id.tvExerciseNr));

		// The step number opens the same list; step 1 has three sets, so the third set shows
		// again.
		click(tabs, R.id.tvExerciseNr);
		pick(0);
		assertEquals(View.VISIBLE, view(tabs, R.id.tvSet3Reps).getVisibility());
	}

	@Test
	public void handstandHoldStepsAreTimedSingleSetsInSeconds() {
		Tabs tabs = open(5);
		click(tabs, R.id.rlExerciseName);
		// Item 2 is a hold timed in seconds: a single set, no rep counter, and the set dialog asks
		// for seconds.
		pick(2);
		assertEquals("Wall HandStands", text(tabs, R.id.tvExerciseName));
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvSet2Reps).getVisibility());
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvSet3Reps).getVisibility());
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvRepCounter).getVisibility());
		click(tabs, R.id.tvSet1Reps);
		assertEquals("Sec", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogRep)).getText().toString());

		click(tabs, R.id.tvExerciseName);
		// Item 3 goes back to a step counted in reps with more than one set.
		pick(3);
		assertEquals(View.VISIBLE, view(tabs, R.id.tvSet2Reps).getVisibility());
		assertEquals(View.VISIBLE, view(tabs, R.id.tvRepCounter).getVisibility());
		click(tabs, R.id.tvSet1Reps);
		assertEquals("Reps", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogRep)).getText().toString());
	}

	@Test
	public void choosingADateShowsTheSetsStoredForItElseZeros() {
		// The row is for a past day while the screen opens on today, so the sets start at 0.
		storeWorkout("PushUp", 2025, 3, 14, "Wall PushUps", 1, 20, 15, 10);
		Tabs tabs = open(0);
		assertEquals("0", text(tabs, R.id.tvSet1Reps));

		click(tabs, R.id.tvDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker counts months from 0, so 2 is March; the label shows the month name and
		// the day on two lines.
		picker.updateDate(2025, 2, 14);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("March\n14", text(tabs, R.id.tvDate));
		assertEquals("20", text(tabs, R.id.tvSet1Reps));
		assertEquals("15", text(tabs, R.id.tvSet2Reps));
		assertEquals("10", text(tabs, R.id.tvSet3Reps));

		click(tabs, R.id.tvDate);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The next day has no row, so all the sets go back to 0.
		picker.updateDate(2025, 2, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0", text(tabs, R.id.tvSet1Reps));
		assertEquals("0", text(tabs, R.id.tvSet3Reps));
	}

	@Test
	public void enteringASetIgnoresAnEmptyInput() {
		Tabs tabs = open(0);
		// An empty entry leaves the dialog open and the set as it was.
		Dialog dialog = enterSet(tabs, R.id.tvSet2Reps, "", false);
		assertTrue(dialog.isShowing());
		assertEquals("0", text(tabs, R.id.tvSet2Reps));

		// A number closes the dialog and shows on the set.
		dialog = enterSet(tabs, R.id.tvSet2Reps, "8", false);
		assertFalse(dialog.isShowing());
		assertEquals("8", text(tabs, R.id.tvSet2Reps));
	}

	@Test
	public void loggingInsertsThenUpdatesAndStoresTheMenuProgress() {
		// Group 2 is Pullups on step 1. The first log inserts a row and uses one of the ten trial
		// logs; the second log on the same day and exercise updates that row.
		Tabs tabs = open(2);
		enterSet(tabs, R.id.tvSet1Reps, "30", false);
		enterSet(tabs, R.id.tvSet2Reps, "25", false);
		click(tabs, R.id.bLogWorkout);
		assertEquals("Workout Saved!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("You can log 9 more workouts, before the trial expires."));

		enterSet(tabs, R.id.tvSet3Reps, "20", false);
		click(tabs, R.id.bLogWorkout);
		assertEquals("Workout Updated!", ShadowToast.getTextOfLatestToast());
		ConvictConDatabase db = new ConvictConDatabase(context()).open();
		assertEquals(String.format("%04d %02d %02d Vertical Pulls 30 25 20 \n", YEAR, MONTH, DAY), db.getData("PullUp"));
		db.close();

		Context c = context();
		// Progress is the sum of the sets, 30 + 25 + 20 = 75, out of 120 for step 1; the step is
		// kept here as 1, not as an index.
		assertEquals(75, c.getSharedPreferences("ConvConStorage", 0).getInt("PullUpProgress", 0));
		assertEquals(120, c.getSharedPreferences("ConvConStorage", 0).getInt("PullUpOutOf", 0));
		assertEquals(1, c.getSharedPreferences("ConvConStorage", 0).getInt("PullUpStep", 0));
		assertEquals("75/120", MainMenuTest.text(MainMenuTest.row(MainMenuTest.launch(), 2), R.id.tvProgressNr));
		// The update left a single row, so the log list shows one entry.
		assertEquals(1, ((ListView) tabs.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void aFirstSetOfZeroIsRefused() {
		Tabs tabs = open(0);
		// Set 1 stays at 0 while set 2 has 12, so the save is refused before any row is written or
		// the trial count moves.
		enterSet(tabs, R.id.tvSet2Reps, "12", false);
		click(tabs, R.id.bLogWorkout);
		assertEquals("Please enter data in your first set before trying to save.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows("PushUp", "Wall PushUps", YEAR, MONTH, DAY));
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(context()).getInt("trialLogCounter", 0));
	}

	@Test
	public void afterTenLogsTheTrialSavesNothingAndOffersThePurchase() {
		Tabs tabs = open(0);
		// All ten logs are the same day and step, so one row is updated each time, yet every save
		// uses one trial log and the tenth leaves 0.
		for (int i = 1; i <= 10; i++) {
			enterSet(tabs, R.id.tvSet1Reps, Integer.toString(i), false);
			click(tabs, R.id.bLogWorkout);
		}
		assertTrue(ShadowToast.showedToast("You can log 0 more workouts, before the trial expires."));

		click(tabs, R.id.tvExerciseName);
		// Item 1 is step 2; past the limit this save writes no row, and the group's step stays at
		// the 1 from the earlier logs.
		pick(1);
		enterSet(tabs, R.id.tvSet1Reps, "40", false);
		click(tabs, R.id.bLogWorkout);
		assertEquals(0, rows("PushUp", "Incline PushUps", YEAR, MONTH, DAY));
		assertEquals(1, context().getSharedPreferences("ConvConStorage", 0).getInt("PushUpStep", 0));

		AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(purchase.isShowing());
		assertTrue(shadowOf(purchase).getMessage().toString().contains("purchase the full version"));
		// The positive button opens the store page of the full version's package.
		purchase.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(tabs).getNextStartedActivity();
		assertEquals("market://details?id=com.calvaren.cctracker", store.getDataString());
	}

	@Test
	public void deletingTheShownWorkoutAsksFirst() {
		// The row is for today, so the screen shows its sets as soon as it opens.
		storeWorkout("Squat", YEAR, MONTH, DAY, "ShoulderStand Squats", 1, 40, 30, 20);
		Tabs tabs = open(1);
		assertEquals("40", text(tabs, R.id.tvSet1Reps));

		click(tabs, R.id.bDeleteEntry);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancel leaves the row in place.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(1, rows("Squat", "ShoulderStand Squats", YEAR, MONTH, DAY));

		click(tabs, R.id.bDeleteEntry);
		// Confirming deletes the row, clears the sets shown and reports it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows("Squat", "ShoulderStand Squats", YEAR, MONTH, DAY));
		assertEquals("0", text(tabs, R.id.tvSet1Reps));
		assertEquals("Workout deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void standardsDrawerShowsTheStepsStandardsAndEliteAtStepTen() {
		Tabs tabs = open(2);
		// Pullups step 1 shows its beginner, intermediate and progression standards.
		assertEquals("1 x 10", text(tabs, R.id.tvBeginnerStandardValues));
		assertEquals("2 x 20", text(tabs, R.id.tvIntermediateStandardValues));
		assertEquals("Progression:", text(tabs, R.id.tvProgressionStandard));
		assertEquals("3 x 40", text(tabs, R.id.tvProgressionStandardValues));

		click(tabs, R.id.tvExerciseName);
		// Item 9 is step 10, where the last standard is labelled Elite.
		pick(9);
		assertEquals("Elite:", text(tabs, R.id.tvProgressionStandard));
		assertEquals("2 x 6", text(tabs, R.id.tvProgressionStandardValues));

		SlidingDrawer drawer = (SlidingDrawer) tabs.findViewById(R.id.sdStandards);
		drawer.open();
		// Tapping the drawer's content closes it.
		click(tabs, R.id.rlStandards);
		assertFalse(drawer.isOpened());
	}

	@Test
	public void stopwatchCountsRepsWithBeepsRingsAtTheGoalAndCopiesTheReps() {
		// The start button switches to the stop icon at once.
		storeStep("HandStandPushUp", 9); // progression 2 x 5
		Tabs tabs = open(5);
		click(tabs, R.id.iStartButton);
		assertEquals(R.drawable.ic_button_stop, buttonImage(tabs));
		// 2.5 s into the 3 s start delay two pre-roll beeps have played and no rep is counted yet.
		idleFor(2500);
		assertEquals(2, played(tabs, R.raw.beep1)); // pre-roll of the 3 s start delay
		assertEquals("0", text(tabs, R.id.tvRepCounter));

		// Down 2 s, pause 1 s, up 2 s: a rep every 5 s from the end of the delay.
		idleFor(28100 - 2500);
		// 28.1 s is the 3 s delay plus 5 reps of 5 s, with 100 ms for the last callback; reaching
		// the goal of 5 rings the bell once, and the other counts follow from the same timing.
		assertEquals("5", text(tabs, R.id.tvRepCounter));
		assertEquals(2, played(tabs, R.raw.start_double));
		assertEquals(5, played(tabs, R.raw.beep2));
		assertEquals(7, played(tabs, R.raw.beep1));
		assertEquals(4, played(tabs, R.raw.beep3));
		assertEquals(1, played(tabs, R.raw.smallbell));

		idleFor(2000);
		click(tabs, R.id.iStartButton);
		// Stopped at 30.1 s, the watch counts from the end of the delay: 30.1 - 3 = 27.1, shown as
		// 00:27.
		assertEquals("00:27", text(tabs, R.id.tvStopWatch));
		assertEquals(1, played(tabs, R.raw.stop_double));
		assertEquals(R.drawable.ic_button_start, buttonImage(tabs));

		// Stopping opens a copy dialog filled with the 5 reps; plus, plus, minus makes 6, which OK
		// puts into set 1.
		Dialog copy = ShadowDialog.getLatestDialog();
		EditText reps = (EditText) copy.findViewById(R.id.etCopySetReps);
		assertEquals("5", reps.getText().toString());
		click(copy, R.id.tvCopyPlus);
		click(copy, R.id.tvCopyPlus);
		click(copy, R.id.tvCopyMinus);
		click(copy, R.id.bCopyToSetOK);
		assertEquals("6", text(tabs, R.id.tvSet1Reps));
	}

	@Test
	public void handstandHoldBeepsAtItsStandardsAndCopiesTheSeconds() {
		storeStep("HandStandPushUp", 2); // wall handstands: 30 s, 1 min, 2 min
		Tabs tabs = open(5);
		click(tabs, R.id.iStartButton);
		// 3.1 s is just past the start delay; clearing the played sounds makes the later counts
		// start from 0.
		idleFor(3100);
		shadowOf(tabs.sp).clearPlayed();
		idleFor(30000);
		// Each standard sounds once as the hold passes it: at 30 s, at 60 s, and the bell at 2
		// min.
		assertEquals(1, played(tabs, R.raw.beep1));
		idleFor(30000);
		assertEquals(1, played(tabs, R.raw.beep2));
		idleFor(61000);
		assertEquals(1, played(tabs, R.raw.smallbell));
		click(tabs, R.id.iStartButton);
		// The hold lasted 121 s, shown as 02:01 and offered to copy as 121 seconds.
		assertEquals("02:01", text(tabs, R.id.tvStopWatch));

		Dialog copy = ShadowDialog.getLatestDialog();
		assertEquals("121", ((EditText) copy.findViewById(R.id.etCopySetReps)).getText().toString());
		click(copy, R.id.bCopyToSetOK);
		assertEquals("121", text(tabs, R.id.tvSet1Reps));
	}

	@Test
	public void stoppingInThePreRollOrWithCopyingOffOffersNoCopy() {
		Tabs tabs = open(0);
		Dialog before = ShadowDialog.getLatestDialog();
		click(tabs, R.id.iStartButton);
		// Stopped at 1.5 s, still inside the delay, so the watch shows 00:00 and no copy dialog
		// opens.
		idleFor(1500);
		click(tabs, R.id.iStartButton);
		assertEquals("00:00", text(tabs, R.id.tvStopWatch));
		assertTrue(ShadowDialog.getLatestDialog() == before);

		// The setting is changed after the screen opened, so it is read when the watch stops.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("enableAutomaticCopyingOfReps", false).commit();
		click(tabs, R.id.iStartButton);
		// 9 s is the 3 s delay plus 6 s, which holds one 5 s rep, so the counter shows 1 and the
		// watch 00:06 with no copy dialog.
		idleFor(9000);
		click(tabs, R.id.iStartButton);
		assertEquals("00:06", text(tabs, R.id.tvStopWatch));
		assertEquals("1", text(tabs, R.id.tvRepCounter));
		assertTrue(ShadowDialog.getLatestDialog() == before);
	}

	@Test
	public void repTimerSettingsRefuseEmptyValuesAndAZeroDownTime() {
		Tabs tabs = open(0);
		click(tabs, R.id.tvStopWatch);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText down = (EditText) dialog.findViewById(R.id.etDownTime);
		EditText pause = (EditText) dialog.findViewById(R.id.etPauseTime);
		// The screen starts with 2 s down and 1 s pause.
		assertEquals("2", down.getText().toString());
		assertEquals("1", pause.getText().toString());

		pause.setText("");
		// An empty field is refused; a pause of 0 is allowed, but a down time of 0 is not and the
		// dialog stays open.
		click(dialog, R.id.button1);
		assertEquals("Please enter values for each interval.", ShadowToast.getTextOfLatestToast());
		pause.setText("0");
		down.setText("0");
		click(dialog, R.id.button1);
		assertEquals("Up/Down cannot be 0.", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		down.setText("1");
		click(dialog, R.id.button1);
		assertFalse(dialog.isShowing());
		// The accepted time is saved per group, under downTime followed by the table name.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context()).getInt("downTimePushUp", 0));

		// Down 1 s, no pause, up 1 s: the first rep is done 2 s after the start delay.
		click(tabs, R.id.iStartButton);
		// 5.1 s is the 3 s delay plus 2 s for the rep, with 100 ms for its callback.
		idleFor(5100);
		assertEquals("1", text(tabs, R.id.tvRepCounter));
		click(tabs, R.id.iStartButton);

		click(tabs, R.id.tvStopWatch);
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.cbRepTimer)).setChecked(false);
		// Turning the rep timer off disables its fields, and after OK the rep counter is hidden.
		assertFalse(dialog.findViewById(R.id.etDownTime).isEnabled());
		click(dialog, R.id.button1);
		assertEquals(View.INVISIBLE, view(tabs, R.id.tvRepCounter).getVisibility());
	}

	@Test
	public void restCountdownRunsDownBeepsAndIsStoppedByTheStartButton() {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("restCountDown", "90").commit();
		Tabs tabs = open(0);
		enterSet(tabs, R.id.tvSet1Reps, "10", true);
		// The 90 s rest is shown as 01:30 and drops to 01:29 after 1 s, while the start button
		// shows the stop icon.
		assertEquals("01:30", text(tabs, R.id.tvStopWatch));
		idleFor(1000);
		assertEquals("01:29", text(tabs, R.id.tvStopWatch));
		assertEquals(R.drawable.ic_button_stop, buttonImage(tabs));

		// The start button ends the countdown at once: 00:00, a stop sound, and no change as more
		// time passes.
		click(tabs, R.id.iStartButton);
		assertEquals("00:00", text(tabs, R.id.tvStopWatch));
		assertEquals(R.drawable.ic_button_start, buttonImage(tabs));
		assertEquals(1, played(tabs, R.raw.stop_double));
		idleFor(5000);
		assertEquals("00:00", text(tabs, R.id.tvStopWatch));

		enterSet(tabs, R.id.tvSet2Reps, "8", true);
		// Left alone, the countdown ends on its own after 90 s with a second stop sound and the
		// start icon back.
		idleFor(91000);
		assertEquals("00:00", text(tabs, R.id.tvStopWatch));
		assertEquals(2, played(tabs, R.raw.stop_double));
		assertEquals(R.drawable.ic_button_start, buttonImage(tabs));
	}

	@Test
	public void aNewSetReplacesTheRunningRestCountdownAndPausingEndsIt() {
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("restCountDown", "90").commit();
		// The controller is kept so the activity can be paused later.
		ActivityController<Tabs> controller = start(0);
		Tabs tabs = controller.get();
		enterSet(tabs, R.id.tvSet1Reps, "10", true);
		idleFor(1000);
		// A second set starts a new countdown in place of the running one; a single start-button
		// tap ends it, and 2 s later nothing runs and the wake lock is released.
		enterSet(tabs, R.id.tvSet2Reps, "8", true);
		click(tabs, R.id.iStartButton);
		idleFor(2000);
		assertEquals("00:00", text(tabs, R.id.tvStopWatch));
		assertFalse(tabs.restCountDownIsRunning);
		assertFalse(tabs.wakelock.isHeld());

		enterSet(tabs, R.id.tvSet1Reps, "12", true);
		// A running countdown holds the wake lock; pausing the activity ends the countdown,
		// releases the lock and resets the button.
		assertTrue(tabs.wakelock.isHeld());
		controller.pause();
		assertFalse(tabs.restCountDownIsRunning);
		assertFalse(tabs.wakelock.isHeld());
		assertEquals(R.drawable.ic_button_start, buttonImage(tabs));
	}

	@Test
	public void logListShowsNewestFirstWithMonthNameDayStepAndNonZeroSets() {
		storeWorkout("LegRaise", 2025, 3, 14, "Knee Tucks", 1, 20, 0, 0);
		storeWorkout("LegRaise", 2025, 11, 2, "Flat Bent Leg Raises", 3, 30, 25, 20);
		Tabs tabs = open(3);
		ListView list = (ListView) tabs.findViewById(android.R.id.list);
		// The later day is stored second but listed first, as the log shows newest first.
		assertEquals(2, list.getAdapter().getCount());

		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("November", ((TextView) newest.findViewById(R.id.tvMonth)).getText().toString());
		assertEquals("[Step 3]", ((TextView) newest.findViewById(R.id.tvExerciseStep)).getText().toString());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.tvSet3).getVisibility());

		View oldest = list.getAdapter().getView(1, null, list);
		assertEquals("March", ((TextView) oldest.findViewById(R.id.tvMonth)).getText().toString());
		assertEquals("14", ((TextView) oldest.findViewById(R.id.tvDay)).getText().toString());
		assertEquals("20", ((TextView) oldest.findViewById(R.id.tvSet1)).getText().toString());
		assertEquals(View.INVISIBLE, oldest.findViewById(R.id.tvSet2).getVisibility());
		// Sets of 0 are hidden in a row.
		assertEquals(View.INVISIBLE, oldest.findViewById(R.id.tvSet3).getVisibility());

		// Reusing the oldest row's view for the newest entry shows sets 2 and 3 again, so a
		// recycled row must have its visibility reset.
		View reused = list.getAdapter().getView(0, oldest, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tvSet2).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tvSet3).getVisibility());
	}

	@Test
	public void workoutScreenOptionsMenuOpensPreferencesAndAbout() {
		// Uses the same check as the main menu, so the workout screen's menu opens the same two
		// screens.
		MainMenuTest.assertOptionsMenuOpens(open(0));
	}
}
