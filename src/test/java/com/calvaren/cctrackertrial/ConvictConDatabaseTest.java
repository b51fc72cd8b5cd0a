/*
 * Drives the database helper through one lifecycle with a single open connection: an empty table,
 * three inserts, lookups by day and exercise, an update, the three listing forms, a delete and a
 * full wipe. Each assertion depends on the rows left by the steps before it, so the order of the
 * calls matters.
 */
package com.calvaren.cctrackertrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: the calls of the database class. */
@RunWith(RobolectricTestRunner.class)
public class ConvictConDatabaseTest {

	@Test
	public void entriesAreCreatedQueriedUpdatedListedAndDeleted() {
		ConvictConDatabase db = new ConvictConDatabase(TabsTest.context()).open();
		// A fresh database gives an empty string for a group with no rows, the same result the
		// wipe at the end is checked against.
		assertEquals("", db.getData("Squat"));
		db.createEntry("Squat", 2025, 3, 14, "Half Squats", 4, 35, 30, 0);
		db.createEntry("Squat", 2025, 3, 14, "Full Squats", 5, 12, 10, 0);
		db.createEntry("Squat", 2024, 12, 31, "Half Squats", 4, 20, 0, 0);

		assertTrue(db.queryByDate("Squat", 2025, 3, 14, "Half Squats"));
		assertFalse(db.queryByDate("Squat", 2025, 3, 15, "Half Squats"));
		assertFalse(db.queryByDate("PushUp", 2025, 3, 14, "Half Squats"));
		// The fifth argument is the set number; a day with no matching row gives 0 rather than an
		// error.
		assertEquals(35, db.getSetReps("Squat", 2025, 3, 14, 1, "Half Squats"));
		assertEquals(30, db.getSetReps("Squat", 2025, 3, 14, 2, "Half Squats"));
		assertEquals(0, db.getSetReps("Squat", 2025, 3, 15, 1, "Half Squats"));

		db.updateEntry("Squat", 2025, 3, 14, "Half Squats", 4, 40, 35, 0);
		assertEquals(40, db.getSetReps("Squat", 2025, 3, 14, 1, "Half Squats"));

		// Newest day first, the higher step first within a day.
		assertEquals("2025 03 14 Full Squats 12 10 00 \n2025 03 14 Half Squats 40 35 00 \n2024 12 31 Half Squats 20 00 00 \n", db.getData("Squat"));
		// The comma form writes the date as month/day/year and pads the step and every set to two
		// digits, so a set of 0 reads 00.
		assertEquals(Arrays.asList("Squat,03/14/2025,05,Full Squats,12,10,00", "Squat,03/14/2025,04,Half Squats,40,35,00",
				"Squat,12/31/2024,04,Half Squats,20,00,00"), db.getDataStringArray("Squat"));
		Cursor cursor = db.getDataCursor("Squat");
		assertEquals(3, cursor.getCount());
		// The rows come newest first, so the last one is the oldest day; the caller has to close
		// the cursor.
		assertTrue(cursor.moveToLast());
		assertEquals(2024, cursor.getInt(cursor.getColumnIndex(ConvictConDatabase.KEY_YEAR)));
		cursor.close();

		db.deleteEntry("Squat", 2025, 3, 14, "Half Squats");
		assertFalse(db.queryByDate("Squat", 2025, 3, 14, "Half Squats"));
		assertTrue(db.queryByDate("Squat", 2025, 3, 14, "Full Squats"));

		// After the wipe the helper is closed and opened again, and an empty string shows the
		// table can be read but holds no rows.
		db.deleteDatabase();
		db.close();
		db = new ConvictConDatabase(TabsTest.context()).open();
		assertEquals("", db.getData("Squat"));
		db.close();
	}
}
