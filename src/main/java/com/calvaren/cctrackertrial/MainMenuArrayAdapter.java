package com.calvaren.cctrackertrial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Builds one menu row per exercise, showing its stored progress and step, and highlighting it when
 * it is on today's schedule. Each position is also used to index TABLENAMES, so the adapter is
 * given at most six names.
 */
public class MainMenuArrayAdapter extends ArrayAdapter<String> {
	private int mProgressStatus = 0;
	private int goal = 0;
	private int last;
	private int iStepNr = 1;
	private final Activity context;
	private final String[] names;
	// create array with the same name as the names for the exercises, assuming
	// that they have the same sequence!
	private static final String[] TABLENAMES = { "PushUp", "Squat", "PullUp",
			"LegRaise", "Bridge", "HandStandPushUp" };
	private static final String FILENAME = "ConvConStorage";
	View rowView;
	TextView step;
	TextView progress;
	TextView textView;
	SharedPreferences sharedPrefs;

	public MainMenuArrayAdapter(Activity context, String[] names) {
		/*
		 * ArrayAdapter(Context context, int textViewResourceId, T[] objects)
		 * Constructor
		 * 
		 * Parameters context The current context. textViewResourceId The
		 * resource ID for a layout file containing a TextView to use when
		 * instantiating views. objects The objects to represent in the
		 * ListView.
		 */
		super(context, R.layout.menurow, names); // <- menurow in res/layout
		this.context = context;
		this.names = names;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so the row fields
		// always refer to the row being built here.
		rowView = context.getLayoutInflater().inflate(R.layout.menurow, null,
				true); // <- menurow in res/layout

		// get the Views of the row
		textView = (TextView) rowView.findViewById(R.id.tvMenuLabel);
		step = (TextView) rowView.findViewById(R.id.tvMainMenuStep);
		progress = (TextView) rowView.findViewById(R.id.tvProgressNr);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ivMenuIcon);
		ProgressBar mProgress = (ProgressBar) rowView
				.findViewById(R.id.pbExerciseProgress);

		// Get the name of this exercise
		String exerciseName = names[position];
		// store the textview and assign the names
		textView.setText(exerciseName);
		// set boston font to exercise name
		textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
				"boston.ttf"));
		// get the corresponding progress from the table

		SharedPreferences lastWorkoutPref = context.getSharedPreferences(
				FILENAME, Context.MODE_PRIVATE);

		// get the progress
		// check if position is within range of exercises
		if (position <= names.length) {
			// if yes, get the last value for this exercise
			last = lastWorkoutPref.getInt(TABLENAMES[position] + "Progress", 0);
			// get the goal value
			goal = lastWorkoutPref.getInt(TABLENAMES[position] + "OutOf", 100);
			iStepNr = lastWorkoutPref.getInt(TABLENAMES[position] + "Step", 1);

		}// if
		else {
			// otherwise set values that'll get the bar to be at 0%
			goal = 100;
			last = 0;
			iStepNr = 1;

		}// else

		// Percentage for the bar, using integer division. For example, 30 done out of 40 gives 30
		// * 100 / 40 = 75. A stored goal of 0 is divided by 100 instead, which avoids dividing by
		// zero.
		if (lastWorkoutPref.getInt(TABLENAMES[position] + "OutOf", 100) != 0)
			mProgressStatus = lastWorkoutPref.getInt(TABLENAMES[position]
					+ "Progress", 0)
					* 100
					/ lastWorkoutPref.getInt(TABLENAMES[position] + "OutOf",
							100);
		else
			mProgressStatus = lastWorkoutPref.getInt(TABLENAMES[position]
					+ "Progress", 0)
					* 100 / 100;
		// now set the texts and infos for the step and progress
		progress.setText(Integer.toString(last) + "/"
				+ Integer.toString(goal));

		step.setText("Step " + iStepNr + ":");

		mProgress.setProgress(mProgressStatus);
		// Code to display today's schedule on the menu

		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// The week count is stored as a string. It has to parse to a positive integer: parseInt
		// throws on text, and 0 makes the modulo below throw ArithmeticException.
		String sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks",
				"1");

		int iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);

		// With no stored start week, the current week is used, so the schedule counts as being in
		// week 1.
		int weekScheduleStarted = sharedPrefs.getInt("scheduleStartWeek",
				new GregorianCalendar().get(Calendar.WEEK_OF_YEAR));

		int thisWeek = new GregorianCalendar().get(Calendar.WEEK_OF_YEAR);
		int thisDay = new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
		// Week within the repeating schedule, 1-based. For example, a start in week 10, now week
		// 13, and a 2-week schedule give (3 % 2) + 1 = 2. Adding the count before the second modulo
		// keeps it in range after the year turns, when thisWeek is below weekScheduleStarted.
		int weekNr = ((thisWeek - weekScheduleStarted) % iNrOfScheduleWeeks + iNrOfScheduleWeeks) % iNrOfScheduleWeeks + 1;
		// The key joins the table name, the schedule week and Calendar's DAY_OF_WEEK (Sunday = 1
		// to Saturday = 7), for example "workoutSchedulePushUp23".
		boolean isDueToday = lastWorkoutPref.getBoolean("workoutSchedule"
				+ TABLENAMES[position] + weekNr + thisDay, false);

		if (isDueToday && rowView != null) {
			// set view to high light that this excercise is on the schedule

			rowView.setBackgroundColor(Color.rgb(22, 57, 91));
			textView.setTextColor(Color.rgb(255, 225, 53));

		}

		// pick the right image stored in res/drawable
		if (exerciseName.contains("Pushups")) {
			// First pick Pushups icon
			imageView.setImageResource(R.drawable.ic_big6_pushups);
		} else if (exerciseName.contains("Squat")) {
			// if not then pick squat icon
			imageView.setImageResource(R.drawable.ic_big6_squat);
		} else if (exerciseName.contains("Pullups")) {
			imageView.setImageResource(R.drawable.ic_big6_pullups);
		} else if (exerciseName.contains("Leg Raise")) {
			imageView.setImageResource(R.drawable.ic_big6_legraise);
		} else if (exerciseName.contains("Bridge")) {
			imageView.setImageResource(R.drawable.ic_big6_bridge);
		} else if (exerciseName.contains("Handstand")) {
			imageView.setImageResource(R.drawable.ic_big6_handstand);
		}

		return rowView;
	} // getView

} // MainMenuArrayAdapter
