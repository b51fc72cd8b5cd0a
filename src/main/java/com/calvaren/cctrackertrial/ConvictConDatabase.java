/*
 * Wraps one SQLite database holding six workout tables with identical columns: a date split into
 * year, month and day, an exercise name, an exercise number and three set counts. Callers
 * construct it with a Context, call open before any read or write, and close afterwards. Every
 * data method takes the table name as its first argument and works on the writable handle that
 * open stores. Lookups, updates and deletes find rows by date plus exercise name, not by _id, and
 * readers return rows newest first.
 */
package com.calvaren.cctrackertrial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ConvictConDatabase {
/**
 * Column names shared by the CREATE statements and the ContentValues keys; the query column arrays
 * below spell the same names as literals, so renaming a column means editing those too.
 */
public static final String KEY_ROWID = "_id";
public static final String KEY_YEAR = "year";
public static final String KEY_MONTH = "month";
public static final String KEY_DAY = "day";
public static final String KEY_EXERCISE = "exercise";
public static final String KEY_EXERCISENR = "exerciseNr";
public static final String KEY_SET1 = "set1";
public static final String KEY_SET2 = "set2";
public static final String KEY_SET3 = "set3";

/**
 * Name of the database file; deleteDatabase removes the file by this name.
 */
private static final String DATABASE_NAME = "ConvictConTracker";
private static final String DATABASE_TABLE_PUSHUP = "PushUp";
private static final String DATABASE_TABLE_SQUAT = "Squat";
private static final String DATABASE_TABLE_PULLUP = "PullUp";
private static final String DATABASE_TABLE_LEGRAISE = "LegRaise";
private static final String DATABASE_TABLE_BRIDGE = "Bridge";
private static final String DATABASE_TABLE_HANDSTANDPUSHUP = "HandStandPushUp";  
private static final int DATABASE_VERSION = 1;

/**
 * Set by open; calling a data method before open leaves convConDatabase null.
 */
private DbHelper convConDbHelper;  
private final Context convConContext;    
private SQLiteDatabase convConDatabase;
    
/**
 * Opens the database file and creates the schema the first time the file is opened; close releases
 * the connection it holds.
 */
private static class DbHelper extends SQLiteOpenHelper{
        public DbHelper(Context context){
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) { 
        		// Runs only when the file does not exist yet; each of the six tables gets the same
        		// columns, and AUTOINCREMENT keeps row ids from being reused after deletes.
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_PUSHUP + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
        			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
        			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);"); 
        		
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_SQUAT + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
            			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
            			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);");
        		
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_PULLUP + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
            			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
            			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);");
        		
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_LEGRAISE + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
            			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
            			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);");
        		
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_BRIDGE + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
            			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
            			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);");
        		
        		db.execSQL("CREATE TABLE " + DATABASE_TABLE_HANDSTANDPUSHUP + " (" + KEY_ROWID +" INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_YEAR + " INTEGER, " + KEY_MONTH + " INTEGER, " + KEY_DAY + 
            			" INTEGER, " + KEY_EXERCISE + " TEXT NOT NULL, " + KEY_EXERCISENR +" INTEGER, " + KEY_SET1 + " INTEGER, "   
            			+ KEY_SET2 + " INTEGER, " + KEY_SET3 + " INTEGER);");
        		}
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
        int newVersion) {
               	
                        
        }
}

public ConvictConDatabase(Context c){
        convConContext = c;
}      
/**
 * Builds a fresh helper on each call and opens the file for writing, creating it through onCreate
 * if needed; returning this allows new ConvictConDatabase(ctx).open().
 */
public ConvictConDatabase open() throws SQLException{
        convConDbHelper = new DbHelper(convConContext);
        convConDatabase = convConDbHelper.getWritableDatabase();
       
        
        return this;
}

public void close(){
        // Closes the handle obtained in open; open can be called again afterwards.
        convConDbHelper.close();
}

