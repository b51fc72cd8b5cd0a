/*
 * Validates one imported row, given as a string array in the comma-separated layout that
 * ConvictConDatabase.getDataStringArray produces, and writes it to the database. ParseFileCheck
 * must run first, because its checks fill the fields for table, date, exercise number, exercise
 * name and the three sets. importWorkout then stores those fields, updating the row for that date
 * and exercise if one exists or inserting a new one. The ten-name arrays turn an exercise number
 * back into its stored name.
 */
package com.calvaren.cctrackertrial;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImportHelper {
	//import from stored arrays
	private static String[] TABLENAMES = {"PushUp", "Squat", "PullUp", "LegRaise", "Bridge", "HandStandPushUp"};					
	
	/**
	 * Each list holds ten names in step order, so exercise number n maps to index n - 1; the
	 * TABLENAMES entries above are used directly as table names, so they must match the tables
	 * ConvictConDatabase creates.
	 */
	private static String[] sPushups = new String[] {"Wall PushUps", "Incline PushUps", 
		"Kneeling PushUps", "Half PushUps", "Full PushUps", 
		"Close PushUps", "Uneven PushUps", "1/2 One-Arm PushUps", 
		"Lever PushUps", "One-Arm PushUps"};

	private static String[] sSquat = new String[] {"ShoulderStand Squats", "JackKnife Squats", 
		"Supported Squats", "Half Squats", "Full Squats", 
		"Close Squats", "Uneven Squats", "1/2 One-Leg Squats", 
		"Assisted One-Leg Squats", "One-Leg Squats"};

	private static String[] sPullups = new String[] {"Vertical Pulls", "Horizontal Pulls", 
		"JackKnife Pulls", "Half PullUps", "Full PullUps", 
		"Close PullUps", "Uneven PullUps", "1/2 One-Arm PullUps", 
		"Assisted One-Arm PullUps", "One-Arm PullUps"};	
	
	private static String[] sLegraise = new String[] {"Knee Tucks", "Flat Knee Raises", 
		"Flat Bent Leg Raises", "Flat Frog Raises", "Flat Straight Leg Raises", 
		"Hanging Knee Raises", "Hanging Bent Leg Raises", "Hanging Frog Raises", 
		"Partial Straight Leg Raises", "Hanging Straight Leg Raises"};
	
	private static String[] sBridge = new String[] {"Short Bridges", "Straight Bridges", 
		"Angled Bridges", "Head Bridges", "Bridges", 
		"Full Bridges", "Wall Walking Bridges (Down)", "Wall Walking Bridges (Up)", 
		"Closing Bridges", "Stand-To-Stand Bridges"};
	
	private static String[] sHandstand = new String[] {"Wall HeadStands", "Crow Stands", 
		"Wall HandStands", "Half HandStand PushUps", "HandStand PushUps", 
		"Close HandStand PushUps", "Uneven HandStand PushUps", "1/2 One-Arm HandStand PushUps", 
		"Lever HandStand PushUps", "One-Arm HandStand PushUps"};
	private String tableName;
	private int month;
	private int day = 0;
	private int year;
	private int[] set = new int [3];
	private int exerciseNr = 0;
	private String exerciseName;
	private Date dateObj;
	private int storeType = -1;
	private String[] inputArray;
	private Context context;
	
	public ImportHelper(Context c, String[] input){
				
		inputArray = input;
		context = c;
		
	}

	//parse a row, row is always a String array
		public boolean ParseFileCheck(){
			// Expects at least seven fields: table, date, exercise number, then a field at index 3
			// that is skipped because the name is derived from the number, then set counts at
			// indexes 4 to 6; fewer fields throw ArrayIndexOutOfBoundsException.
			boolean valid = false;
			
			// The checks run in this order because checkExerciseNr needs the table name set by
			// checkTableName to pick the right name list.
			if (checkTableName(inputArray[0])){
				if(checkDate(inputArray[1])){
					if (checkExerciseNr(inputArray[2])){
						for (int i=0;i<=2;i++){
							// valid becomes true only after all three sets parse; the first set
							// that fails returns false at once.
							if (checkSet(inputArray[i + 4], i)){
								valid = true;
							}
							else{
								return valid;
							}
						}
					}
				}
			}
			return valid;	
		}
		
		public int importWorkout(){
			// Uses the fields left by ParseFileCheck, so it should only follow a check that
			// returned true.
			storeType = logWorkout(tableName, month, day, year, exerciseName, exerciseNr, set[0], set[1], set[2]);
			return storeType; //-1 = error, 0 = success updated, 1 = success new
		}
		
		//sets the TableName
		private boolean checkTableName(String name){
			boolean valid = false;
			// Matching is a case-insensitive substring test, and hand is tested before push
			// because HandStandPushUp also contains push; handstandpushup therefore selects
			// HandStandPushUp, not PushUp.
			if (name.toLowerCase().contains("hand"))
				{setTableName(TABLENAMES[5]);}
			else if (name.toLowerCase().contains("push"))
				{setTableName(TABLENAMES[0]);}
			else if (name.toLowerCase().contains("squat"))
				{setTableName(TABLENAMES[1]);}
			else if (name.toLowerCase().contains("pull"))
				{setTableName(TABLENAMES[2]);}
			else if (name.toLowerCase().contains("leg"))
				{setTableName(TABLENAMES[3]);}
			else if (name.toLowerCase().contains("bridge"))
				{setTableName(TABLENAMES[4]);}
			else {return valid;}
			valid = true;		
			return valid;
		}
		
		private boolean checkDate(String dateText){
			boolean valid = false;
			
			SimpleDateFormat curFormater = new SimpleDateFormat("MM/dd/yyyy");
			
			try {
				dateObj = curFormater.parse(dateText);
				SimpleDateFormat postFormater = new SimpleDateFormat("MM/dd/yyyy");

				// Formatting the parsed date again pads its fields, so 3/5/2012 becomes 03/05/2012
				// and the fixed substrings below find month 03, day 05 and year 2012.
				String newDateStr = postFormater.format(dateObj);
				
				setMonth(Integer.parseInt(newDateStr.substring(0, 2)));
				setDay(Integer.parseInt(newDateStr.substring(3, 5)));
				year = Integer.parseInt(newDateStr.substring(newDateStr.length() -4));
				// A two-digit year such as 12 parses as year 12 and formats as 0012, so adding
				// 2000 gives 2012.
				if (year < 2000){
					year = year + 2000;
				}

				valid = true;
			}
			catch (ParseException e) {
				e.printStackTrace();
			}
			return valid;
		}
		
		private boolean checkExerciseNr(String text){
			
			try{
				exerciseNr = Integer.parseInt(text);
				
				// Only 1 to 10 is accepted, the range of each ten-name list.
				if ((exerciseNr > 0) && (exerciseNr <= 10)){
					setExerciseName(tableName);
					return true;
				}
				else{
					return false;
				}
			}
			catch (NumberFormatException e){
				e.printStackTrace();
				return false;
			}			
		}
		
		private boolean checkSet(String text, int setNr){
			boolean valid = false;
			try{
				set[setNr] = Integer.parseInt(text);
				valid = true;
			}
			catch (NumberFormatException e){
				e.printStackTrace();
				valid = false;
			}
			return valid;
		}
		
		private int logWorkout(String tableName, int iMonth, int iDay, int iYear, String exerciseName, int exerciseNr, 
				int iSet1, int iSet2, int iSet3) {
			Boolean alreadyExists = false;
			// Opens a separate connection for this one row and closes it on each way out of the
			// method.
			ConvictConDatabase database = new ConvictConDatabase(context);
			database.open();
			try {
				
				alreadyExists = database.queryByDate(tableName, iYear, iMonth, iDay, exerciseName);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// If queryByDate throws, alreadyExists stays false and an insert is attempted; the
				// -1 result below is reached only when the update or insert throws.
				if (alreadyExists) {
					try {
						database.updateEntry(tableName, iYear, iMonth, iDay, exerciseName, exerciseNr, iSet1, iSet2, iSet3);
						
						database.close();
						return 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						database.createEntry(tableName, iYear, iMonth, iDay, exerciseName, exerciseNr, iSet1, iSet2, iSet3);
						
						database.close();
						return 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			database.close();
			return -1;
		}

		public String getTableName() {
			return tableName;
		}

		private void setTableName(String tableName) {
			this.tableName = tableName;
		}

		public int getMonth() {
			return month;
		}

		private void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		private void setDay(int day) {
			this.day = day;
		}

		public int getYear() {
			return year;
		}

		public int getExerciseNr() {
			return exerciseNr;
		}

		public int getSet(int setNr) {
			return set[setNr];
		}

		public String getExerciseName() {
			return exerciseName;
		}

		private void setExerciseName(String tableName) {
			// tableName always holds the very TABLENAMES element that checkTableName assigned, so
			// the reference comparison picks the matching list; exerciseNr has already been
			// limited to 1 to 10.
			if (tableName == TABLENAMES[0]) {
				this.exerciseName = sPushups[exerciseNr-1];
			} else if (tableName == TABLENAMES[1]) {
				this.exerciseName = sSquat[exerciseNr-1];
			} else if (tableName == TABLENAMES[2]) {
				this.exerciseName = sPullups[exerciseNr-1];
			} else if (tableName == TABLENAMES[3]) {
				this.exerciseName = sLegraise[exerciseNr-1];
			} else if (tableName == TABLENAMES[4]) {
				this.exerciseName = sBridge[exerciseNr-1];
			} else if (tableName == TABLENAMES[5]) {
				this.exerciseName = sHandstand[exerciseNr-1];
			}
				

		}
	}
