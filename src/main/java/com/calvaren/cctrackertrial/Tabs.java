/*
 * Runs a two-tab workout screen: the first tab records up to three sets for the chosen exercise
 * group, step and date, and the second lists that group's logged rows from its database table. The
 * group index groupNumber drives almost everything: it picks the table name, the exercise list,
 * the standards arrays, the icon and the per-group timer preferences, so each path that changes it
 * must reload those pieces in order. A stopwatch run by mHandler counts a start delay, beeps
 * through the down, pause and up phases of each rep and counts reps; on stop it can offer to copy
 * the result into the next empty set. A CountDownTimer gives a rest period between sets, and a
 * wake lock is held while either timer runs. Dates are kept as mYear, a 1-based mMonth and mDay,
 * and together with the exercise name they key every lookup, insert, update and delete.
 */
package com.calvaren.cctrackertrial;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Tabs extends TabActivity implements OnClickListener {

	/**
	 * Name of the private preferences file that initialize opens as lastWorkoutPref, separate from
	 * the default preferences held in sharedPrefs.
	 */
	public static final String FILENAME = "ConvConStorage";

	/**
	 * Intent extra key for the starting group index, read as a serializable Integer in onCreate;
	 * when the extra is absent, group 0 is used.
	 */
	public static final String GROUP_ID = "0";

	/**
	 * Table names from resources, indexed by groupNumber; each name is also the suffix of the
	 * per-group timer preference keys and the key of the saved step in lastWorkoutPref.
	 */
	private static String[] TABLENAMES;
	/**
	 * Display names of the groups, indexed the same way as TABLENAMES and used as the items of the
	 * group picker.
	 */
	private String[] exerciseGroupNames;

	SharedPreferences lastWorkoutPref;

	/**
	 * Cursor columns that SimpleCursorAdapter maps by position onto the six row views in
	 * fillListView; the ViewBinder there switches on the cursor's own column index, so it depends
	 * on the column order that getDataCursor returns.
	 */
	private final static String[] FIELDS = { "month", "day", "exerciseNr", "set1", "set2", "set3" };

	ConvictConDatabase convictConDatabase;

	/**
	 * Current log cursor; fillListView stops managing and closes it before it replaces it with a
	 * new one.
	 */
	Cursor data;

	private SimpleCursorAdapter dataSource;

	Button logWorkout, deleteEntry;

	TextView exerciseNrTV;

	TextView progressionTextView;

	Typeface tfMainFont, tfExercise, tfExerciseGroup, tfStepText;

	TextView set1, set2, set3, workoutDate, exerciseGroup, exerciseName, beginnerStandard, intermediateStandard, progressionStandard, repCounter, repCounterText;

	TextView groupName, exerciseGroupDisplay;

	RelativeLayout rlStandards, rlExerciseName;

	SlidingDrawer sdProgressStds;

	/**
	 * Name of the selected exercise; together with the date it identifies the database row to
	 * query, update or delete.
	 */
	private String currentExerciseName;

	/**
	 * Selected step, counted from 1; arrays of steps are read at currentExerciseNr - 1.
	 */
	private int currentExerciseNr;

	/**
	 * Workout date; mMonth runs 1 to 12, unlike Calendar and DatePicker, which both count months
	 * from 0.
	 */
	private int mDay, mMonth, mYear;

	/**
	 * Month names read at mMonth - 1 for the date view and at the stored month - 1 for log rows.
	 */
	private String[] sMonthName;

	ImageView bStartButton;

	SoundPool sp;

	/**
	 * Sample IDs returned by SoundPool.load; before each play the code checks an ID against 0.
	 */
	private int startBeep, stopBeep, beep1, beep2, beep3;

	TextView tvStopWatch;

	private int smallbell = 0;

	/**
	 * Whether a bell marks the last rep of the progression standard; onResume reloads it from
	 * preferences.
	 */
	private boolean bMaxRepsSound;

	/**
	 * Per-step numbers for the group; logWorkout stores the entry for the current step as the
	 * OutOf value.
	 */
	private int[] currentProgressStandard;

	private String[] currentExercises;

	SharedPreferences sharedPrefs;

	PowerManager pm;

	WakeLock wakelock;

	// interval information
	private int iStartDelay = 2;

	/**
	 * iSeconds is the total elapsed time including the start delay, and iSetTime is that minus
	 * iStartDelay; the minute and second fields format the display and are also reused by the rest
	 * countdown.
	 */
	private int iSeconds, iSetTime, iSetMinutes, iSetSeconds;

	/**
	 * Next elapsed second at which a pre-roll beep plays; it starts at 1 because second 0 is
	 * marked by the start sound, and it is reset to 1 on stop.
	 */
	private int iNextSecondPre = 1;

	/**
	 * Next set second to process; because the update loop polls about ten times a second, this
	 * guard makes each second's display and beeps happen only once.
	 */
	private int iNextSecondStopWatch = 0;

	/**
	 * True between a start press and the matching stop; onPause checks it to decide whether to
	 * stop the stopwatch and release the wake lock.
	 */
	private boolean bStopWatchIsRunning = false;

	/**
	 * Cached copy of the preference that enables the copy-to-set dialog, reread in each
	 * askToCopyToSets call.
	 */
	private boolean bAskToCopyReps = true;

	/**
	 * Message codes handled by mHandler; the start and stop codes come from the start button and
	 * onPause, and the update code reposts itself every REFRESH_RATE ms.
	 */
	private final int MSG_START_TIMER = 0;

	private final int MSG_STOP_TIMER = 1;

	private final int MSG_UPDATE_TIMER = 2;

	/**
	 * Lengths in seconds of the down, pause and up phases of one rep; their sum is the rep length
	 * used by beepIntervals.
	 */
	private int iTimeDown, iTimePause, iTimeUp = 0;

	/**
	 * Set seconds at which the three standard beeps play for handstand wall steps; they are set at
	 * second 0 of a set and cleared on stop.
	 */
	private int iTimeForProgressStd, iTimeForIntermediateStd, iTimeForBeginnerStd = 0;

	/**
	 * Set seconds at which the next down, pause and up phases end; each moves forward by one rep
	 * length after it fires and is cleared on stop.
	 */
	private int iTimeForFinishUpBeep, iTimeForFinishPauseBeep, iTimeForFinishDownBeep;

	/**
	 * Last chosen step index, counted from 0, for each of six groups; it is loaded from
	 * lastWorkoutPref in initialize and updated in selectExercise so that switching groups
	 * restores each group's step.
	 */
	private int[] lastWorkoutArray = new int[6];

	/**
	 * Reps counted in the current stopwatch run; it is shown in repCounter and cleared by
	 * resetRepsAndStopWatch.
	 */
	private int iRepCounter = 0;

	/**
	 * Rep target parsed from the progression standard text; 0 means it has not been parsed yet,
	 * and updateDisplay sets it back to 0 so a new step or group triggers a new parse.
	 */
	private int maxReps;

	/**
	 * Per-group flag read by repTimerDisableEnable; it decides whether the stopwatch runs
	 * beepIntervals and whether stopping offers the copy dialog.
	 */
	private boolean useRepTimer;

	/**
	 * Stopwatch time source: mHandler starts and stops it and reads getElapsedTimeInSeconds on
	 * each update.
	 */
	Timer timer = new Timer();

	/**
	 * Delay in milliseconds between update messages; at 100 ms each second is polled about ten
	 * times.
	 */
	private final int REFRESH_RATE = 100;

	/**
	 * Index of the active group, 0 to 5 in the switches below; setProgressStandards, setIcon and
	 * the timers read this field rather than a parameter.
	 */
	Integer groupNumber;

	int iRepsTest = 0;

	/**
	 * Rest countdown length in seconds, parsed from the string preference restCountDown with a
	 * default of 0.
	 */
	int iBetweenSetRestSecs = 0;

	/**
	 * Whether the rest countdown checkbox is offered in the set-entry and copy dialogs.
	 */
	boolean bUseBetweenSetTimer = true;

	CountDownTimer restCountDown;

	/**
	 * Set to true on each countdown tick and to false on finish or cancel; the start button and
	 * onPause check it to stop the rest and release the wake lock.
	 */
	boolean restCountDownIsRunning = false;

	/**
	 * Number of saves allowed by the counter stored under trialLogCounter.
	 */
	private final int TRIALLIMIT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before setContentView adds content, and the
		// fullscreen flags are set at the same point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs);

		TabHost tabHost = getTabHost();
		// Each tab uses the same inflated tabs_bg indicator with its own label and points at a
		// content view that already exists in the tabs layout.
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		View tabviewTab1 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
		TextView tvTab1 = (TextView) tabviewTab1.findViewById(R.id.tabsText);
		tvTab1.setText("WorkOuts");

		TabSpec spec = tabHost.newTabSpec("WorkOuts").setIndicator(tabviewTab1).setContent(R.id.tabExercises);
		tabHost.addTab(spec);

		View tabviewTab2 = LayoutInflater.from(this).inflate(R.layout.tabs_bg, null);
		TextView tvTab2 = (TextView) tabviewTab2.findViewById(R.id.tabsText);
		tvTab2.setText("Log");
		spec = tabHost.newTabSpec("Log").setIndicator(tabviewTab2).setContent(R.id.tabViewLog);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);

		// initialize has to run first: it loads TABLENAMES, the month names and the preferences,
		// and binds every view that the group setup below writes to.
		initialize();

		groupNumber = (Integer) getIntent().getSerializableExtra(GROUP_ID);

		// Both branches do the same setup; the else branch only supplies group 0 when the starting
		// intent carries no group.
		if (groupNumber != null) {
			setExerciseInfo(groupNumber);
			fillListView(groupNumber);
		} else {
			groupNumber = 0;
			setExerciseInfo(groupNumber);
			fillListView(groupNumber);
		}

		repTimerDisableEnable();

		// Fills the date view and loads any sets already stored for today, the chosen exercise and
		// the group's table.
		updateDisplay(workoutDate, TABLENAMES[groupNumber], currentExerciseName, set1, set2, set3);

		// volume adjust with the phone's volume buttons
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	protected void onResume() {
		super.onResume();

		LinearLayout stopWatchAndRepCounter = (LinearLayout) findViewById(R.id.llStartStopDate);

		// Read on every resume so that changes made on the preferences screen take effect when the
		// user returns.
		boolean showClock = sharedPrefs.getBoolean("enableStopWatchAndRepCounter", true);

		// hide or show the stopwatch layout as set in the preferences
		if (!showClock && stopWatchAndRepCounter.getVisibility() == View.VISIBLE) {
			stopWatchAndRepCounter.setVisibility(View.GONE);
		} else if (showClock && stopWatchAndRepCounter.getVisibility() == View.GONE) {
			stopWatchAndRepCounter.setVisibility(View.VISIBLE);
		}

		bMaxRepsSound = sharedPrefs.getBoolean("enableMaxRepSound", true);

		// reload the log in case the data was changed elsewhere, like delete all data
		fillListView(groupNumber);

		// The rest length is stored as a string preference, so it is parsed to an int number of
		// seconds here and in initialize.
		iBetweenSetRestSecs = Integer.parseInt(sharedPrefs.getString("restCountDown", "0"));
		bUseBetweenSetTimer = sharedPrefs.getBoolean("useRestCountDown", true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops a running stopwatch when the activity leaves the foreground, so no update messages
		// or beeps continue and the wake lock taken at start is released.
		if (bStopWatchIsRunning) {
			bStopWatchIsRunning = false;
			// handleMessage is called directly so the stop runs right away, while useRepTimer is
			// briefly false; the stop branch therefore skips askToCopyToSets during the pause, and
			// the flag is restored afterwards.
			if (useRepTimer) {
				useRepTimer = false;
				mHandler.handleMessage(mHandler.obtainMessage(MSG_STOP_TIMER));
				useRepTimer = true;
			} else {
				// Without the rep timer no dialog can follow, so the stop message can simply be
				// queued.
				mHandler.sendEmptyMessage(MSG_STOP_TIMER);
			}
			bStartButton.setImageResource(R.drawable.ic_button_start);
			wakelock.release();
		}

		// stop CountDown
		if (restCountDownIsRunning) {
			restCountDown.cancel();
			restCountDownIsRunning = false;
			bStartButton.setImageResource(R.drawable.ic_button_start);
			wakelock.release();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound samples loaded in initialize.
		sp.release();
	}

	/**
	 * Routes clicks from every view that initialize registered with this activity as its listener.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tvDate:
			// showDialog creates the date picker through onCreateDialog the first time and reuses
			// it on later calls.
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.tvExerciseGroup:
			setExerciseGroup();
			break;

		case R.id.rlExerciseName:
			selectExercise();
			break;

		case R.id.tvExerciseNr:
			selectExercise();
			break;

		case R.id.tvExerciseName:
			selectExercise();
			break;

		case R.id.tvSet1Reps:
			// Each set view opens the same entry dialog, given the view to write into and the set
			// number for its title.
			getReps(set1, 1);
			break;

		case R.id.tvSet2Reps:
			getReps(set2, 2);
			break;

		case R.id.tvSet3Reps:
			getReps(set3, 3);
			break;

		case R.id.iStartButton:

			// the button stops the rest CountDown while it is running.
			if (restCountDownIsRunning) {
				restCountDownIsRunning = false;
				tvStopWatch.setText("00:00");

				if (stopBeep != 0) {
					sp.play(stopBeep, 1, 1, 0, 0, 1);
				}
				// stop CountDown
				restCountDown.cancel();

				// change button from stop to start
				bStartButton.setImageResource(R.drawable.ic_button_start);
				// set wakelock to released
				wakelock.release();

			}
			// start button
			else {

				// Otherwise the button toggles the stopwatch; the wake lock is acquired on start
				// and released on stop so the two calls stay balanced.
				if (!bStopWatchIsRunning) {
					bStopWatchIsRunning = true;
					wakelock.acquire();
					mHandler.sendEmptyMessage(MSG_START_TIMER);
					bStartButton.setImageResource(R.drawable.ic_button_stop);
				}
				// stop watch and reset
				else {
					bStopWatchIsRunning = false;
					mHandler.sendEmptyMessage(MSG_STOP_TIMER);
					bStartButton.setImageResource(R.drawable.ic_button_start);
					wakelock.release();
				}

			}

			break;

		case R.id.tvStopWatch:
			// Tapping the stopwatch display opens the interval settings for the current group.
			setTimersForDownPauseAndUp();

			break;

		case R.id.bLogWorkout:
			// Saves the three set values for the current table, exercise, step and date; the
			// progression array supplies the stored OutOf value.
			logWorkout(set1, set2, set3, TABLENAMES[groupNumber], currentExerciseName, currentExerciseNr, currentProgressStandard);
			break;

		case R.id.bDeleteEntry:
			deleteWorkout(set1, set2, set3, TABLENAMES[groupNumber], currentExerciseName);
			break;

		case R.id.rlStandards:
			// Tapping the standards panel closes the sliding drawer that holds it.
			sdProgressStds.close();
			break;

		case R.id.tvViewLogExerciseGroup:
			setExerciseGroup();
			break;

		}
	}

	/**
	 * Shows a dialog for the current group's rep timer: an on/off checkbox and the down and pause
	 * lengths, saved under keys built from the prefix plus the table name. The up length has no
	 * field and is stored equal to the down length. With the timer on, OK needs both fields filled
	 * and a non-zero down time; a pause of 0 is accepted and makes beepIntervals skip the pause
	 * beep.
	 */
	private void setTimersForDownPauseAndUp() {

		final Dialog dialogTimers = new Dialog(this);
		dialogTimers.setContentView(R.layout.enterdelays);
		dialogTimers.setTitle("Enter Intervals in Seconds:");
		dialogTimers.setCancelable(true);

		// always show the keyboard
		dialogTimers.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		final CheckBox cbUseRepTimer = (CheckBox) dialogTimers.findViewById(R.id.cbRepTimer);
		final EditText downTime = (EditText) dialogTimers.findViewById(R.id.etDownTime);
		final EditText pauseTime = (EditText) dialogTimers.findViewById(R.id.etPauseTime);

		ImageView ivRepTimerIcon = (ImageView) dialogTimers.findViewById(R.id.ivRepTimerIcon);
		ivRepTimerIcon.setImageResource(setIcon());

		Button bOk = (Button) dialogTimers.findViewById(R.id.button1);
		Button bCancel = (Button) dialogTimers.findViewById(R.id.button2);
		// getBoolean and getInt throw ClassCastException when a value of another type is stored
		// under the key; the catch then leaves the fields empty or as they were.
		try {
			cbUseRepTimer.setChecked(sharedPrefs.getBoolean("repTimer" + TABLENAMES[groupNumber], true));
			downTime.setText(Integer.toString(sharedPrefs.getInt("downTime" + TABLENAMES[groupNumber], 2)));
			pauseTime.setText(Integer.toString(sharedPrefs.getInt("pauseTime" + TABLENAMES[groupNumber], 1)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The starting enabled state of the fields matches the saved checkbox value; the listener
		// below keeps the two in step afterwards.
		if (cbUseRepTimer.isChecked()) {
			downTime.setEnabled(true);
			pauseTime.setEnabled(true);
		} else {
			downTime.setEnabled(false);
			pauseTime.setEnabled(false);
		}

		cbUseRepTimer.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					downTime.setEnabled(true);
					pauseTime.setEnabled(true);
				} else {
					downTime.setEnabled(false);
					pauseTime.setEnabled(false);
				}
			}
		});

		bOk.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (cbUseRepTimer.isChecked()) {

					if (downTime.length() > 0 && pauseTime.length() > 0) {

						// With a down time of 0 the rep length would be only the pause, so that
						// input is refused with a toast and the dialog stays open.
						if ((Integer.parseInt(downTime.getText().toString())) != 0) {

							try {
								sharedPrefs.edit().putBoolean("repTimer" + TABLENAMES[groupNumber], cbUseRepTimer.isChecked()).commit();
								sharedPrefs.edit().putInt("downTime" + TABLENAMES[groupNumber], Integer.parseInt(downTime.getText().toString())).commit();
								sharedPrefs.edit().putInt("pauseTime" + TABLENAMES[groupNumber], Integer.parseInt(pauseTime.getText().toString()))
										.commit();
								// store downtime to uptime, up time doesn't have an edit field
								sharedPrefs.edit().putInt("upTime" + TABLENAMES[groupNumber], Integer.parseInt(downTime.getText().toString())).commit();
							} catch (Exception e) {
								e.printStackTrace();
							}

							iTimeDown = Integer.parseInt(downTime.getText().toString());
							iTimePause = Integer.parseInt(pauseTime.getText().toString());
							// up time is kept as a separate value, equal to the down time.
							iTimeUp = Integer.parseInt(downTime.getText().toString());
							// Reloads useRepTimer from the value just committed and shows or hides
							// the rep counter to match.
							repTimerDisableEnable();

							dialogTimers.dismiss();
						} else {
							Toast.makeText(Tabs.this, "Up/Down cannot be 0.", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Tabs.this, "Please enter values for each interval.", Toast.LENGTH_SHORT).show();
					}

					// set status of reptimer
				} else {
					try {
						sharedPrefs.edit().putBoolean("repTimer" + TABLENAMES[groupNumber], cbUseRepTimer.isChecked()).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					repTimerDisableEnable();
					dialogTimers.dismiss();
				}

			}
		});

		bCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				dialogTimers.dismiss();

			}
		});

		dialogTimers.show();
	}

	/**
	 * Loads the step names and progression numbers of the given group, then shows the saved step
	 * and its standards. setProgressStandards switches on the groupNumber field, not on this
	 * parameter, so callers set groupNumber before calling this. Groups 3 and 5 get a smaller
	 * title text size.
	 */
	private void setExerciseInfo(final Integer exerciseID) {

		exerciseGroup.setText(exerciseGroupNames[exerciseID]);
		exerciseGroup.setTextSize(28f);

		switch (exerciseID) {

		// PushUps
		case 0:
			currentExercises = getResources().getStringArray(R.array.lExercisesPushUpsN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardPushUps);
			break;

		// Squats
		case 1:
			currentExercises = getResources().getStringArray(R.array.lExercisesSquatN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardSquat);
			break;

		// PullUps
		case 2:
			currentExercises = getResources().getStringArray(R.array.lExercisesPullUpsN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardPullUps);
			break;

		// LegRaise
		case 3:
			currentExercises = getResources().getStringArray(R.array.lExercisesLegRaiseN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardLegRaise);
			exerciseGroup.setTextSize(26f);
			break;

		// Bridge
		case 4:
			currentExercises = getResources().getStringArray(R.array.lExercisesBridgeN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardBridge);
			break;

		// HandStand
		case 5:
			currentExercises = getResources().getStringArray(R.array.lExercisesHandStandN);
			currentProgressStandard = getResources().getIntArray(R.array.lProgressStandardHandStand);
			exerciseGroup.setTextSize(22f);
			break;

		}
		// set exerciseName and progress standards equal to saved values in preferences
		setExerciseAndExerciseNr(exerciseID);
		setProgressStandards();
		repTimerDisableEnable();

	}

	/**
	 * Restores the saved step of a group; the stored index counts from 0 and the shown step from
	 * 1. For example, a stored 2 selects currentExercises[2] and shows "[Step 3]". The index must
	 * be within the loaded exercise list.
	 */
	private void setExerciseAndExerciseNr(final Integer ExerciseGroupNumber) {

		currentExerciseName = "";
		currentExerciseNr = 1;
		exerciseName.setText(currentExercises[lastWorkoutArray[ExerciseGroupNumber]]);
		currentExerciseName = currentExercises[lastWorkoutArray[ExerciseGroupNumber]];
		currentExerciseNr = lastWorkoutArray[ExerciseGroupNumber] + 1;
		exerciseNrTV.setText("[Step " + Integer.toString(currentExerciseNr) + "]");

	}

	private void setProgressStandards() {

		// Steps 10 and above are labeled Elite instead of Progression.
		if (currentExerciseNr < 10) {
			progressionTextView.setText("Progression:");
		} else {
			progressionTextView.setText("Elite:");
		}

		// For the active group, loads the beginner, intermediate and progression texts from
		// resources and shows the entry for the current step, read at currentExerciseNr - 1.
		switch (groupNumber) {
		// PushUps
		case 0:
			String[] beginnerStandardPushUps = getResources().getStringArray(R.array.aBeginnerStandardPushUps);
			String[] intermediateStandardPushUps = getResources().getStringArray(R.array.aIntermediateStandardPushUps);
			String[] progressionStandardPushUps = getResources().getStringArray(R.array.aProgressionStandardPushUps);
			beginnerStandard.setText(beginnerStandardPushUps[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardPushUps[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardPushUps[currentExerciseNr - 1]);
			break;

		// Squat
		case 1:
			String[] beginnerStandardSquat = getResources().getStringArray(R.array.aBeginnerStandardSquat);
			String[] intermediateStandardSquat = getResources().getStringArray(R.array.aIntermediateStandardSquat);
			String[] progressionStandardSquat = getResources().getStringArray(R.array.aProgressionStandardSquat);
			beginnerStandard.setText(beginnerStandardSquat[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardSquat[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardSquat[currentExerciseNr - 1]);
			break;

		// PullUps
		case 2:
			String[] beginnerStandardPullUps = getResources().getStringArray(R.array.aBeginnerStandardPullUps);
			String[] intermediateStandardPullUps = getResources().getStringArray(R.array.aIntermediateStandardPullUps);
			String[] progressionStandardPullUps = getResources().getStringArray(R.array.aProgressionStandardPullUps);
			beginnerStandard.setText(beginnerStandardPullUps[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardPullUps[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardPullUps[currentExerciseNr - 1]);
			break;

		// LegRaise
		case 3:
			String[] beginnerStandardLegRaise = getResources().getStringArray(R.array.aBeginnerStandardLegRaise);
			String[] intermediateStandardLegRaise = getResources().getStringArray(R.array.aIntermediateStandardLegRaise);
			String[] progressionStandardLegRaise = getResources().getStringArray(R.array.aProgressionStandardLegRaise);
			beginnerStandard.setText(beginnerStandardLegRaise[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardLegRaise[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardLegRaise[currentExerciseNr - 1]);
			break;

		// Bridge
		case 4:
			String[] beginnerStandardBridge = getResources().getStringArray(R.array.aBeginnerStandardBridge);
			String[] intermediateStandardBridge = getResources().getStringArray(R.array.aIntermediateStandardBridge);
			String[] progressionStandardBridge = getResources().getStringArray(R.array.aProgressionStandardBridge);
			beginnerStandard.setText(beginnerStandardBridge[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardBridge[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardBridge[currentExerciseNr - 1]);

			break;

		// HandStand
		case 5:
			String[] beginnerStandardHandStand = getResources().getStringArray(R.array.aBeginnerStandardHandStand);
			String[] intermediateStandardHandStand = getResources().getStringArray(R.array.aIntermediateStandardHandStand);
			String[] progressionStandardHandStand = getResources().getStringArray(R.array.aProgressionStandardHandStand);
			beginnerStandard.setText(beginnerStandardHandStand[currentExerciseNr - 1]);
			intermediateStandard.setText(intermediateStandardHandStand[currentExerciseNr - 1]);
			progressionStandard.setText(progressionStandardHandStand[currentExerciseNr - 1]);
			break;

		}

		// Code decides which set fields are shown
		int iNrOfSets = Integer.parseInt(progressionStandard.getText().toString().substring(0, 1));
		// if number of sets = 3 show all fields, otherwise only set1 and set2
		if (iNrOfSets == 3) {
			set2.setVisibility(View.VISIBLE);
			set3.setVisibility(View.VISIBLE);
		} else {
			set3.setVisibility(View.INVISIBLE);
			// Handstand steps 1 to 3 hide set2 as well, leaving a single set.
			if (groupNumber == 5 && currentExerciseNr < 4) {
				// if Handstand Wall values are < 4, don't show set2 as well.
				set2.setVisibility(View.INVISIBLE);
			} else {
				set2.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Gives the unit for the set-entry dialog: "Sec" for handstand steps 1 to 3, which are timed,
	 * and "Reps" otherwise.
	 */
	private String setRepsOrSeconds() {
		String tvText = "Reps";
		// if handstand and group is wall exercises set text to Sec
		if (groupNumber == 5 && currentExerciseNr < 4) {
			tvText = "Sec";
		}
		return tvText;
	}

	/**
	 * Rebuilds the log list for a group from a new cursor and binds each row through a ViewBinder
	 * that sets fonts and turns numbers into display text. The previous cursor is released before
	 * the replacement is made, so only one cursor is managed at a time.
	 */
	private void fillListView(final int GroupNumber) {

		convictConDatabase.open();
		if (data != null) {
			// The old cursor is taken out of the activity's management before closing it, so the
			// activity will not later try to requery or close a cursor that is already closed.
			stopManagingCursor(data);
			data.close();
		}
		// create a cursor from the current Table data by using the TABLENAMES String[] and groupNumber
		data = convictConDatabase.getDataCursor(TABLENAMES[GroupNumber]);
		// give the administration of the cursor to the activity
		startManagingCursor(data);

		// set name of group in log view
		groupName.setText(exerciseGroupNames[GroupNumber]);

		// initiate the dataSource part of the SimpleCursor adapter
		dataSource = new SimpleCursorAdapter(this, R.layout.log_row, data, FIELDS, new int[] { R.id.tvMonth, R.id.tvDay, R.id.tvExerciseStep, R.id.tvSet1,
			R.id.tvSet2, R.id.tvSet3 });

		// bind the columns together
		dataSource.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

			// Returning true tells the adapter that the view has been bound here; returning false
			// lets the adapter's default binding handle any other column.
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

				switch (columnIndex) {
				case 2: // if column R.id.tvMonth:

					TextView tvMonth = (TextView) view.findViewById(R.id.tvMonth);
					tvMonth.setTypeface(tfExerciseGroup);
					// The stored month runs 1 to 12 and is mapped to its name, so a stored 3 shows
					// sMonthName[2].
					tvMonth.setText(sMonthName[cursor.getInt(columnIndex) - 1]);
					return true;

				case 3: // if column R.id.tvDay:

					TextView tvDay = (TextView) view.findViewById(R.id.tvDay);
					tvDay.setTypeface(tfExerciseGroup);
					tvDay.setText(Integer.toString(cursor.getInt(columnIndex)));
					return true;

				case 5: // if column R.id.tvExerciseStep:

					TextView tvExerciseStep = (TextView) view.findViewById(R.id.tvExerciseStep);
					tvExerciseStep.setTypeface(tfStepText);
					tvExerciseStep.setText("[Step " + cursor.getInt(columnIndex) + "]");

					return true;

				case 6: // if column R.id.tvSet1

					TextView tvSet1 = (TextView) view.findViewById(R.id.tvSet1);
					tvSet1.setTypeface(tfExercise);
					tvSet1.setText(Integer.toString(cursor.getInt(columnIndex)));

					return true;

				case 7: // if column R.id.tvSet2

					TextView tvSet2 = (TextView) view.findViewById(R.id.tvSet2);
					tvSet2.setTypeface(tfExercise);
					tvSet2.setText(Integer.toString(cursor.getInt(columnIndex)));
					// only show set2 if the value is not 0
					if (cursor.getInt(columnIndex) == 0) {
						tvSet2.setVisibility(View.INVISIBLE);
					} else {
						tvSet2.setVisibility(View.VISIBLE);
					}

					return true;

				case 8: // if column R.id.tvSet3

					TextView tvSet3 = (TextView) view.findViewById(R.id.tvSet3);
					tvSet3.setTypeface(tfExercise);
					tvSet3.setText(Integer.toString(cursor.getInt(columnIndex)));
					// only show set3 if the value is not 0
					if (cursor.getInt(columnIndex) == 0) {
						tvSet3.setVisibility(View.INVISIBLE);
					} else {
						tvSet3.setVisibility(View.VISIBLE);
					}
					return true;

				}
				return false;
			}

		});

		ListView myList = (ListView) findViewById(android.R.id.list);
		myList.setAdapter(dataSource);

		convictConDatabase.close();
	}

	/**
	 * Shows the group picker. On a choice, groupNumber is set first because setExerciseInfo reads
	 * it, then the log, step, standards and entry fields are rebuilt for the new group and the
	 * stopwatch display and rep counter are cleared.
	 */
	private void setExerciseGroup() {

		AlertDialog.Builder builderExerciseGroup = new AlertDialog.Builder(this);
		builderExerciseGroup.setTitle("Big 6:");
		builderExerciseGroup.setItems(exerciseGroupNames, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				groupNumber = item;
				fillListView(item);
				setExerciseInfo(item);
				resetRepsAndStopWatch();
				// Loads any sets already stored for the new group's exercise on the chosen date,
				// or zeros if there are none.
				updateDisplay(workoutDate, TABLENAMES[groupNumber], currentExerciseName, set1, set2, set3);
				repTimerDisableEnable();
			}
		});
		AlertDialog alertExerciseGroup = builderExerciseGroup.create();
		alertExerciseGroup.show();

	}

	/**
	 * Dialog to edit one set value, prefilled with the view's current text and fully selected so
	 * that typing replaces it. OK with an empty field does nothing and the dialog stays open. When
	 * rest countdowns are enabled and the box is ticked, OK also starts the rest countdown.
	 */
	private void getReps(final TextView setView, final int setNr) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.enterreps);
		dialog.setTitle("Enter Data for Set" + setNr + ":");
		dialog.setCancelable(true);

		// always show the keyboard
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		final ImageView icon = (ImageView) dialog.findViewById(R.id.iDialogImage);
		icon.setImageResource(setIcon());

		final TextView text = (TextView) dialog.findViewById(R.id.tvDialogRep);
		text.setText(setRepsOrSeconds());

		final EditText input = (EditText) dialog.findViewById(R.id.etDialogSetReps);

		final CheckBox useCountDown = (CheckBox) dialog.findViewById(R.id.cbRestCountDown);

		// GONE removes the checkbox from the dialog layout entirely when the rest timer is
		// disabled in the preferences.
		if (!bUseBetweenSetTimer) {
			useCountDown.setVisibility(View.GONE);
		}

		input.setText(setView.getText().toString());
		input.selectAll();

		final Button bOk = (Button) dialog.findViewById(R.id.button1);
		final Button bCancel = (Button) dialog.findViewById(R.id.button2);

		bOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// make sure the user didn't erase the editText before clicking on ok
				if (input.length() > 0) {
					setView.setText(input.getText().toString());
					if (bUseBetweenSetTimer && useCountDown.isChecked()) {
						startCountDownTimer();
					}
					// close the dialog
					dialog.dismiss();
				}

			}

		});

		bCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * Returns the drawable for the active group; any index outside 0 to 5 falls back to the
	 * push-up icon.
	 */
	private int setIcon() {
		int i = R.drawable.ic_big6_pushups;
		switch (groupNumber) {

		// PushUps
		case 0:
			i = R.drawable.ic_big6_pushups;
			break;

		// Squat
		case 1:
			i = R.drawable.ic_big6_squat;
			break;

		// PullUps
		case 2:
			i = R.drawable.ic_big6_pullups;
			break;

		// LegRaise
		case 3:
			i = R.drawable.ic_big6_legraise;
			break;

		// Bridge
		case 4:
			i = R.drawable.ic_big6_bridge;
			break;

		// HandStand
		case 5:
			i = R.drawable.ic_big6_handstand;
			break;

		}

		return i;
	}

	/**
	 * Step picker for the current group. The chosen index, counted from 0, becomes a step counted
	 * from 1, the standards and fields are refreshed for it, and the index is saved under the
	 * table name both in lastWorkoutPref and in lastWorkoutArray, so the step is restored at the
	 * next launch and when switching back to this group.
	 */
	private void selectExercise() {

		AlertDialog.Builder builderexerciseGroupExercises = new AlertDialog.Builder(this);
		builderexerciseGroupExercises.setTitle("Pick an Exercise");
		builderexerciseGroupExercises.setItems(currentExercises, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int item) {
				exerciseName.setText(currentExercises[item]);
				currentExerciseNr = item + 1;
				exerciseNrTV.setText("[Step " + Integer.toString(currentExerciseNr) + "]");
				currentExerciseName = currentExercises[currentExerciseNr - 1];
				// The step has to be set before the standards are shown, because
				// setProgressStandards reads currentExerciseNr.
				setProgressStandards();
				setRepsOrSeconds();
				resetRepsAndStopWatch();
				repTimerDisableEnable();
				// save selected step to lastWorkoutPref
				SharedPreferences.Editor editor = lastWorkoutPref.edit();
				editor.putInt(TABLENAMES[groupNumber], item);
				editor.commit();
				lastWorkoutArray[groupNumber] = item;
				updateDisplay(workoutDate, TABLENAMES[groupNumber], currentExerciseName, set1, set2, set3);

			}
		});
		AlertDialog alertExerciseGroupExercises = builderexerciseGroupExercises.create();
		alertExerciseGroupExercises.show();

	}

	/**
	 * Reads the current group's rep timer flag, true by default; if the read fails, for example
	 * because another type is stored under the key, it also falls back to true. Then it shows or
	 * hides the rep counter to match.
	 */
	protected void repTimerDisableEnable() {

		try {
			String tableID = TABLENAMES[groupNumber];
			useRepTimer = sharedPrefs.getBoolean("repTimer" + tableID, true);
		} catch (Exception e) {
			useRepTimer = true;
			e.printStackTrace();
		}
		// show or hide the rep counter depending on useRepTimer
		repCounterVisibility(useRepTimer);

	}

	/**
	 * Hides the rep counter for handstand steps 1 to 3 whatever the flag says. INVISIBLE keeps the
	 * counter's space in the layout, and askToCopyToSets reads this visibility to choose between
	 * copying reps and copying time.
	 */
	private void repCounterVisibility(boolean displayTextViews) {

		// disable rep counter for HandStand wall work.
		if (groupNumber == 5 && currentExerciseNr < 4) {
			repCounter.setVisibility(View.INVISIBLE);
			repCounterText.setVisibility(View.INVISIBLE);
		} else {
			if (displayTextViews) {
				repCounter.setVisibility(View.VISIBLE);
				repCounterText.setVisibility(View.VISIBLE);
			} else {
				repCounter.setVisibility(View.INVISIBLE);
				repCounterText.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Clears the display and the rep and second counters; the timing fields used for beeps are
	 * cleared separately in the stop branch of mHandler.
	 */
	protected void resetRepsAndStopWatch() {
		tvStopWatch.setText("00:00");
		repCounter.setText("0");
		iRepCounter = 0;
		iSeconds = 0;

	}

	/**
	 * Asks for confirmation, then deletes the row of the given table that matches the current date
	 * and exercise name and shows zeros in the set views. The finally block shows the toast and
	 * reloads the log however the delete ended.
	 */
	private void deleteWorkout(final TextView set1View, final TextView set2View, final TextView set3View, final String tableName, final String exercise) {

		AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
		myAlertDialog.setTitle("Confirm Delete Workout");
		myAlertDialog.setMessage("Are you sure you want to delete this Workout?");
		myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				try {
					// establish connection with SQLite Database
					ConvictConDatabase delete = new ConvictConDatabase(Tabs.this);
					delete.open();
					delete.deleteEntry(tableName, mYear, mMonth, mDay, exercise);
					delete.close();
					set1View.setText("0");
					set2View.setText("0");
					set3View.setText("0");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Toast.makeText(Tabs.this, "Workout deleted", Toast.LENGTH_SHORT).show();
					fillListView(groupNumber);
				}
				return;
			}
		});

		myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// do nothing just cancel/close the dialog
				return;
			}

		});

		myAlertDialog.show();

	}

	/**
	 * Saves the shown set values for the current date and exercise, inserting a row or updating
	 * the one that already exists. Every set text must parse as an int, and set1 must not be 0.
	 * Each save first raises the stored trial counter; once the counter has reached TRIALLIMIT, a
	 * purchase dialog is shown instead of saving.
	 */
	private void logWorkout(final TextView set1View, final TextView set2View, final TextView set3View, final String tableName, final String exercise,
		final int exerciseNr, final int[] progressStandard) {

		Boolean alreadyExists = false;

		String set1String = set1View.getText().toString();
		int set1Store = Integer.parseInt(set1String);

		String set2String = set2View.getText().toString();
		int set2Store = Integer.parseInt(set2String);

		String set3String = set3View.getText().toString();
		int set3Store = Integer.parseInt(set3String);

		// Total reps across the sets, stored as Progress; for example 12, 10 and 8 give 30.
		int progress = set1Store + set2Store + set3Store;

		if (set1Store == 0) {
			Toast.makeText(this, "Please enter data in your first set before trying to save.", Toast.LENGTH_SHORT).show();
		} else {

			int trialLogTimes = sharedPrefs.getInt("trialLogCounter", 0);
			// The counter is raised and committed before the save. With a stored 9 it becomes 10
			// and the toast reports 0 left; the next call finds 10, which is not below the limit,
			// and shows the dialog instead.
			if (trialLogTimes < TRIALLIMIT) {
				trialLogTimes++;

				// put adjusted trial log count back into preferences
				SharedPreferences.Editor editSharedPrefs = sharedPrefs.edit();
				editSharedPrefs.putInt("trialLogCounter", trialLogTimes);
				editSharedPrefs.commit();

				int logsLeft = TRIALLIMIT - trialLogTimes;
				Toast.makeText(this, "You can log " + logsLeft + " more workouts, before the trial expires.", Toast.LENGTH_SHORT).show();

				// Stores the latest totals for the group in lastWorkoutPref: reps done, the
				// progression number for the step as OutOf, and the step itself.
				SharedPreferences.Editor editor2 = lastWorkoutPref.edit();
				editor2.putInt(tableName + "Progress", progress);
				editor2.putInt(tableName + "OutOf", progressStandard[exerciseNr - 1]);
				editor2.putInt(tableName + "Step", exerciseNr);
				editor2.commit();

				ConvictConDatabase insert = new ConvictConDatabase(this);
				insert.open();

				try {
					// If the query throws, alreadyExists stays false and the finally block tries
					// to insert a new row.
					alreadyExists = insert.queryByDate(tableName, mYear, mMonth, mDay, exercise);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (alreadyExists) {
						try {
							insert.updateEntry(tableName, mYear, mMonth, mDay, exercise, exerciseNr, set1Store, set2Store, set3Store);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Toast.makeText(this, "Workout Updated!", Toast.LENGTH_SHORT).show();
						}
					} else {
						try {
							insert.createEntry(tableName, mYear, mMonth, mDay, exercise, exerciseNr, set1Store, set2Store, set3Store);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							Toast.makeText(this, "Workout Saved!", Toast.LENGTH_SHORT).show();
						}
					}

				}
				insert.close();

			} else {

				// The message is linkified so the address in it can be tapped; the positive button
				// opens the store listing through an ACTION_VIEW intent.
				SpannableString s = new SpannableString(
					"If you enjoy using this program, please purchase the full version at https://play.google.com/store/apps/details?id=com.calvaren.cctracker");
				Linkify.addLinks(s, Linkify.ALL);

				AlertDialog d = new AlertDialog.Builder(this).setPositiveButton("Purchase now", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.calvaren.cctracker"));
						startActivity(intent);
					}
				}).setNegativeButton("Not now", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// cancel
					}
				}).setIcon(R.drawable.ic_launcher_cctracker).setMessage(s).create();

				d.show();

				// Make the textview clickable. Must be called after show()
				((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

			}
		}
		// The log is reloaded on every path, including the empty-set1 toast and the purchase
		// dialog.
		fillListView(groupNumber);
	}

	// display current date and fill in values in TextViews if there is already data stored
	// tableName = TABLENAMES[groupNumber] is used a reference
	private void updateDisplay(final TextView workoutDate, final String tableName, final String exercise, final TextView set1View, final TextView set2View,
		final TextView set3View) {

		// Shows the month name and the day on two lines; for example mMonth 3 and mDay 14 give
		// sMonthName[2], a line break, then 14.
		workoutDate.setText(new StringBuilder(sMonthName[mMonth - 1]).append("\n").append(mDay).toString());

		Boolean alreadyExists = false;
		// always reset max reps, so they are read again from the current progression standard.
		maxReps = 0;

		ConvictConDatabase check = new ConvictConDatabase(this);
		check.open();

		try {
			// When a row exists for this date and exercise, each of the three sets is read with a
			// separate getSetReps call by set number.
			alreadyExists = check.queryByDate(tableName, mYear, mMonth, mDay, exercise);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (alreadyExists) {
				try {
					String returnedSetReps1 = Integer.toString(check.getSetReps(tableName, mYear, mMonth, mDay, 1, exercise));
					String returnedSetReps2 = Integer.toString(check.getSetReps(tableName, mYear, mMonth, mDay, 2, exercise));
					String returnedSetReps3 = Integer.toString(check.getSetReps(tableName, mYear, mMonth, mDay, 3, exercise));

					set1View.setText(returnedSetReps1);
					set2View.setText(returnedSetReps2);
					set3View.setText(returnedSetReps3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// if it is not present clear the values in the text views, incase of switching exercises
				set1View.setText("0");
				set2View.setText("0");
				set3View.setText("0");
			}
		}
		check.close();
	}

	// If False don't ask; if true ask
	protected void askToCopyToSets() {

		// The preference is read on every call, so a change on the preferences screen applies to
		// the next stop.
		bAskToCopyReps = sharedPrefs.getBoolean("enableAutomaticCopyingOfReps", true);
		// popup view that will show the amount of reps to copy. user can change the amount with minus and plus
		if ( (bAskToCopyReps) && (repCounter.getVisibility() == View.VISIBLE && iRepCounter > 0) | (repCounter.getVisibility() == View.INVISIBLE && !"00:00".contentEquals(tvStopWatch.getText()))) {
			final Dialog dialogCopyToSet = new Dialog(this);
			dialogCopyToSet.setContentView(R.layout.copytoset);
			dialogCopyToSet.setTitle("Copy into next Set?");
			dialogCopyToSet.setCancelable(true);

			// always show the keyboard
			dialogCopyToSet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

			final EditText etCopyReps = (EditText) dialogCopyToSet.findViewById(R.id.etCopySetReps);

			TextView tvMinus = (TextView) dialogCopyToSet.findViewById(R.id.tvCopyMinus);

			TextView tvPlus = (TextView) dialogCopyToSet.findViewById(R.id.tvCopyPlus);

			Button bOK = (Button) dialogCopyToSet.findViewById(R.id.bCopyToSetOK);

			Button bCancel = (Button) dialogCopyToSet.findViewById(R.id.bCopyToSetCancel);

			final CheckBox useCountDown = (CheckBox) dialogCopyToSet.findViewById(R.id.cbRestCountDown);

			if (!bUseBetweenSetTimer) {
				useCountDown.setVisibility(View.GONE);
			}

			// use the set time for handstand wall work, otherwise the reps from the repCounter.
			if (groupNumber == 5 && currentExerciseNr < 4) {
				etCopyReps.setText(Integer.toString(iSetTime));
			} else {
				etCopyReps.setText(repCounter.getText());
			}

			tvMinus.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The minus and plus labels change the value by one each time and select the
					// text again so it can be typed over.
					int iRepsToCopyTemp = Integer.parseInt(etCopyReps.getText().toString());
					iRepsToCopyTemp--;
					etCopyReps.setText(Integer.toString(iRepsToCopyTemp));
					etCopyReps.selectAll();
				}
			});

			tvPlus.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					int iRepsToCopyTemp = Integer.parseInt(etCopyReps.getText().toString());
					iRepsToCopyTemp++;
					etCopyReps.setText(Integer.toString(iRepsToCopyTemp));
					etCopyReps.selectAll();
				}
			});

			bOK.setOnClickListener(new OnClickListener() {

				// Copies the value into the first set that still shows 0 and is visible: with set1
				// at 10 and a visible set2 at 0, it goes into set2. If every visible set already
				// holds a value, nothing is copied.
				public void onClick(View v) {
					// copy the value into the first empty visible set
					if (groupNumber == 5 && currentExerciseNr < 4) {
						// only change set 1
						if ( (Integer.parseInt(set1.getText().toString()) == 0) && iSetTime > 0) {
							set1.setText(etCopyReps.getText().toString());
						}

					} else if ( (Integer.parseInt(set1.getText().toString()) == 0)) {
						// copy into set1
						set1.setText(etCopyReps.getText().toString());
					} else if ( (Integer.parseInt(set2.getText().toString()) == 0) && (set2.getVisibility() == View.VISIBLE)) {
						// copy into set2
						set2.setText(etCopyReps.getText().toString());
					} else if ( (Integer.parseInt(set3.getText().toString()) == 0) && (set3.getVisibility() == View.VISIBLE)) {
						// copy into set3
						set3.setText(etCopyReps.getText().toString());
					}

					if (bUseBetweenSetTimer && useCountDown.isChecked()) {
						startCountDownTimer();
					}

					dialogCopyToSet.dismiss();

				}
			});

			bCancel.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialogCopyToSet.dismiss();
				}
			});

			dialogCopyToSet.show();
		}
	}

	/**
	 * Runs once per stopwatch second with that second of the set and plays the beeps of each rep
	 * phase. With down 2, pause 1 and up 2 the rep length is 5: second 0 schedules the down end at
	 * 2, the pause end at 3 and the up end at 5; each phase then plays its beep and moves forward
	 * by 5, and each up end adds one rep. Handstand steps 1 to 3 get beeps at fixed standard times
	 * instead.
	 */
	protected void beepIntervals(final int setTime) {

		int iTotalRepTime = (iTimeDown + iTimePause + iTimeUp);

		// if exercise is 'HandStand Wall' (id = 5) and < step 4
		if (groupNumber == 5 && currentExerciseNr < 4) {
			// at the beginning set the times for the beginner, intermediate and progression beeps
			if (setTime == 0) {
				// At second 0 the three standard times are set for the current handstand step;
				// steps 1 and 3 share 30, 60 and 120 seconds, and step 2 uses 10, 30 and 60.
				switch (currentExerciseNr - 1) {
				case 0:
					iTimeForBeginnerStd = 30;
					iTimeForIntermediateStd = 60;
					iTimeForProgressStd = 120;
					break;
				case 1:
					iTimeForBeginnerStd = 10;
					iTimeForIntermediateStd = 30;
					iTimeForProgressStd = 60;
					break;
				case 2:
					iTimeForBeginnerStd = 30;
					iTimeForIntermediateStd = 60;
					iTimeForProgressStd = 120;
					break;
				}

			} else if (setTime == iTimeForBeginnerStd) {
				if (beep1 != 0)
					sp.play(beep1, 1, 1, 0, 0, 1);
			} else if (setTime == iTimeForIntermediateStd) {
				if (beep2 != 0)
					sp.play(beep2, 1, 1, 0, 0, 1);
			} else if (setTime == iTimeForProgressStd) {
				if (beep3 != 0)
					sp.play(smallbell, 1, 1, 0, 0, 1);
			}
		}
		// if it isn't handstand wall use the rep timer
		else {

			// The rep target is taken from the last two characters of the progression text and
			// trimmed, so a text ending in "20" gives 20 and one ending in " 8" gives 8; after
			// that it is parsed only when maxReps is back to 0.
			if (bMaxRepsSound && maxReps == 0) {
				// get the maxReps from the last two characters of the text that shows the progression goal
				maxReps = Integer.parseInt(progressionStandard.getText().subSequence(progressionStandard.length() - 2, progressionStandard.length()).toString()
					.trim());
			}

			// ring the bell when the last rep of the progression standard is finished
			if (bMaxRepsSound && maxReps == iRepCounter + 1 && iTimeForFinishUpBeep == setTime) {
				if (smallbell != 0) {
					sp.play(smallbell, 1, 1, 0, 0, 1);
				}
				iTimeForFinishUpBeep = setTime + iTotalRepTime;
				iRepCounter++;
				repCounter.setText(String.valueOf(iRepCounter));
			}
			// at the start of the set calculate when the first beeps are due
			else if (setTime == 0) {
				iTimeForFinishDownBeep = iTimeDown + setTime;
				// With a pause of 0 no pause end is scheduled, and the pause branch below is
				// skipped.
				if (iTimePause != 0) {
					iTimeForFinishPauseBeep = iTimeDown + setTime + iTimePause;
				}
				iTimeForFinishUpBeep = setTime + iTotalRepTime;
			}
			// else play down -> pause -> and up
			else if (setTime == iTimeForFinishDownBeep) {
				if (beep2 != 0) {
					sp.play(beep2, 1, 1, 0, 0, 1);
				}
				iTimeForFinishDownBeep = setTime + iTotalRepTime;
			} else if (iTimePause != 0 && setTime == iTimeForFinishPauseBeep) {
				if (beep1 != 0) {
					sp.play(beep1, 1, 1, 0, 0, 1);
				}
				iTimeForFinishPauseBeep = setTime + iTotalRepTime;
			} else if (setTime == iTimeForFinishUpBeep) {
				if (beep3 != 0) {
					sp.play(beep3, 1, 1, 0, 0, 1);

				}
				// rep finished, so set the time for the next one
				iTimeForFinishUpBeep = setTime + iTotalRepTime;
				iRepCounter++;
				repCounter.setText(String.valueOf(iRepCounter));
			}
		}

	}

	// handler that starts, stops and updates the stopwatch
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_START_TIMER:
				// if user was counting down reset it and clear the reps.
				if (restCountDownIsRunning) {
					restCountDown.cancel();
				}

				resetRepsAndStopWatch();

				// Interval lengths and the start delay are reread on every start, so changes made
				// while the stopwatch was stopped take effect.
				readInIntervals();

				// read the start delay from the preferences
				iStartDelay = Integer.parseInt(sharedPrefs.getString("prefStartDelay", "3"));

				timer.startTimer();
				mHandler.sendEmptyMessage(MSG_UPDATE_TIMER);
				if (iStartDelay > 0) {
					if (beep1 != 0) {
						sp.play(startBeep, 1, 1, 0, 0, 1);
					}
				} else {
					if (startBeep != 0) {
						sp.play(startBeep, 1, 1, 0, 0, 1);
					}

				}
				break;

			case MSG_STOP_TIMER:

				// stop the update loop
				mHandler.removeMessages(MSG_UPDATE_TIMER);
				timer.stopTimer();
				// Final time of the set: with 47 elapsed seconds and a delay of 3 the set lasted
				// 44 seconds and shows 00:44. Minutes are taken modulo an hour, so 3725 seconds
				// shows 02:05.
				iSeconds = (int) timer.getElapsedTimeInSeconds();
				iSetTime = iSeconds - iStartDelay;
				iSetSeconds = iSetTime % 60;
				iSetMinutes = (iSetTime % 3600) / 60;
				// if user stops before the start of the workout, clear the screen
				// so no negative numbers get copied.
				if (iSeconds - iStartDelay < 0) {
					resetRepsAndStopWatch();
				} else {

					tvStopWatch.setText(String.format("%02d:%02d", iSetMinutes, iSetSeconds));
				}

				if (stopBeep != 0) {
					sp.play(stopBeep, 1, 1, 0, 0, 1);
				}
				// reset to restart the repCounter status
				iNextSecondPre = 1;
				iNextSecondStopWatch = 0;

				iTimeForFinishDownBeep = iTimeForFinishPauseBeep = iTimeForFinishUpBeep = 0;

				// reset exception standards
				iTimeForProgressStd = iTimeForIntermediateStd = iTimeForBeginnerStd = 0;

				if (useRepTimer) {
					askToCopyToSets();
				}

				break;

			case MSG_UPDATE_TIMER:

				iSeconds = (int) timer.getElapsedTimeInSeconds();
				iSetTime = iSeconds - iStartDelay;
				iSetSeconds = iSetTime % 60;
				iSetMinutes = (iSetTime % 3600) / 60;

				// if iStartDelay is still a higher then the current count on the timer
				if (iStartDelay > iSeconds) {
					// pre-roll counter
					if (iNextSecondPre == iSeconds) {
						iNextSecondPre++;
						// beep every second of the start delay
						if (beep1 != 0) {
							sp.play(beep1, 1, 1, 0, 0, 1);
						}
					}
				} // now it may be possible that the iStartDelay = or < then the elapsedtime. do the following:
				else {
					// stopwatch starts
					if (iStartDelay == iSeconds) {

						if (iNextSecondStopWatch == iSetTime) {
							if (startBeep != 0) {
								sp.play(startBeep, 1, 1, 0, 0, 1);
							}
							if (useRepTimer) {
								beepIntervals(iSetTime);
							}
							iNextSecondStopWatch++;
						}
					} else {

						// After that, the display and beeps are updated once per set second, when
						// the guard matches the current set time.
						if (iNextSecondStopWatch == iSetTime) {

							tvStopWatch.setText(String.format("%02d:%02d", iSetMinutes, iSetSeconds));

							if (useRepTimer) {
								beepIntervals(iSetTime);
							}

							iNextSecondStopWatch++;
						}

					}

				}

				// wait and loop
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, REFRESH_RATE);
				break;

			}// end of switch

		}// end of handleMessage

	}; // end of anonymous class

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			// DatePickerDialog takes a month counted from 0, so the stored month is lowered by
			// one.
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
			break;
		}

		return dialog;
	}

	/**
	 * ID of the date picker dialog passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picked month is stored counting from 1, then the set fields are reloaded for the new
		// date so that an existing row for that day is shown.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			// call method that overwrites the TextViews with the new date and exercise top see if the date already exists.
			updateDisplay(workoutDate, TABLENAMES[groupNumber], currentExerciseName, set1, set2, set3);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);

		MenuInflater inflater = getMenuInflater();
		// Loads the About and preferences entries from the menu resource.
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Each entry opens its own screen; on return, onResume reapplies any preference changes.
		switch (item.getItemId()) {

		case R.id.aboutUS:
			Intent about = new Intent(this, About.class);
			startActivity(about);
			break;

		case R.id.preferences:
			Intent preferences = new Intent(this, Preferences.class);
			startActivity(preferences);
			break;

		}
		return false;
	}

	/**
	 * Rest countdown of iBetweenSetRestSecs seconds, ticking once a second. The wake lock taken
	 * here is released in onFinish, when the start button stops the countdown, in onPause, or
	 * when a new countdown replaces this one.
	 */
	private void startCountDownTimer() {

		// The start button turns into a stop button, so the next press goes to the cancel branch
		// in onClick while restCountDownIsRunning is true.
		bStartButton.setImageResource(R.drawable.ic_button_stop);

		// a countdown still running is replaced, and its wake lock released
		if (restCountDownIsRunning) {
			restCountDown.cancel();
			wakelock.release();
		}

		// disable sleep
		wakelock.acquire();

		// CountDown timer
		restCountDown = new CountDownTimer(iBetweenSetRestSecs * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				restCountDownIsRunning = true;

				// Remaining time is shown as minutes and seconds; 75 seconds left shows 01:15.
				long secUntilFinished = millisUntilFinished / 1000;
				// calculate minutes and seconds with remainder
				iSetSeconds = (int) (secUntilFinished % 60);
				iSetMinutes = (int) ( (secUntilFinished % 3600) / 60);
				// show the remaining time
				tvStopWatch.setText(String.format("%02d:%02d", iSetMinutes, iSetSeconds));

			}

			@Override
			public void onFinish() {
				// At the natural end the flag is cleared, the stop sound plays and the button goes
				// back to start, matching the manual cancel in onClick.
				restCountDownIsRunning = false;
				tvStopWatch.setText("00:00");

				if (stopBeep != 0) {
					sp.play(stopBeep, 1, 1, 0, 0, 1);
				}
				bStartButton.setImageResource(R.drawable.ic_button_start);
				// set wakelock to released
				wakelock.release();
			}

		}.start();

	}

	/**
	 * Loads the current group's phase lengths with defaults of 2 and 1 seconds. The up length is
	 * read from the down-time key, which holds the same value the interval dialog writes to
	 * upTime. On a read failure, the values from the last read stay in place.
	 */
	protected void readInIntervals() {

		try {
			String tableID = TABLENAMES[groupNumber];
			iTimeDown = sharedPrefs.getInt("downTime" + tableID, 2);
			iTimePause = sharedPrefs.getInt("pauseTime" + tableID, 1);
			iTimeUp = sharedPrefs.getInt("downTime" + tableID, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Loads the resource arrays, binds the views and click listeners, loads the sounds and fonts,
	 * opens both preference stores and sets the date to today. It runs once from onCreate, before
	 * any group is set up.
	 */
	private void initialize() {

		TABLENAMES = getResources().getStringArray(R.array.lTableNames);

		sMonthName = getResources().getStringArray(R.array.aMonths);

		logWorkout = (Button) findViewById(R.id.bLogWorkout);
		deleteEntry = (Button) findViewById(R.id.bDeleteEntry);

		set1 = (TextView) findViewById(R.id.tvSet1Reps);
		set2 = (TextView) findViewById(R.id.tvSet2Reps);
		set3 = (TextView) findViewById(R.id.tvSet3Reps);
		set1.setOnClickListener(this);
		set2.setOnClickListener(this);
		set3.setOnClickListener(this);

		workoutDate = (TextView) findViewById(R.id.tvDate);
		exerciseGroup = (TextView) findViewById(R.id.tvExerciseGroup);
		exerciseName = (TextView) findViewById(R.id.tvExerciseName);
		exerciseNrTV = (TextView) findViewById(R.id.tvExerciseNr);
		beginnerStandard = (TextView) findViewById(R.id.tvBeginnerStandardValues);
		intermediateStandard = (TextView) findViewById(R.id.tvIntermediateStandardValues);
		progressionStandard = (TextView) findViewById(R.id.tvProgressionStandardValues);
		progressionTextView = (TextView) findViewById(R.id.tvProgressionStandard);
		repCounter = (TextView) findViewById(R.id.tvRepCounter);
		repCounterText = (TextView) findViewById(R.id.tvRepCounterText);

		logWorkout.setOnClickListener(this);
		deleteEntry.setOnClickListener(this);

		workoutDate.setOnClickListener(this);
		exerciseGroup.setOnClickListener(this);
		exerciseName.setOnClickListener(this);
		exerciseNrTV.setOnClickListener(this);

		groupName = (TextView) findViewById(R.id.tvViewLogExerciseGroup);
		groupName.setOnClickListener(this);

		tvStopWatch = (TextView) findViewById(R.id.tvStopWatch);
		tvStopWatch.setOnClickListener(this);
		bStartButton = (ImageView) findViewById(R.id.iStartButton);
		bStartButton.setOnClickListener(this);

		// Up to five sounds can play at once on the music stream, which onCreate also ties to the
		// volume keys.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		startBeep = sp.load(this, R.raw.start_double, 1);
		stopBeep = sp.load(this, R.raw.stop_double, 1);
		beep1 = sp.load(this, R.raw.beep1, 1);
		beep2 = sp.load(this, R.raw.beep2, 1);
		beep3 = sp.load(this, R.raw.beep3, 1);
		smallbell = sp.load(this, R.raw.smallbell, 1);

		exerciseGroupNames = getResources().getStringArray(R.array.lExerciseGroup);

		// This file holds the step index per table plus the Progress, OutOf and Step values written
		// when logging.
		lastWorkoutPref = getSharedPreferences(FILENAME, Context.MODE_PRIVATE);

		// Reads one saved step per group; an unsaved group defaults to index 0, which is step 1.
		// TABLENAMES needs at least as many entries as this array has.
		for (int i = 0; i < lastWorkoutArray.length; i++) {
			lastWorkoutArray[i] = lastWorkoutPref.getInt(TABLENAMES[i], 0);
		}
		
		rlExerciseName = (RelativeLayout) findViewById(R.id.rlExerciseName);
		rlExerciseName.setOnClickListener(this);

		// Kept for fillListView; the log, delete and display methods open a database object of
		// their own.
		convictConDatabase = new ConvictConDatabase(this);

		// various fonts for various TextViews
		tfExerciseGroup = Typeface.createFromAsset(getAssets(), "tiza.ttf");
		exerciseGroup.setTypeface(tfExerciseGroup);
		groupName.setTypeface(tfExerciseGroup);
		workoutDate.setTypeface(tfExerciseGroup);

		tfStepText = Typeface.createFromAsset(getAssets(), "Top Secret.ttf");
		exerciseNrTV.setTypeface(tfStepText);

		tfExercise = Typeface.createFromAsset(getAssets(), "Top Secret Without Lines.ttf");
		exerciseName.setTypeface(tfExercise);

		sdProgressStds = (SlidingDrawer) findViewById(R.id.sdStandards);
		rlStandards = (RelativeLayout) findViewById(R.id.rlStandards);
		rlStandards.setOnClickListener(this);

		// The default preferences hold the settings screen values and the per-group timer
		// settings, apart from the FILENAME store.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// initialize pm for disabling sleep mode
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// wakelock to keep the screen on while a timer is running
		wakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WakeLock");

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar months start at 0, mMonth starts at 1
		mMonth = c.get(Calendar.MONTH) + 1;
		// These three fields start as today's date, and the date picker changes them later.
		mDay = c.get(Calendar.DAY_OF_MONTH);

		// These are read here as well as in onResume, so they already have values before the first
		// resume.
		iBetweenSetRestSecs = Integer.parseInt(sharedPrefs.getString("restCountDown", "0"));
		bUseBetweenSetTimer = sharedPrefs.getBoolean("useRestCountDown", true);

	}

}// end of class