/**
 * Inserts without checking for an existing entry on that date, which is why callers use
 * queryByDate first; returns the new row id, or -1 when SQLite reports a failure.
 */
public long createEntry(String tableName, int year, int month, int day, String exercise, int exerciseNr, 
	int set1Store, int set2Store, int set3Store) throws SQLException{
	ContentValues cv = new ContentValues();
	
	cv.put(KEY_YEAR, year);
	cv.put(KEY_MONTH, month);
	cv.put(KEY_DAY, day);  
	cv.put(KEY_EXERCISE, exercise);
	cv.put(KEY_EXERCISENR, exerciseNr);
	cv.put(KEY_SET1, set1Store);
	cv.put(KEY_SET2, set2Store);
	cv.put(KEY_SET3, set3Store);   
	         
	return convConDatabase.insert(tableName, null, cv);  
}  

public String getData(String tableName) throws SQLException{
	String[] columns = {"_id", "year", "month", "day", "exercise", "exerciseNr", "set1", "set2", "set3"};
	// Sorts by newest date first and, within a day, by highest exercise number first.
	Cursor c = convConDatabase.query(tableName, columns, null, null, null, null, "year DESC, month DESC, day DESC,exerciseNr DESC");
            
	String result = "";
    // iRow holds the index of the year column, not the row id.
    int iRow = c.getColumnIndex(KEY_YEAR);
    int iMonth = c.getColumnIndex(KEY_MONTH);
    int iDay = c.getColumnIndex(KEY_DAY);
    int iExercise = c.getColumnIndex(KEY_EXERCISE);
    int iSet1 = c.getColumnIndex(KEY_SET1);
    int iSet2 = c.getColumnIndex(KEY_SET2);
    int iSet3 = c.getColumnIndex(KEY_SET3);
       
	for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
    // Year 2012, month 3, day 5, Full PushUps with sets 10, 12 and 8 gives 2012 03 05 Full PushUps
    // 10 12 08 and a newline; an empty table yields an empty string.
    result = result + String.format("%04d %02d %02d %s %02d %02d %02d \n", c.getInt(iRow), c.getInt(iMonth), c.getInt(iDay), c.getString(iExercise), 
	    c.getInt(iSet1), c.getInt(iSet2), c.getInt(iSet3));                     
	}
	c.close();   
    
	return result;
}

/**
 * Uses the same query and order as getData but returns one comma-separated string per row,
 * starting with the table name, in the field order ImportHelper reads back.
 */
public ArrayList<String> getDataStringArray(String tableName) throws SQLException{
	String[] columns = {"_id", "year", "month", "day", "exercise", "exerciseNr", "set1", "set2", "set3"};
	Cursor c = convConDatabase.query(tableName, columns, null, null, null, null, "year DESC, month DESC, day DESC,exerciseNr DESC");
           
	ArrayList<String> result = new ArrayList<String>();
	int iRow = c.getColumnIndex(KEY_YEAR);
	int iMonth = c.getColumnIndex(KEY_MONTH);
	int iDay = c.getColumnIndex(KEY_DAY);
	int iExercise = c.getColumnIndex(KEY_EXERCISENR);
	int iExerciseName = c.getColumnIndex(KEY_EXERCISE);
	int iSet1 = c.getColumnIndex(KEY_SET1);
	int iSet2 = c.getColumnIndex(KEY_SET2);
	int iSet3 = c.getColumnIndex(KEY_SET3);
	String myResult; 
	int resultsPos = 0;
	
	for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()){
   	// Table PushUp, 5 March 2012, exercise 5 Full PushUps with sets 10, 12 and 8 gives
   	// PushUp,03/05/2012,05,Full PushUps,10,12,08, with the date as month/day/year to match the
   	// MM/dd/yyyy format ImportHelper parses.
   	myResult = String.format("%s,%02d/%02d/%04d,%02d,%s,%02d,%02d,%02d", tableName, c.getInt(iMonth), c.getInt(iDay), c.getInt(iRow), c.getInt(iExercise), 		c.getString(iExerciseName), c.getInt(iSet1), c.getInt(iSet2), c.getInt(iSet3));
	// resultsPos always equals the list size, so each string is appended in cursor order.
	result.add(resultsPos, myResult);
   	resultsPos = resultsPos + 1;
	}
	c.close();
    
	return result;
}



