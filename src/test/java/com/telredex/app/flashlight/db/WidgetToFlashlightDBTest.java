/*
 * Robolectric test of WidgetToFlashlightDB against its "flash_widget" database. It covers insert,
 * lookups by index and by widget id, update, delete by row or widget id, and deleteAll. The
 * class's private connection is swapped for one whose cursor factory records every cursor, so the
 * test can finally check that each query's cursor was closed.
 */
package com.telredex.app.flashlight.db;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetToFlashlightDBTest {
	static WidgetToFlashlightDB.WidgetToFlashRow insert(WidgetToFlashlightDB db, int widgetId, int type) {
		// WidgetToFlashRow is an inner class, so it needs the db instance; idx is taken from
		// insert's result.
		WidgetToFlashlightDB.WidgetToFlashRow row = db.new WidgetToFlashRow();
		row.widget_id = widgetId;
		row.widget_type = type;
		row.idx = db.insert(row);
		return row;
	}

	@Test
	public void rowsAreFoundUpdatedAndDeletedByIndexOrWidgetId() throws Exception {
		WidgetToFlashlightDB db = new WidgetToFlashlightDB(RuntimeEnvironment.getApplication()).open();
		// The same database, opened so that every cursor the queries make is kept for the check at the end.
		List<Cursor> cursors = new ArrayList<>();
		SQLiteDatabase watched = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("flash_widget").getPath(),
				(database, driver, table, query) -> { Cursor c = new SQLiteCursor(driver, table, query); cursors.add(c); return c; },
				SQLiteDatabase.OPEN_READWRITE);
		// The private mDB is replaced after open(), so every later query of the class goes through
		// the watched connection.
		Field field = WidgetToFlashlightDB.class.getDeclaredField("mDB");
		field.setAccessible(true);
		field.set(db, watched);
		assertTrue(db.getAll().isEmpty());
		WidgetToFlashlightDB.WidgetToFlashRow first = insert(db, 11, 2);
		insert(db, 12, 3);
		assertTrue(db.isWidgetExist(11));
		assertFalse(db.isWidgetExist(13));
		assertEquals(12, db.getWidgetId(12));
		// A missing widget id gives -1 here and null from getFromWidgetId.
		assertEquals(-1, db.getWidgetId(13));
		assertNull(db.getFromWidgetId(13));

		WidgetToFlashlightDB.WidgetToFlashRow read = db.get((int) first.idx);
		assertEquals(11, read.widget_id);
		assertEquals(2, read.widget_type);
		read.widget_type = 3;
		assertTrue(db.update(read));
		assertEquals(3, db.getFromWidgetId(11).widget_type);

		assertTrue(db.delete(read));
		// Deleting an already-removed row, or widget 12 a second time, returns false.
		assertFalse(db.delete(read));
		assertNull(db.get((int) first.idx));
		assertTrue(db.deleteWidget(12));
		assertFalse(db.deleteWidget(12));
		insert(db, 14, 2);
		assertEquals(14, db.getAll().get(0).widget_id);
		db.deleteAll();
		assertTrue(db.getAll().isEmpty());
		db.close();
		// The non-empty check keeps the closed-cursor loop from passing with nothing recorded.
		assertFalse(cursors.isEmpty());
		for (Cursor c : cursors) assertTrue(c.isClosed());
		watched.close();
	}
}
