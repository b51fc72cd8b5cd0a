package com.calvaren.cctrackertrial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Looks up the rep count of the progress standard for one exercise table and step. It is created
 * directly with its constructor, not started as an Activity.
 */
public class ProgressStandards extends Activity {
	
	private static String [] TABLENAMES = { "PushUp", "Squat", "PullUp",
		"LegRaise", "Bridge", "HandStandPushUp" };

	// Progress standard for each exercise
	private int exerciseNr;
	/**
	 * Each array holds ten values, one for each of steps 1 to 10.
	 */
	private static int [] progressStandardPushUps = {150, 120, 90, 50, 40, 40, 40, 40, 40, 100}; 
	private static int [] progressStandardSquat = {150, 120, 90, 100, 60, 40, 40, 40, 40, 100}; 
	private static int [] progressStandardPullUps = {120, 90, 60, 30, 20, 20, 18, 16, 14, 12};
	private static int [] progressStandardLegRaise = {120, 105, 90, 75, 40, 30, 30, 30, 30, 60};
	private static int [] progressStandardBridge = {150, 120, 90, 50, 40, 30, 20, 16, 12, 60};
	private static int [] progressStandardHandStand = {120, 60, 120, 40, 30, 24, 20, 16, 12, 10};
	private int [] currentProgressStandard;
	private int tableNr;
	private String tableName;
	
	/**
	 * setTableNr compares with ==, so table has to be the identical String object. Equal literals
	 * are interned and match; strings built at runtime do not.
	 */
	public ProgressStandards (String table, int exerciseNr) {
		this.tableName = table;
		this.exerciseNr = exerciseNr;
		this.tableNr = setTableNr();
		
		setProgressStandard();
	}
	
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Returns -1 when nothing matches. The switch then falls to default and
	 * currentProgressStandard stays null.
	 */
	private int setTableNr () {
		
		// check name of the exercise
		
		if (tableName == TABLENAMES[0])
			// if tablename = pushups return 0
			return 0;
		
			else if (tableName == TABLENAMES[1])
				// if tablename = squats return 1
				return 1;
			else if (tableName == TABLENAMES[2])
				// if tablename = pullups return 2
				return 2;
			else if (tableName == TABLENAMES [3])
				// if tablename = legraise return 3
				return 3;
			else if (tableName == TABLENAMES [4])
				// if tablename = bridge return 4
				return 4;
		else if (tableName == TABLENAMES [5])
			// if tablename = handstand return 5
			return 5;
			else
				// return -1 if there is something wrong with the table name
				return -1;
	}
	
	public int getProgressStandard () {
		
		// exerciseNr is 1-based, so step 1 reads index 0 and the valid range is 1 to 10. For
		// example, PullUp at step 3 gives 60.
		return currentProgressStandard [exerciseNr -1];
	}
	private void setProgressStandard(){
		// use tableNr to select the correct progress standard
		
		switch (tableNr) {
		
		case 0:
			currentProgressStandard = progressStandardPushUps;
			break;
		case 1:
			currentProgressStandard = progressStandardSquat;
			break;
		case 2:
			currentProgressStandard = progressStandardPullUps;
			break;
		case 3:
			currentProgressStandard = progressStandardLegRaise;
			break;
		case 4:
			currentProgressStandard = progressStandardBridge;
			break;
		case 5:
			currentProgressStandard = progressStandardHandStand;
			break;
		default:
			break;
						
		}
		
		
		
	}

}
