/*
 * Settings screen that loads its preference list from a resource and attaches click handlers for
 * the schedule week rotation, the per-exercise weekly schedules, deleting the database, and CSV
 * export and import. The handlers share two preference stores. The default store holds the
 * rotation length and start week. The private "ConvConStorage" store holds schedule ticks and
 * per-exercise progress values. The current rotation week is derived from the calendar week and
 * the stored start week, and choosing a week rewrites the start week so the same formula yields
 * the chosen value. Import parses seven-field CSV records through ImportHelper, then rebuilds each
 * exercise's stored progress from the first row its database cursor returns.
 */
package com.calvaren.cctrackertrial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * The activity is its own checkbox listener, so every schedule checkbox in all six exercise
 * dialogs routes to onCheckedChanged.
 */
public class Preferences extends PreferenceActivity implements CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Rotation length as stored under "numberOfWeeks" and its parsed form. Each click handler
	 * re-reads both, so a change made on this screen is seen without reopening it.
	 */
	private String sNrOfScheduleWeeks;
	private int iNrOfScheduleWeeks;
	/**
	 * Calendar week of year in which week 1 of the rotation began, stored under
	 * "scheduleStartWeek".
	 */
	private int weekScheduleStarted;
	/**
	 * Current position in the rotation, counted from 1 and never above iNrOfScheduleWeeks.
	 */
	private int weekNr;
	private Preference bSetWeek1;

	
	
	/**
	 * sharedPrefs holds the rotation settings. lastWorkoutPref holds the schedule ticks and the
	 * per-table step and progress values written after an import.
	 */
	SharedPreferences sharedPrefs;
	SharedPreferences lastWorkoutPref;
	/**
	 * External storage state, read once in onCreate. Export and import test this captured value,
	 * not a fresh one.
	 */
	private String state;
	/**
	 * Table name of the exercise whose schedule dialog was opened last. setScheduleCheckboxes
	 * assigns it before wiring any checkbox, and onCheckedChanged reads it to build the key it
	 * writes.
	 */
	private String scheduledWorkout;
	/**
	 * Parallel to BIG6 by index 0..5, matching the numbers passed to setScheduleCheckboxes.
	 * TABLENAMES entries go into preference keys and the post-import refresh; BIG6 entries only
	 * become dialog titles.
	 */
	private static String[] TABLENAMES = {"PushUp","Squat","PullUp","LegRaise","Bridge","HandStandPushUp"};
	private static String[] BIG6 = {"Pushups","Squat","Pullups","LegRaise","Bridge","HandstandPushup"};
	/**
	 * Import counters. They accumulate over every record of one import run and are set back to
	 * zero after the summary toast or when the import fails with an IOException.
	 */
	int importNew;
	int importUpdated;
	int importError = 0;
	int importTotal;
	/**
	 * Public Downloads directory, reassigned on each export or import click. The CSV file is
	 * always "cctracker.csv" inside it.
	 */
	File path = null;
	/**
	 * Reopened for each export and each table of the post-import refresh, then closed again.
	 */
	ConvictConDatabase convictConDatabase;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and addPreferencesFromResource.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		
        addPreferencesFromResource(R.xml.prefs);
        
        // Captured only here, so mounting or unmounting storage while the screen is open is not
        // seen by the export and import checks.
        state = Environment.getExternalStorageState();
        lastWorkoutPref = this.getSharedPreferences("ConvConStorage", MODE_PRIVATE);
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // The count is kept as a string with default "1". Integer.parseInt throws if it is not a
        // number.
        sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
        // With no stored start week this falls back to the current week, which makes weekNr come
        // out as 1 on first use.
        weekScheduleStarted = sharedPrefs.getInt("scheduleStartWeek", new GregorianCalendar().get(GregorianCalendar.WEEK_OF_YEAR));
        
        // Fixed when the screen opens and declared final so the click handlers below can use it.
        final int thisWeek = new GregorianCalendar().get(GregorianCalendar.WEEK_OF_YEAR);
		// Position within the rotation, counted from 1. Example: schedule started in week 10, this
		// is week 13, 4 weeks in the rotation: (13 - 10) % 4 + 1 = 4. Adding the count before the
		// second modulo keeps it in 1..iNrOfScheduleWeeks when the year has turned and thisWeek is
		// below weekScheduleStarted. A stored count of 0 makes this divide by zero.
		weekNr = (((thisWeek - weekScheduleStarted) % iNrOfScheduleWeeks) + iNrOfScheduleWeeks) % iNrOfScheduleWeeks +1;
		
		// Opens a dialog that lets the user say which rotation week the current calendar week is,
		// by moving the stored start week.
		bSetWeek1 = findPreference("resetWeek");
        bSetWeek1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
			        
					// Re-read because the rotation length may have been changed on this screen
					// after onCreate ran.
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
					weekNr = (((thisWeek - weekScheduleStarted) % iNrOfScheduleWeeks) + iNrOfScheduleWeeks) % iNrOfScheduleWeeks +1;
									
					// Reuses the set-copy layout; only its number field, plus/minus labels and
					// buttons are used, and the checkbox is hidden below.
					final Dialog dialogCopyToSet = new Dialog(Preferences.this);
					dialogCopyToSet.setContentView(R.layout.copytoset);
					dialogCopyToSet.setTitle("Set current week \nin schedule rotation.");
					dialogCopyToSet.setCancelable(true);
					dialogCopyToSet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					final CheckBox cbRestCountDown = (CheckBox) dialogCopyToSet.findViewById(R.id.cbRestCountDown);
					cbRestCountDown.setVisibility(View.GONE);
					final EditText currentWeekInSchedule = (EditText) dialogCopyToSet.findViewById(R.id.etCopySetReps);
					final TextView tvMinus = (TextView) dialogCopyToSet.findViewById(R.id.tvCopyMinus);
					final TextView tvPlus = (TextView) dialogCopyToSet.findViewById(R.id.tvCopyPlus);				
			        final Button bOK = (Button) dialogCopyToSet.findViewById(R.id.bCopyToSetOK);
			        final Button bCancel = (Button) dialogCopyToSet.findViewById(R.id.bCopyToSetCancel); 		
			        // Prefilled with the week computed from the stored start week.
			        currentWeekInSchedule.setText(Integer.toString(weekNr));
			        tvMinus.setOnClickListener(new View.OnClickListener() {

	 					@Override
	 					public void onClick(View v) {
	 						// Minus stops at 1, so repeated taps never go below the first rotation
	 						// week. Text that is not a number makes parseInt throw.
	 						int iWeekInScheduleTemp= Integer.parseInt(currentWeekInSchedule.getText().toString());
	 						if (iWeekInScheduleTemp > 1) {
	 							iWeekInScheduleTemp--;
	 						}
	 						currentWeekInSchedule.setText(Integer.toString(iWeekInScheduleTemp));
	 						currentWeekInSchedule.selectAll();
	 					}
	 		    	 });
			        
			        tvPlus.setOnClickListener(new View.OnClickListener() {

	 					@Override
	 					public void onClick(View v) {
	 						// Plus stops at the current rotation length. Example: with 3 weeks,
	 						// tapping plus on 3 leaves 3.
	 						int iWeekInScheduleTemp = Integer.parseInt(currentWeekInSchedule.getText().toString());
	 						if (iWeekInScheduleTemp < iNrOfScheduleWeeks) {
	 							iWeekInScheduleTemp++;
	 						}
	 						currentWeekInSchedule.setText(Integer.toString(iWeekInScheduleTemp));
	 						currentWeekInSchedule.selectAll();
	 					}
	 		    	 });
			        
			        bOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Typed values bypass the plus/minus clamps, so the range is checked
							// again here. Out-of-range input only shows a toast and leaves the
							// dialog open.
							int iWeekInScheduleTemp = Integer.parseInt(currentWeekInSchedule.getText().toString());
							if(iWeekInScheduleTemp >= 1 && iWeekInScheduleTemp <= iNrOfScheduleWeeks)
							{
								weekNr = iWeekInScheduleTemp;
								// Chosen so the weekNr formula returns the chosen week. Example:
								// this is week 13 and the user picks 2, so startWeek = 12 and (13
								// - 12) % n + 1 = 2. Early in the year startWeek can be zero or
								// negative (week 1, pick 3, gives -1), and the formula still gives
								// 3 for a 4-week rotation.
								int startWeek = thisWeek - iWeekInScheduleTemp + 1;
								SharedPreferences.Editor editor = sharedPrefs.edit();
								editor.putInt("scheduleStartWeek", startWeek);
								editor.commit();
								// Re-reads the value just committed, so the field matches the
								// stored start week.
								weekScheduleStarted = sharedPrefs.getInt("scheduleStartWeek", new GregorianCalendar().get(GregorianCalendar.WEEK_OF_YEAR));
								dialogCopyToSet.dismiss();									
							} 
							else 
							{
								Toast.makeText(Preferences.this, "Current week has to be between 1 and max weeks in schedule (currently: " + iNrOfScheduleWeeks + ")", Toast.LENGTH_SHORT).show();
							}
						}
			       	 });
			        
			        bCancel.setOnClickListener(new View.OnClickListener() {

	              		 @Override
	              		 public void onClick(View v) {
	              			 dialogCopyToSet.dismiss();                                       
	           			 }                                        
	       		     });                     
			        dialogCopyToSet.show();					
					
					return true;
				}
        	});
        
        // The six schedule handlers differ only in the index they pass, which selects the table
        // name and title from TABLENAMES and BIG6. Each re-reads the rotation length first because
        // setScheduleCheckboxes hides rows beyond it.
        Preference bSchedulePushups = findPreference("schedulePushups");
        bSchedulePushups.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(0);
			        
					return true;
				}
        	});
        
        Preference bScheduleSquat = findPreference("scheduleSquat");
        bScheduleSquat.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(1);
			        
					return true;
				}
        	});
        
        Preference bSchedulePullups = findPreference("schedulePullups");
        bSchedulePullups.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(2);
			        
					return true;
				}
        	});
        
        Preference bScheduleLegraise = findPreference("scheduleLegraise");
        bScheduleLegraise.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(3);
			        
					return true;
				}
        	});
        
        Preference bScheduleBridge = findPreference("scheduleBridge");
        bScheduleBridge.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(4);
			        
					return true;
				}
        	});
        
        Preference bScheduleHandstand = findPreference("scheduleHandstand");
        bScheduleHandstand.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					sNrOfScheduleWeeks = sharedPrefs.getString("numberOfWeeks", "1");
			        iNrOfScheduleWeeks = Integer.parseInt(sNrOfScheduleWeeks);
			        
			        setScheduleCheckboxes(5);
			        
					return true;
				}
        	});
        
        // Asks for confirmation first; only the positive button touches the database.
        Preference button = findPreference("deleteDB");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(Preferences.this);
				myAlertDialog.setTitle("DELETE DATABASE");
				myAlertDialog.setMessage("Are you sure you want to delete the whole DATABASE? This cannot be undone!");
				myAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						try {
							// Uses its own database instance rather than the shared field. Any
							// exception from opening or deleting is shown as its text in a toast
							// instead of being rethrown.
							ConvictConDatabase deleteall = new ConvictConDatabase (Preferences.this);
							deleteall.open();
							deleteall.deleteDatabase();
							deleteall.close();
				  			Toast.makeText(Preferences.this, "DataBase deleted", Toast.LENGTH_LONG).show();
				  		} catch (Exception e) {
				  			Toast.makeText(Preferences.this, e.toString(), Toast.LENGTH_LONG).show();
				  		}
			        }});
				myAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface arg0, int arg1){}});
			    myAlertDialog.show();
				return true;
			}});
        
        
        Preference buttonExport = findPreference("exportDB");
        buttonExport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	
			@Override
			public boolean onPreferenceClick(Preference preference) {
        		// The confirmation message shows the full target path before anything is written.
        		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        		AlertDialog.Builder exportDB = new AlertDialog.Builder(Preferences.this);
        		exportDB.setTitle("Export Workout Data");
        		exportDB.setMessage("Export all workout data to CSV?\nWrites to: " + path + "/cctracker.csv");
        		exportDB.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Export needs writable storage, so only MEDIA_MOUNTED passes. Import
						// below also accepts read-only media.
						if(state.equals(Environment.MEDIA_MOUNTED))
						{
							try{
								// FileWriter replaces any existing file at this path.
								CSVWriter writer = new CSVWriter(new FileWriter(path + "/cctracker.csv"));
								// This local list comes from the string-array resource and hides
								// the static TABLENAMES field inside this handler, so export
								// iterates the resource list while the post-import refresh uses
								// the static one.
								final String[] TABLENAMES = getResources().getStringArray(R.array.lTableNames);
								convictConDatabase = new ConvictConDatabase(Preferences.this);
								convictConDatabase.open();
								
								// Header row of seven columns. On import its text contains "big",
								// which keeps it from being reported as a problem line.
								String arrStr[] = {"Big6 Group", "Date", "StepNr", "Exercise Name", "Set1", "Set2", "Set3"};
					            writer.writeNext(arrStr);
								for (String table: TABLENAMES)
								{
									// Each entry is one comma-joined record string. The split
									// below turns every comma-separated piece into its own CSV
									// column.
									ArrayList<String> results = convictConDatabase.getDataStringArray(table);
									for (String s: results)
									{
										String[] dataLine = s.split("\\,");
						                writer.writeNext(dataLine);
									}
								}
								writer.close();
								// The database is closed only after the writer is closed. A thrown
								// SQLException or IOException skips both steps and shows the
								// failure toast.
								convictConDatabase.close();
								Toast.makeText(Preferences.this, "File saved as:\n" + path + "/cctracker.csv", Toast.LENGTH_SHORT).show();
							} catch (SQLException | IOException e)
							{
								Toast.makeText(Preferences.this, "Export Failed!", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						} else
						{
							Toast.makeText(Preferences.this, "External Storage cannot be accessed.", Toast.LENGTH_LONG).show();
						}
					}});
				exportDB.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
    					public void onClick(DialogInterface dialog, int which){}});
				exportDB.show();
        		return true;}});
        
        
        Preference buttonImport = findPreference("importDB");
        buttonImport.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {	
			@Override
			public boolean onPreferenceClick(Preference preference) {
        		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        		AlertDialog.Builder importDB = new AlertDialog.Builder(Preferences.this);
        		importDB.setTitle("Import Workout Data");
        		importDB.setMessage("Import workout data from file?\n\nNOTE: Existing Data will be overwritten!\n\nReads from: " + path + "/cctracker.csv" + "\n\nIMPORTANT: Wait until you see 'Data Imported' (or 'Import Failed')");
        		importDB.setPositiveButton("OK", new DialogInterface.OnClickListener(){
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Reading works on read-only media too. Any other state shows the storage
						// toast and nothing is read.
						if(state.equals(Environment.MEDIA_MOUNTED)||state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))
						{
							try{
								CSVReader reader = new CSVReader(new FileReader(path + "/cctracker.csv"));
								String [] nextLine;
								// readNext returns null at end of file, which ends the loop. Each
								// returned array holds the fields of one parsed CSV line.
								while((nextLine = reader.readNext()) != null)
								{	
									// a line may hold several records of 7 fields each
									for(int i=0; i <= nextLine.length-7;i=i+7)
									{
										// Example: a line of 15 fields gives records at i = 0 and
										// i = 7. Field 14 is left over and ignored, and a line
										// with fewer than 7 fields yields no record.
										String[] parseLine = new String[7];
										for(int p =0;p<parseLine.length;p++)
										{
											parseLine[p] = nextLine[(i+p)];
										}
										// Joined fields are used only for the error toast and for
										// the header check below.
										String readLine = parseLine[0]+parseLine[1]+parseLine[2]+parseLine[3]+parseLine[4]+parseLine[5]+parseLine[6];
										// Each record is validated by ParseFileCheck before
										// importWorkout runs. Records that fail the check are
										// never imported.
										ImportHelper importHelper = new ImportHelper(Preferences.this, parseLine);
										if(importHelper.ParseFileCheck())
										{
											// A return of 0 counts as updated and 1 as new. Any
											// other value is counted in neither, nor in the total.
											int importReturn = importHelper.importWorkout();
											if (importReturn == 0)
											{
												importUpdated = importUpdated +1;
												importTotal = importTotal +1;
											} else if (importReturn == 1)
											{
												importNew = importNew+1;
												importTotal = importTotal +1;
											}
										}
										else	
											if(!readLine.toLowerCase().contains("big"))
										{
											// Reached only for records that fail ParseFileCheck
											// and do not contain "big" in any case, so the header
											// row, "Big6 Group", is skipped silently. Each other
											// failing record raises its own toast.
											Toast.makeText(Preferences.this, "Problem in Line:\n"+readLine, Toast.LENGTH_LONG).show();
											importError = importError +1;
										}
									}
								}
								reader.close();
								// Shown once after the whole file has been read. The counters are
								// cleared right after so the next import starts from zero.
								Toast.makeText(Preferences.this, "Data imported.\n\nNew: "+importNew+"\nUpdated: "+importUpdated+"\nTotal: "+importTotal+"\n\nErrors: "+importError, Toast.LENGTH_LONG).show();
								importNew = importUpdated = importTotal = importError =0;
								// Rebuilds the per-exercise progress values in lastWorkoutPref
								// from the database now that the import has changed it.
								for (String table: TABLENAMES)
								{
									int iStepNr = 0;
									int intProgressData = 0;
									int set1Reps = 0;
									int set2Reps = 0;
									int set3Reps = 0;
									
									convictConDatabase = new ConvictConDatabase(Preferences.this);
									convictConDatabase.open();
									Cursor logCursor = convictConDatabase.getDataCursor(table);
									// Hands the cursor to the activity's managed-cursor lifecycle
									// rather than closing it here.
									startManagingCursor(logCursor);
									
									// With no rows, the exercise is treated as starting at step 1
									// with no progress.
									if (logCursor.getCount() == 0)
									{
										//data table is empty
										set1Reps = 0;
										set2Reps = 0;
										set3Reps = 0;
										intProgressData = 0;
										iStepNr = 1;
									} else
									{
										// Read the latest workout from the database
										logCursor.moveToFirst();
										set1Reps = logCursor.getInt(logCursor.getColumnIndex("set1"));
										set2Reps = logCursor.getInt(logCursor.getColumnIndex("set2"));
										set3Reps = logCursor.getInt(logCursor.getColumnIndex("set3"));
										iStepNr = logCursor.getInt(logCursor.getColumnIndex("exerciseNr"));

										// Progress is the sum of the three sets. Example: sets of
										// 10, 12 and 8 give 30.
										intProgressData = set1Reps + set2Reps + set3Reps;
									}
	
									// The target to reach at this step comes from
									// ProgressStandards for the same table and step, and is stored
									// next to the progress sum.
									int ProgressOutOf = new ProgressStandards(table, iStepNr).getProgressStandard();		
									
							        // Example: first row at step 3 with sets 10, 12 and 8 stores
							        // table = 2, tableProgress = 30, tableStep = 3, and tableOutOf
							        // = the standard for step 3. An empty table stores 0 and 1 for
							        // the step keys.
							        SharedPreferences.Editor editor = lastWorkoutPref.edit();
							        editor.putInt(table, iStepNr - 1);   //store the last step back by one
							        editor.putInt(table + "Progress", intProgressData);
							        editor.putInt(table + "OutOf", ProgressOutOf);
							        editor.putInt(table + "Step", iStepNr);
							        editor.commit();
							        convictConDatabase.close();
								}						
							}catch(FileNotFoundException e)
							{
								
								// Thrown by the FileReader when the file cannot be opened, before
								// any record is read, so the counters are still zero.
								Toast.makeText(Preferences.this, "File not found", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
							catch(IOException  e)
							{
								// Other read failures end the run; records imported before the
								// failure stay in the database.
								Toast.makeText(Preferences.this, "Import Failed!", Toast.LENGTH_LONG).show();
								importNew = importUpdated = importTotal = importError =0;
								e.printStackTrace();
							}
						}else
						{
							Toast.makeText(Preferences.this, "Import Failed!\nExternal Storage cannot be accessed.", Toast.LENGTH_LONG).show();
						}
					}});
				importDB.setNegativeButton("Cancle", new DialogInterface.OnClickListener(){
					 public void onClick(DialogInterface dialog, int which){
				}});
				importDB.show();
        		return true;}});
	}

	/**
	 * Shows a 4-week by 7-day grid of checkboxes for one exercise, where bigSix is an index into
	 * TABLENAMES and BIG6. Each box is ticked from its stored value, and a box in a week beyond
	 * the rotation length is hidden and left without a listener, so it can never write.
	 */
	private void setScheduleCheckboxes(int bigSix) {
		// Set before any listener is attached, because onCheckedChanged builds its key from this
		// field.
		scheduledWorkout = TABLENAMES[bigSix];
        final Dialog dialog = new Dialog(Preferences.this);
        dialog.setContentView(R.layout.scheduleweek);
        dialog.setTitle(BIG6[bigSix]);
        dialog.setCancelable(true);
        CheckBox checkbox_1_1 = (CheckBox)dialog.findViewById(R.id.checkBox_1_1);
        // setChecked runs before the listener is attached, so restoring a stored tick does not
        // fire onCheckedChanged and write the value back. Key example: PushUp, week 1, day 1 reads
        // "workoutSchedulePushUp11".
        checkbox_1_1.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "11", false));
        checkbox_1_1.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_2 = (CheckBox)dialog.findViewById(R.id.checkBox_1_2);
        checkbox_1_2.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "12", false));
        checkbox_1_2.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_3 = (CheckBox)dialog.findViewById(R.id.checkBox_1_3);
        checkbox_1_3.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "13", false));
        checkbox_1_3.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_4 = (CheckBox)dialog.findViewById(R.id.checkBox_1_4);
        checkbox_1_4.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "14", false));
        checkbox_1_4.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_5 = (CheckBox)dialog.findViewById(R.id.checkBox_1_5);
        checkbox_1_5.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "15", false));
        checkbox_1_5.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_6 = (CheckBox)dialog.findViewById(R.id.checkBox_1_6);
        checkbox_1_6.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "16", false));
        checkbox_1_6.setOnCheckedChangeListener(this);
        CheckBox checkbox_1_7 = (CheckBox)dialog.findViewById(R.id.checkBox_1_7);
        checkbox_1_7.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "17", false));
        checkbox_1_7.setOnCheckedChangeListener(this);
        
        CheckBox checkbox_2_1 = (CheckBox)dialog.findViewById(R.id.checkBox_2_1);
        // Week 2 shows only when the rotation has at least 2 weeks. Rows 3 and 4 use thresholds 3
        // and 4, so a rotation longer than 4 weeks still shows only 4 rows.
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_1.setVisibility(View.GONE);
        else{
	        checkbox_2_1.setVisibility(View.VISIBLE);
	        checkbox_2_1.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "21", false));
	        checkbox_2_1.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_2_2 = (CheckBox)dialog.findViewById(R.id.checkBox_2_2);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_2.setVisibility(View.GONE);
        else{
	        checkbox_2_2.setVisibility(View.VISIBLE);
	        checkbox_2_2.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "22", false));
	        checkbox_2_2.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_2_3 = (CheckBox)dialog.findViewById(R.id.checkBox_2_3);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_3.setVisibility(View.GONE);
        else{
        checkbox_2_3.setVisibility(View.VISIBLE);
        checkbox_2_3.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "23", false));
        checkbox_2_3.setOnCheckedChangeListener(this);
        }
        CheckBox checkbox_2_4 = (CheckBox)dialog.findViewById(R.id.checkBox_2_4);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_4.setVisibility(View.GONE);
        else{
	        checkbox_2_4.setVisibility(View.VISIBLE);
	        checkbox_2_4.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "24", false));
	        checkbox_2_4.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_2_5 = (CheckBox)dialog.findViewById(R.id.checkBox_2_5);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_5.setVisibility(View.GONE);
        else{
	        checkbox_2_5.setVisibility(View.VISIBLE);
	        checkbox_2_5.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "25", false));
	        checkbox_2_5.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_2_6 = (CheckBox)dialog.findViewById(R.id.checkBox_2_6);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_6.setVisibility(View.GONE);
        else{
	        checkbox_2_6.setVisibility(View.VISIBLE);
	        checkbox_2_6.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "26", false));
	        checkbox_2_6.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_2_7 = (CheckBox)dialog.findViewById(R.id.checkBox_2_7);
        if(iNrOfScheduleWeeks < 2)
        	checkbox_2_7.setVisibility(View.GONE);
        else{
	        checkbox_2_7.setVisibility(View.VISIBLE);
	        checkbox_2_7.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "27", false));
	        checkbox_2_7.setOnCheckedChangeListener(this);
	        }
        
        // Third week row, shown only for rotations of 3 or more weeks.
        CheckBox checkbox_3_1 = (CheckBox)dialog.findViewById(R.id.checkBox_3_1);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_1.setVisibility(View.GONE);
        else{
	        checkbox_3_1.setVisibility(View.VISIBLE);
	        checkbox_3_1.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "31", false));
	        checkbox_3_1.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_3_2 = (CheckBox)dialog.findViewById(R.id.checkBox_3_2);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_2.setVisibility(View.GONE);
        else{
	        checkbox_3_2.setVisibility(View.VISIBLE);
	        checkbox_3_2.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "32", false));
	        checkbox_3_2.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_3_3 = (CheckBox)dialog.findViewById(R.id.checkBox_3_3);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_3.setVisibility(View.GONE);
        else{
        checkbox_3_3.setVisibility(View.VISIBLE);
        checkbox_3_3.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "33", false));
        checkbox_3_3.setOnCheckedChangeListener(this);
        }
        CheckBox checkbox_3_4 = (CheckBox)dialog.findViewById(R.id.checkBox_3_4);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_4.setVisibility(View.GONE);
        else{
	        checkbox_3_4.setVisibility(View.VISIBLE);
	        checkbox_3_4.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "34", false));
	        checkbox_3_4.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_3_5 = (CheckBox)dialog.findViewById(R.id.checkBox_3_5);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_5.setVisibility(View.GONE);
        else{
	        checkbox_3_5.setVisibility(View.VISIBLE);
	        checkbox_3_5.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "35", false));
	        checkbox_3_5.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_3_6 = (CheckBox)dialog.findViewById(R.id.checkBox_3_6);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_6.setVisibility(View.GONE);
        else{
	        checkbox_3_6.setVisibility(View.VISIBLE);
	        checkbox_3_6.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "36", false));
	        checkbox_3_6.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_3_7 = (CheckBox)dialog.findViewById(R.id.checkBox_3_7);
        if(iNrOfScheduleWeeks < 3)
        	checkbox_3_7.setVisibility(View.GONE);
        else{
	        checkbox_3_7.setVisibility(View.VISIBLE);
	        checkbox_3_7.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "37", false));
	        checkbox_3_7.setOnCheckedChangeListener(this);
	        }
        
        // Fourth and last week row, shown only for rotations of 4 or more weeks.
        CheckBox checkbox_4_1 = (CheckBox)dialog.findViewById(R.id.checkBox_4_1);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_1.setVisibility(View.GONE);
        else{
	        checkbox_4_1.setVisibility(View.VISIBLE);
	        checkbox_4_1.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "41", false));
	        checkbox_4_1.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_4_2 = (CheckBox)dialog.findViewById(R.id.checkBox_4_2);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_2.setVisibility(View.GONE);
        else{
	        checkbox_4_2.setVisibility(View.VISIBLE);
	        checkbox_4_2.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "42", false));
	        checkbox_4_2.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_4_3 = (CheckBox)dialog.findViewById(R.id.checkBox_4_3);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_3.setVisibility(View.GONE);
        else{
        checkbox_4_3.setVisibility(View.VISIBLE);
        checkbox_4_3.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "43", false));
        checkbox_4_3.setOnCheckedChangeListener(this);
        }
        CheckBox checkbox_4_4 = (CheckBox)dialog.findViewById(R.id.checkBox_4_4);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_4.setVisibility(View.GONE);
        else{
	        checkbox_4_4.setVisibility(View.VISIBLE);
	        checkbox_4_4.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "44", false));
	        checkbox_4_4.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_4_5 = (CheckBox)dialog.findViewById(R.id.checkBox_4_5);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_5.setVisibility(View.GONE);
        else{
	        checkbox_4_5.setVisibility(View.VISIBLE);
	        checkbox_4_5.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "45", false));
	        checkbox_4_5.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_4_6 = (CheckBox)dialog.findViewById(R.id.checkBox_4_6);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_6.setVisibility(View.GONE);
        else{
	        checkbox_4_6.setVisibility(View.VISIBLE);
	        checkbox_4_6.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "46", false));
	        checkbox_4_6.setOnCheckedChangeListener(this);
	        }
        CheckBox checkbox_4_7 = (CheckBox)dialog.findViewById(R.id.checkBox_4_7);
        if(iNrOfScheduleWeeks < 4)
        	checkbox_4_7.setVisibility(View.GONE);
        else{
	        checkbox_4_7.setVisibility(View.VISIBLE);
	        checkbox_4_7.setChecked(lastWorkoutPref.getBoolean("workoutSchedule" + scheduledWorkout + "47", false));
	        checkbox_4_7.setOnCheckedChangeListener(this);
	        }
        
        dialog.show();
	}

	/**
	 * Maps the id of the toggled checkbox to its week (first digit of the id name) and day (second
	 * digit), then stores the new state under the exercise chosen in setScheduleCheckboxes. Ids
	 * not listed fall through and nothing is stored.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Re-fetched before use, so the write goes to the "ConvConStorage" store even if the field
		// was reassigned.
		lastWorkoutPref = this.getSharedPreferences("ConvConStorage", MODE_PRIVATE);

		switch(buttonView.getId()){
		
		case R.id.checkBox_1_1:
			storeWorkoutPreferences(scheduledWorkout, 1, 1, isChecked);
			break;
		case R.id.checkBox_2_1:
			storeWorkoutPreferences(scheduledWorkout, 2, 1, isChecked);
			break;
		case R.id.checkBox_3_1:
			storeWorkoutPreferences(scheduledWorkout, 3, 1, isChecked);
			break;
		case R.id.checkBox_4_1:
			storeWorkoutPreferences(scheduledWorkout, 4, 1, isChecked);
			break;
		case R.id.checkBox_1_2:
			storeWorkoutPreferences(scheduledWorkout, 1, 2, isChecked);
			break;
		case R.id.checkBox_2_2:
			storeWorkoutPreferences(scheduledWorkout, 2, 2, isChecked);
			break;
		case R.id.checkBox_3_2:
			storeWorkoutPreferences(scheduledWorkout, 3, 2, isChecked);
			break;
		case R.id.checkBox_4_2:
			storeWorkoutPreferences(scheduledWorkout, 4, 2, isChecked);
			break;
		case R.id.checkBox_1_3:
			storeWorkoutPreferences(scheduledWorkout, 1, 3, isChecked);
			break;
		case R.id.checkBox_2_3:
			storeWorkoutPreferences(scheduledWorkout, 2, 3, isChecked);
			break;
		case R.id.checkBox_3_3:
			storeWorkoutPreferences(scheduledWorkout, 3, 3, isChecked);
			break;
		case R.id.checkBox_4_3:
			storeWorkoutPreferences(scheduledWorkout, 4, 3, isChecked);
			break;
		case R.id.checkBox_1_4:
			storeWorkoutPreferences(scheduledWorkout, 1, 4, isChecked);
			break;
		case R.id.checkBox_2_4:
			storeWorkoutPreferences(scheduledWorkout, 2, 4, isChecked);
			break;
		case R.id.checkBox_3_4:
			storeWorkoutPreferences(scheduledWorkout, 3, 4, isChecked);
			break;
		case R.id.checkBox_4_4:
			storeWorkoutPreferences(scheduledWorkout, 4, 4, isChecked);
			break;
		case R.id.checkBox_1_5:
			storeWorkoutPreferences(scheduledWorkout, 1, 5, isChecked);
			break;
		case R.id.checkBox_2_5:
			storeWorkoutPreferences(scheduledWorkout, 2, 5, isChecked);
			break;
		case R.id.checkBox_3_5:
			storeWorkoutPreferences(scheduledWorkout, 3, 5, isChecked);
			break;
		case R.id.checkBox_4_5:
			storeWorkoutPreferences(scheduledWorkout, 4, 5, isChecked);
			break;
		case R.id.checkBox_1_6:
			storeWorkoutPreferences(scheduledWorkout, 1, 6, isChecked);
			break;
		case R.id.checkBox_2_6:
			storeWorkoutPreferences(scheduledWorkout, 2, 6, isChecked);
			break;
		case R.id.checkBox_3_6:
			storeWorkoutPreferences(scheduledWorkout, 3, 6, isChecked);
			break;
		case R.id.checkBox_4_6:
			storeWorkoutPreferences(scheduledWorkout, 4, 6, isChecked);
			break;
		case R.id.checkBox_1_7:
			storeWorkoutPreferences(scheduledWorkout, 1, 7, isChecked);
			break;
		case R.id.checkBox_2_7:
			storeWorkoutPreferences(scheduledWorkout, 2, 7, isChecked);
			break;
		case R.id.checkBox_3_7:
			storeWorkoutPreferences(scheduledWorkout, 3, 7, isChecked);
			break;
		case R.id.checkBox_4_7:
			storeWorkoutPreferences(scheduledWorkout, 4, 7, isChecked);
			break;
		}
		
	}
	 
	/**
	 * Key is "workoutSchedule" + table + week + day with single-digit week and day. Example:
	 * Squat, week 2, day 5 gives "workoutScheduleSquat25", the key setScheduleCheckboxes reads
	 * back.
	 */
	private void storeWorkoutPreferences(String workoutGroup, int week, int day, boolean isChecked){
        SharedPreferences.Editor editor = lastWorkoutPref.edit();
        editor.putBoolean("workoutSchedule" + workoutGroup + week + day, isChecked);
        // commit writes synchronously, so the value is stored before the next checkbox event or
        // the next time the dialog is opened.
        editor.commit();
	}
}
