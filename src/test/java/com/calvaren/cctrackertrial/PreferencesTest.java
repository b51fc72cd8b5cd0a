/*
 * Opens the settings activity and drives it by tapping its rows, then checks the two stores it
 * writes, the default shared preferences and ConvConStorage, and how the main menu and workout
 * screen react to them. It also covers wiping the log and moving it out to and back in from a CSV
 * file in the public Downloads folder, with the storage state set through ShadowEnvironment before
 * each call. Confirmation dialogs are answered with their positive button, and the main looper is
 * idled after each tap so that work posted by the click is finished before anything is checked.
 */
package com.calvaren.cctrackertrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-22: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	/**
	 * DAY_OF_WEEK runs from 1 on Sunday to 7 on Saturday; it is the last part of each schedule key
	 * and, minus 1, the index into the first week's check boxes.
	 */
	static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

	static Preferences open() {
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	/**
	 * Holds the values set on the settings screen itself, such as the number of weeks and the
	 * current start week.
	 */
	static SharedPreferences settings() {
		return PreferenceManager.getDefaultSharedPreferences(TabsTest.context());
	}

	/**
	 * Holds what the app keeps for the main menu: steps, progress and the schedule flags.
	 */
	static SharedPreferences storage() {
		return TabsTest.context().getSharedPreferences("ConvConStorage", Context.MODE_PRIVATE);
	}

	/** Taps the preference's row in the settings list. */
	static void tap(Preferences prefs, String key) {
		// The list holds Preference objects, so the row is found by identity with the preference
		// for the key; failing when no row matches catches a key that is no longer on the screen.
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == prefs.findPreference(key)) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				TabsTest.idle();
				return;
			}
		}
		fail("no row for " + key);
	}

	static void confirm() {
		// Presses the positive button of the most recent alert dialog, so it must follow the tap
		// that opened that dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TabsTest.idle();
	}

	static boolean highlighted(int row) {
		// Launches a new main menu on each call, so the row shows the stores as they are at that
		// moment.
		return MainMenuTest.row(MainMenuTest.launch(), row).getBackground() instanceof ColorDrawable;
	}

	@Test
	public void settingsThatTheCodeReadsComeFromTheScreen() {
		Preferences prefs = open();
		// These four check boxes start checked, and the start delay starts at 3.
		for (String key : new String[] { "enableStopWatchAndRepCounter", "enableMaxRepSound", "useRestCountDown", "enableAutomaticCopyingOfReps" }) {
			assertTrue(((CheckBoxPreference) prefs.findPreference(key)).isChecked());
		}
		assertEquals("3", ((EditTextPreference) prefs.findPreference("prefStartDelay")).getText());
		ListPreference rest = (ListPreference) prefs.findPreference("restCountDown");
		for (CharSequence seconds : rest.getEntryValues()) {
			// parseInt throws on any entry that is not a whole number and fails the test, so every
			// rest choice can be read as seconds.
			Integer.parseInt(seconds.toString());
		}

		// The weeks setting: two weeks show two columns of the schedule grid.
		tap(prefs, "numberOfWeeks");
		// Item 1 is the second choice in the list, saved as the string "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TabsTest.idle();
		assertEquals("2", settings().getString("numberOfWeeks", "1"));
		tap(prefs, "schedulePushups");
		Dialog grid = ShadowDialog.getLatestDialog();
		// With two weeks the last box of week two is shown, and week three stays hidden.
		assertEquals(View.VISIBLE, grid.findViewById(R.id.checkBox_2_7).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.checkBox_3_1).getVisibility());

		// Turning the stopwatch off hides it on the workout screen.
		tap(prefs, "enableStopWatchAndRepCounter");
		assertFalse(settings().getBoolean("enableStopWatchAndRepCounter", true));
		// The workout screen is opened after the change, so it reads the setting while it starts.
		assertEquals(View.GONE, TabsTest.open(0).findViewById(R.id.llStartStopDate).getVisibility());
	}

	@Test
	public void currentWeekOfTheRotationIsSetWithMinusAndPlus() {
		// The weeks value is kept as a string; the flag marks week two of the rotation for today's
		// weekday.
		settings().edit().putString("numberOfWeeks", "3").commit();
		storage().edit().putBoolean("workoutScheduleBridge2" + TODAY, true).commit();
		// Before any current week is chosen, a week-two flag does not light up today's Bridges
		// row.
		assertFalse(highlighted(4));

		Preferences prefs = open();
		tap(prefs, "resetWeek");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The week dialog reuses the copy-reps layout and hides its rest countdown box.
		EditText week = (EditText) dialog.findViewById(R.id.etCopySetReps);
		assertEquals("1", week.getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.cbRestCountDown).getVisibility());
		// Minus at 1 stays at 1, and three pluses go 1, 2, 3, 3, so the value is held between 1
		// and the number of weeks.
		TabsTest.click(dialog, R.id.tvCopyMinus);
		assertEquals("1", week.getText().toString());
		for (int i = 0; i < 3; i++) {
			TabsTest.click(dialog, R.id.tvCopyPlus);
		}
		assertEquals("3", week.getText().toString());

		// 4 is over the 3 weeks set, so the entry is refused with a toast and the dialog stays
		// open.
		week.setText("4");
		TabsTest.click(dialog, R.id.bCopyToSetOK);
		assertEquals("Current week has to be between 1 and max weeks in schedule (currently: 3)", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		week.setText("2");
		TabsTest.click(dialog, R.id.bCopyToSetOK);
		assertFalse(dialog.isShowing());
		int thisWeek = new GregorianCalendar().get(Calendar.WEEK_OF_YEAR);
		// Choosing week 2 saves a start week one week before the current one, so today now falls
		// in week two and the Bridges row lights up.
		assertEquals(thisWeek - 1, settings().getInt("scheduleStartWeek", 0));
		assertTrue(highlighted(4));
	}

	@Test
	public void scheduleBoxesAreStoredAndHighlightTheMainMenu() {
		Preferences prefs = open();
		tap(prefs, "schedulePullups");
		Dialog grid = ShadowDialog.getLatestDialog();
		assertEquals("Pullups", shadowOf(grid).getTitle().toString());
		// With the default of one week, the boxes for week two are hidden.
		assertEquals(View.GONE, grid.findViewById(R.id.checkBox_2_1).getVisibility());
		int[] weekOne = { R.id.checkBox_1_1, R.id.checkBox_1_2, R.id.checkBox_1_3, R.id.checkBox_1_4, R.id.checkBox_1_5, R.id.checkBox_1_6, R.id.checkBox_1_7 };
		// Picks the first week's box for today's weekday.
		CheckBox today = (CheckBox) grid.findViewById(weekOne[TODAY - 1]);
		today.performClick();
		// A single tap stores the box at once under the PullUp key, with no OK needed, and the
		// menu row for Pullups lights up.
		assertTrue(storage().getBoolean("workoutSchedulePullUp1" + TODAY, false));
		assertTrue(highlighted(2));

		tap(prefs, "schedulePullups");
		// Reopening the grid reads the stored box back; the Handstand grid has its own keys, so
		// the same box there stays clear.
		assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(weekOne[TODAY - 1])).isChecked());
		tap(prefs, "scheduleHandstand");
		assertFalse(((CheckBox) ShadowDialog.getLatestDialog().findViewById(weekOne[TODAY - 1])).isChecked());
	}

	@Test
	public void deleteDatabaseRemovesEveryLogAfterConfirming() {
		// The row is written and the connection closed before the settings screen opens.
		TabsTest.storeWorkout("Bridge", 2025, 5, 1, "Short Bridges", 1, 10, 10, 10);
		Preferences prefs = open();
		tap(prefs, "deleteDB");
		confirm();
		assertEquals("DataBase deleted", ShadowToast.getTextOfLatestToast());
		// The settings activity serves as the Context for a new helper on the same database.
		ConvictConDatabase db = new ConvictConDatabase(prefs).open();
		assertEquals("", db.getData("Bridge"));
		db.close();
	}

	/**
	 * Marks external storage as mounted and creates the Downloads folder, which may not exist yet
	 * in the test file system.
	 */
	static File downloads() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return dir;
	}

	@Test
	public void exportWritesEveryGroupsLogToDownloads() throws Exception {
		File csv = new File(downloads(), "cctracker.csv");
		TabsTest.storeWorkout("PushUp", 2025, 3, 14, "Wall PushUps", 1, 50, 50, 45);
		TabsTest.storeWorkout("HandStandPushUp", 2025, 4, 2, "Crow Stands", 2, 30, 0, 0);
		Preferences prefs = open();
		tap(prefs, "exportDB");
		confirm();

		// A header plus one line per stored row, PushUp before HandStandPushUp; every field is
		// quoted, the date is month/day/year and the step and sets are padded to two digits.
		List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		assertEquals(3, lines.size());
		assertEquals("\"Big6 Group\",\"Date\",\"StepNr\",\"Exercise Name\",\"Set1\",\"Set2\",\"Set3\"", lines.get(0));
		assertEquals("\"PushUp\",\"03/14/2025\",\"01\",\"Wall PushUps\",\"50\",\"50\",\"45\"", lines.get(1));
		assertEquals("\"HandStandPushUp\",\"04/02/2025\",\"02\",\"Crow Stands\",\"30\",\"00\",\"00\"", lines.get(2));
		// The toast gives the full path of the file written.
		assertEquals("File saved as:\n" + csv.getParentFile() + "/cctracker.csv", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importReportsNewUpdatedAndBadLinesAndRebuildsTheMenuProgress() throws Exception {
		File csv = new File(downloads(), "cctracker.csv");
		TabsTest.storeWorkout("PullUp", 2025, 6, 1, "Full PullUps", 5, 1, 1, 1);
		// The header is quoted and the data lines are not. The PushUp line has no stored row and
		// is new, the PullUp line matches the stored row for the same day and exercise and updates
		// it, and the Squat line has x for set 1 and is rejected.
		Files.write(csv.toPath(), ("\"Big6 Group\",\"Date\",\"StepNr\",\"Exercise Name\",\"Set1\",\"Set2\",\"Set3\"\n"
				+ "PushUp,03/14/2025,04,Half PushUps,25,20,0\n"
				+ "PullUp,06/01/2025,05,Full PullUps,10,9,0\n"
				+ "Squat,03/14/2025,02,JackKnife Squats,x,1,1\n").getBytes(StandardCharsets.UTF_8));
		Preferences prefs = open();
		tap(prefs, "importDB");
		confirm();

		// The bad line is reported with its commas taken out.
		assertTrue(ShadowToast.showedToast("Problem in Line:\nSquat03/14/202502JackKnife Squatsx11"));
		// Total counts only the lines taken in: 1 new plus 1 updated is 2, with the bad line
		// listed apart as an error.
		assertEquals("Data imported.\n\nNew: 1\nUpdated: 1\nTotal: 2\n\nErrors: 1", ShadowToast.getTextOfLatestToast());
		ConvictConDatabase db = new ConvictConDatabase(prefs).open();
		assertEquals("2025 03 14 Half PushUps 25 20 00 \n", db.getData("PushUp"));
		assertEquals("2025 06 01 Full PullUps 10 09 00 \n", db.getData("PullUp"));
		assertEquals("", db.getData("Squat"));
		db.close();

		// The menu values are rebuilt from the log: PushUps at step 4 with 25 + 20 + 0 = 45 out of
		// 50, kept under the group key as the zero-based index 3; Pullups with 10 + 9 + 0 = 19 out
		// of 20; Squats, with no rows, back at 0 out of 150 on step 1.
		assertEquals(45, storage().getInt("PushUpProgress", 0));
		assertEquals(50, storage().getInt("PushUpOutOf", 0));
		assertEquals(4, storage().getInt("PushUpStep", 0));
		assertEquals(3, storage().getInt("PushUp", 0));
		assertEquals(19, storage().getInt("PullUpProgress", 0));
		assertEquals(20, storage().getInt("PullUpOutOf", 0));
		assertEquals(0, storage().getInt("SquatProgress", -1));
		assertEquals(150, storage().getInt("SquatOutOf", 0));
		assertEquals(1, storage().getInt("SquatStep", 0));
		// A new main menu shows the rebuilt PushUps progress straight away.
		assertEquals("45/50", MainMenuTest.text(MainMenuTest.row(MainMenuTest.launch(), 0), R.id.tvProgressNr));
	}

	@Test
	public void importWithoutTheFileSaysSo() {
		// The folder exists and storage is mounted but no file is written, so the import finds
		// nothing to read.
		downloads();
		tap(open(), "importDB");
		confirm();
		assertEquals("File not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportAndImportNeedMountedStorage() {
		// With storage unmounted both actions stop with a toast; the import one starts with its
		// own failure line.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Preferences prefs = open();
		tap(prefs, "exportDB");
		confirm();
		assertEquals("External Storage cannot be accessed.", ShadowToast.getTextOfLatestToast());
		tap(prefs, "importDB");
		confirm();
		assertEquals("Import Failed!\nExternal Storage cannot be accessed.", ShadowToast.getTextOfLatestToast());
	}
}