/**
 * Reports whether at least one row exists for the date and exercise name; the name is passed as a
 * bound argument, while the integer date parts go into the clause text.
 */
public Boolean queryByDate(String tableName, int year, int month, int day, String exercise) throws SQLException{
	String[] columns = {"_id", "year", "month", "day", "exercise", "exerciseNr", "set1", "set2", "set3"};
    Cursor c = convConDatabase.query(tableName, columns, "year = " + year + " AND month = " + month + " AND day = " + day + 		" AND exercise = ?" , new String[] {String.valueOf(exercise)}, null, null, null);
    Boolean queryResult;
	if (c.moveToFirst()){
		queryResult = true;
		c.close();
	}  
	else{
		queryResult = false;
   		c.close();
	}
	return queryResult; 
}

/**
 * Returns set setNr (1 to 3) from the first row matching the date and exercise, or 0 when no row
 * matches, so a missing day reads the same as a recorded zero.
 */
public int getSetReps(String tableName, int year, int month, int day, int setNr, String exercise){
	String[] columns = {"_id", "year", "month", "day", "exercise", "exerciseNr", "set1", "set2", "set3"};
    Cursor c = convConDatabase.query(tableName, columns, "year = " + year + " AND month = " + month + " AND day = " + day + 		" AND exercise = ?" , new String[] {String.valueOf(exercise)}, null , null, null);
    int result = 0;	
    if (c.moveToFirst()){
    	c.moveToFirst(); 
		// set columns follow _id, year, month, day, exercise and exerciseNr, so set n is at index n + 5
		result = c.getInt(setNr + 5);
   		c.close();
	}  
	else{
		c.close();
		}
	return result;
}



/**
 * Removes every row of the table with that date and exercise name, whatever its exercise number.
 */
public void deleteEntry(String tableName, int year, int month, int day, String exercise){
	convConDatabase.delete(tableName, "year = " + year + " AND month = " + month + " AND day = " + day + 
		" AND exercise = ?", new String[] {String.valueOf(exercise)});
     
}

/**
 * Overwrites every row matching the date and exercise name with the given values, including the
 * exercise number; other exercises on the same day are untouched.
 */
public void updateEntry(String tableName, int year, int month, int day, String exercise, int exerciseNr, int set1Store, int 		set2Store, int set3Store){    
	ContentValues cv = new ContentValues();
	cv.put(KEY_YEAR, year);
	cv.put(KEY_MONTH, month);
	cv.put(KEY_DAY, day);  
	cv.put(KEY_EXERCISE, exercise);
	cv.put(KEY_EXERCISENR, exerciseNr);
	cv.put(KEY_SET1, set1Store);
	cv.put(KEY_SET2, set2Store);
	cv.put(KEY_SET3, set3Store);   
	 
	convConDatabase.update(tableName, cv, "year = " + year + " AND month = " + month + " AND day = " + day + 
		" AND exercise = ?", new String[] {String.valueOf(exercise)});
    }

public void deleteDatabase(){
	 
	// Deletes the database file itself; a following open builds a new helper whose onCreate
	// recreates the six empty tables.
	convConContext.deleteDatabase(DATABASE_NAME);
}
	
/**
 * Uses the same order as getData; the caller owns the returned cursor and must close it.
 */
public Cursor getDataCursor(String tableName){
	String[] columns = {"_id", "year", "month", "day", "exercise", "exerciseNr", "set1", "set2", "set3"};
	return convConDatabase.query(tableName, columns, null, null, null, null, "year DESC, month DESC, day DESC,exerciseNr DESC");
}
}
