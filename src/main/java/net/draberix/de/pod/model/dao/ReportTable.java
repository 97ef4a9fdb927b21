/*
 * Maps Report entities to and from a SQLite table named "Report" through Storm's TableHelper
 * contract. The Columns enum fixes the column order, and the positional methods (getRowValues,
 * bindRowValues, getDefaultValues, newInstance and createSql) all depend on that same order, so
 * index 0 is always _id and index 19 is PHOTOPATH. Raw rows travel as string arrays: getRowValues
 * reads them from a cursor, falling back to getDefaultValues for absent columns, and bindRowValues
 * writes them back through an InsertHelper. newInstance and getEditableValues convert directly
 * between a cursor or ContentValues and a Report, storing enum fields as their constant names and
 * dates as INTEGER values via DateConverter.
 */
package net.draberix.de.pod.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DateConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

import net.draberix.de.pod.model.Report;

/**
 * Maps {@link Report} entities to the "Report" table.
 */
public class ReportTable extends TableHelper<Report> {

	@Override
	public Column[] getColumns() {
		// Returns the enum constants in declaration order, so the array length (20) sizes the row
		// and default arrays built below.
		return Columns.values();
	}
	
	@Override
	public long getId(Report entity) {
		return entity.getId();
	}

	@Override
	public void setId(Report entity, long id) {
		entity.setId(id);
	}

	/**
	 * The primary key column; its name "_id" matches what createSql declares as INTEGER PRIMARY
	 * KEY AUTOINCREMENT.
	 */
	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	/**
	 * Builds one string per column, looking each column up by name rather than by position, so a
	 * cursor holding only some columns, or holding them in another order, still fills every slot.
	 */
	@Override
	public String[] getRowValues(Cursor cursor) {
		String[] rowValues = new String[getColumns().length];
		// Computed once per call so any column missing from the cursor takes the value a fresh
		// Report would have.
		String[] defaults = getDefaultValues();

		// getColumnIndex returns -1 when the cursor lacks the column, which is what selects the
		// default instead of a cursor read.
		int col = cursor.getColumnIndex("_id");
		rowValues[0] = col < 0 ? defaults[0] : LongConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("SHIPMENTID");
		rowValues[1] = col < 0 ? defaults[1] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("TYPE");
		// TYPE holds an enum constant name, so the raw text is kept as-is with no converter;
		// STATE, STATUS and DUETO below are handled the same way.
		rowValues[2] = col < 0 ? defaults[2] : getStringOrNull(cursor, col);
	
		col = cursor.getColumnIndex("CONSIGNEE");
		rowValues[3] = col < 0 ? defaults[3] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("TIMESTAMP");
		// Date columns are read as longs and turned to strings by DateConverter, matching the
		// INTEGER type createSql gives them.
		rowValues[4] = col < 0 ? defaults[4] : DateConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("NAME");
		rowValues[5] = col < 0 ? defaults[5] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("NOTES");
		rowValues[6] = col < 0 ? defaults[6] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("STATE");
		rowValues[7] = col < 0 ? defaults[7] : getStringOrNull(cursor, col);
	
		col = cursor.getColumnIndex("REMOTEID");
		rowValues[8] = col < 0 ? defaults[8] : LongConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("STATUS");
		rowValues[9] = col < 0 ? defaults[9] : getStringOrNull(cursor, col);
	
		col = cursor.getColumnIndex("RETRIES");
		rowValues[10] = col < 0 ? defaults[10] : IntegerConverter.GET.toString(getIntOrNull(cursor, col));
	
		col = cursor.getColumnIndex("DEVICEID");
		rowValues[11] = col < 0 ? defaults[11] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("LOCALID");
		rowValues[12] = col < 0 ? defaults[12] : LongConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("LOCATION");
		rowValues[13] = col < 0 ? defaults[13] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("DUETO");
		rowValues[14] = col < 0 ? defaults[14] : getStringOrNull(cursor, col);
	
		col = cursor.getColumnIndex("SCANNED");
		rowValues[15] = col < 0 ? defaults[15] : DateConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("ENTERED");
		rowValues[16] = col < 0 ? defaults[16] : DateConverter.GET.toString(getLongOrNull(cursor, col));
	
		col = cursor.getColumnIndex("STATION");
		rowValues[17] = col < 0 ? defaults[17] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("CUSTOMS");
		rowValues[18] = col < 0 ? defaults[18] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		col = cursor.getColumnIndex("PHOTOPATH");
		rowValues[19] = col < 0 ? defaults[19] : StringConverter.GET.toString(getStringOrNull(cursor, col));
	
		return rowValues;
	}

	/**
	 * Writes a row array produced by getRowValues into the insert helper; array slot i binds to
	 * parameter i+1 because InsertHelper column indexes start at 1, e.g. rowValues[0] (_id) goes
	 * to parameter 1 and rowValues[19] (PHOTOPATH) to parameter 20.
	 */
	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper inserter, String[] rowValues) {
		
		// A null slot becomes SQL NULL instead of passing through a converter, so the fromString
		// calls below only ever see non-null text.
		if (rowValues[0] == null) {
			inserter.bindNull(1);
		} else {
			 // The string is parsed back to a Long and unboxed; text that does not parse as a
			 // number would fail here, so the array must hold what getRowValues or
			 // getDefaultValues produced.
			 inserter.bind(1, LongConverter.GET.fromString(rowValues[0]).longValue());
		}
	
		if (rowValues[1] == null) {
			inserter.bindNull(2);
		} else {
			 inserter.bind(2, StringConverter.GET.fromString(rowValues[1]));
		}
	
		if (rowValues[2] == null) {
			inserter.bindNull(3);
		} else {
			 // Enum-name columns bind their text directly, mirroring how getRowValues read them
			 // without a converter.
			 inserter.bind(3, rowValues[2]);
		}
	
		if (rowValues[3] == null) {
			inserter.bindNull(4);
		} else {
			 inserter.bind(4, StringConverter.GET.fromString(rowValues[3]));
		}
	
		if (rowValues[4] == null) {
			inserter.bindNull(5);
		} else {
			 // Dates were stored as millisecond-style longs by DateConverter, so the text is
			 // parsed back through the same converter before binding.
			 inserter.bind(5, DateConverter.GET.fromString(rowValues[4]).longValue());
		}
	
		if (rowValues[5] == null) {
			inserter.bindNull(6);
		} else {
			 inserter.bind(6, StringConverter.GET.fromString(rowValues[5]));
		}
	
		if (rowValues[6] == null) {
			inserter.bindNull(7);
		} else {
			 inserter.bind(7, StringConverter.GET.fromString(rowValues[6]));
		}
	
		if (rowValues[7] == null) {
			inserter.bindNull(8);
		} else {
			 inserter.bind(8, rowValues[7]);
		}
	
		if (rowValues[8] == null) {
			inserter.bindNull(9);
		} else {
			 inserter.bind(9, LongConverter.GET.fromString(rowValues[8]).longValue());
		}
	
		if (rowValues[9] == null) {
			inserter.bindNull(10);
		} else {
			 inserter.bind(10, rowValues[9]);
		}
	
		if (rowValues[10] == null) {
			inserter.bindNull(11);
		} else {
			 // RETRIES is the only integer column; it binds as an int rather than a long.
			 inserter.bind(11, IntegerConverter.GET.fromString(rowValues[10]).intValue());
		}
	
		if (rowValues[11] == null) {
			inserter.bindNull(12);
		} else {
			 inserter.bind(12, StringConverter.GET.fromString(rowValues[11]));
		}
	
		if (rowValues[12] == null) {
			inserter.bindNull(13);
		} else {
			 inserter.bind(13, LongConverter.GET.fromString(rowValues[12]).longValue());
		}
	
		if (rowValues[13] == null) {
			inserter.bindNull(14);
		} else {
			 inserter.bind(14, StringConverter.GET.fromString(rowValues[13]));
		}
	
		if (rowValues[14] == null) {
			inserter.bindNull(15);
		} else {
			 inserter.bind(15, rowValues[14]);
		}
	
		if (rowValues[15] == null) {
			inserter.bindNull(16);
		} else {
			 inserter.bind(16, DateConverter.GET.fromString(rowValues[15]).longValue());
		}
	
		if (rowValues[16] == null) {
			inserter.bindNull(17);
		} else {
			 inserter.bind(17, DateConverter.GET.fromString(rowValues[16]).longValue());
		}
	
		if (rowValues[17] == null) {
			inserter.bindNull(18);
		} else {
			 inserter.bind(18, StringConverter.GET.fromString(rowValues[17]));
		}
	
		if (rowValues[18] == null) {
			inserter.bindNull(19);
		} else {
			 inserter.bind(19, StringConverter.GET.fromString(rowValues[18]));
		}
	
		if (rowValues[19] == null) {
			inserter.bindNull(20);
		} else {
			 inserter.bind(20, StringConverter.GET.fromString(rowValues[19]));
		}

	}

	/**
	 * Derives every default from a newly constructed Report, so whatever that constructor assigns
	 * becomes the fallback used by getRowValues for columns absent from a cursor.
	 */
	@Override
	public String[] getDefaultValues() {
		String[] defaults = new String[getColumns().length];
		Report entity = new Report();
		defaults[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getId()));
		defaults[1] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getShipmentId()));
		// Enum fields default to their constant name, or null when the fresh entity leaves them
		// unset.
		defaults[2] = entity.getType() == null ? null : entity.getType().name();
		defaults[3] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getConsignee()));
		defaults[4] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getTimestamp()));
		defaults[5] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getName()));
		defaults[6] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getNotes()));
		defaults[7] = entity.getState() == null ? null : entity.getState().name();
		defaults[8] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getRemoteId()));
		defaults[9] = entity.getStatus() == null ? null : entity.getStatus().name();
		defaults[10] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(entity.getRetries()));
		defaults[11] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getDeviceId()));
		defaults[12] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getLocalId()));
		defaults[13] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getLocation()));
		defaults[14] = entity.getDueTo() == null ? null : entity.getDueTo().name();
		defaults[15] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getScanned()));
		defaults[16] = DateConverter.GET.toString(DateConverter.GET.toSql(entity.getEntered()));
		defaults[17] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getStation()));
		defaults[18] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getCustoms()));
		defaults[19] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getPhotoPath()));
		return defaults;
	}

	/**
	 * Reads by fixed position, not by name, so the cursor's columns must appear in exactly the
	 * Columns order, as a SELECT * on the table from createSql gives.
	 */
	@Override
	public Report newInstance(Cursor c) {
		Report entity = new Report();
	
		// Each column is read by its Columns ordinal; adding or reordering an enum constant shifts
		// every index read in this method.
		entity.setId(c.getLong(0));
	
		entity.setShipmentId(c.getString(1));
	
		// A NULL column yields a null enum; non-null text goes through valueOf, which throws
		// IllegalArgumentException if the stored name is not a constant of Report.Type.
		entity.setType(c.isNull(2) ? null : Report.Type.valueOf(c.getString(2)));
	
		entity.setConsignee(c.getString(3));
	
		// getLongOrNull keeps a NULL timestamp as null so DateConverter can return a null date
		// instead of one built from zero.
		entity.setTimestamp(DateConverter.GET.fromSql(getLongOrNull(c, 4)));
	
		entity.setName(c.getString(5));
	
		entity.setNotes(c.getString(6));
	
		entity.setState(c.isNull(7) ? null : Report.State.valueOf(c.getString(7)));
	
		// REMOTEID, RETRIES and LOCALID are read with plain getLong/getInt, matching their NOT
		// NULL declarations in createSql.
		entity.setRemoteId(c.getLong(8));
	
		entity.setStatus(c.isNull(9) ? null : Report.Status.valueOf(c.getString(9)));
	
		entity.setRetries(c.getInt(10));
	
		entity.setDeviceId(c.getString(11));
	
		entity.setLocalId(c.getLong(12));
	
		entity.setLocation(c.getString(13));
	
		entity.setDueTo(c.isNull(14) ? null : Report.DueTo.valueOf(c.getString(14)));
	
		entity.setScanned(DateConverter.GET.fromSql(getLongOrNull(c, 15)));
	
		entity.setEntered(DateConverter.GET.fromSql(getLongOrNull(c, 16)));
	
		entity.setStation(c.getString(17));
	
		entity.setCustoms(c.getString(18));
	
		entity.setPhotoPath(c.getString(19));
		return entity;
	}
	
	/**
	 * Produces name-keyed values for inserts or updates, using the same conversions as the rest of
	 * the class: enums as names, dates as longs via DateConverter.
	 */
	@Override
	public ContentValues getEditableValues(Report entity) {
		ContentValues cv = new ContentValues();
		// _id is included with the other columns, so the entity's current id is written along with
		// them.
		cv.put("_id", entity.getId());
		cv.put("SHIPMENTID", entity.getShipmentId());
	
		// Stores the enum's constant name so newInstance can rebuild it with valueOf; a null enum
		// is stored as NULL.
		cv.put("TYPE", (entity.getType() == null ? null : entity.getType().name()));
	
		cv.put("CONSIGNEE", entity.getConsignee());
	
		cv.put("TIMESTAMP", DateConverter.GET.toSql(entity.getTimestamp()));
	
		cv.put("NAME", entity.getName());
	
		cv.put("NOTES", entity.getNotes());
	
		cv.put("STATE", (entity.getState() == null ? null : entity.getState().name()));
	
		cv.put("REMOTEID", entity.getRemoteId());
	
		cv.put("STATUS", (entity.getStatus() == null ? null : entity.getStatus().name()));
	
		cv.put("RETRIES", entity.getRetries());
	
		cv.put("DEVICEID", entity.getDeviceId());
	
		cv.put("LOCALID", entity.getLocalId());
	
		cv.put("LOCATION", entity.getLocation());
	
		cv.put("DUETO", (entity.getDueTo() == null ? null : entity.getDueTo().name()));
	
		cv.put("SCANNED", DateConverter.GET.toSql(entity.getScanned()));
	
		cv.put("ENTERED", DateConverter.GET.toSql(entity.getEntered()));
	
		cv.put("STATION", entity.getStation());
	
		cv.put("CUSTOMS", entity.getCustoms());
	
		cv.put("PHOTOPATH", entity.getPhotoPath());
		return cv;
	}
	
	/**
	 * Adds an equality condition for every field of the filter that differs
	 * from the value of a freshly created {@link Report}.
	 */
	@Override
	public Query buildFilter(Query query, Report filter) {
		// A fresh Report serves as the reference; each filter field that compares unequal to it
		// adds one equality condition, and each eq result replaces query, so the conditions
		// accumulate in column order.
		Report blank = new Report();
		// The test uses != rather than equals, so for object-typed fields it checks reference
		// identity against the fresh entity's value, not content.
		if (filter.getId() != blank.getId()) {
			query = query.eq(Columns._id, LongConverter.GET.toSql(filter.getId()));
		}
		if (filter.getShipmentId() != blank.getShipmentId()) {
			query = query.eq(Columns.SHIPMENTID, StringConverter.GET.toSql(filter.getShipmentId()));
		}
		if (filter.getType() != blank.getType()) {
			// Enum filters are compared by their stored constant name, the same form
			// getEditableValues writes.
			query = query.eq(Columns.TYPE, (filter.getType() == null ? null : filter.getType().name()));
		}
		if (filter.getConsignee() != blank.getConsignee()) {
			query = query.eq(Columns.CONSIGNEE, StringConverter.GET.toSql(filter.getConsignee()));
		}
		if (filter.getTimestamp() != blank.getTimestamp()) {
			query = query.eq(Columns.TIMESTAMP, DateConverter.GET.toSql(filter.getTimestamp()));
		}
		if (filter.getName() != blank.getName()) {
			query = query.eq(Columns.NAME, StringConverter.GET.toSql(filter.getName()));
		}
		if (filter.getNotes() != blank.getNotes()) {
			query = query.eq(Columns.NOTES, StringConverter.GET.toSql(filter.getNotes()));
		}
		if (filter.getState() != blank.getState()) {
			query = query.eq(Columns.STATE, (filter.getState() == null ? null : filter.getState().name()));
		}
		if (filter.getRemoteId() != blank.getRemoteId()) {
			query = query.eq(Columns.REMOTEID, LongConverter.GET.toSql(filter.getRemoteId()));
		}
		if (filter.getStatus() != blank.getStatus()) {
			query = query.eq(Columns.STATUS, (filter.getStatus() == null ? null : filter.getStatus().name()));
		}
		if (filter.getRetries() != blank.getRetries()) {
			query = query.eq(Columns.RETRIES, IntegerConverter.GET.toSql(filter.getRetries()));
		}
		if (filter.getDeviceId() != blank.getDeviceId()) {
			query = query.eq(Columns.DEVICEID, StringConverter.GET.toSql(filter.getDeviceId()));
		}
		if (filter.getLocalId() != blank.getLocalId()) {
			query = query.eq(Columns.LOCALID, LongConverter.GET.toSql(filter.getLocalId()));
		}
		if (filter.getLocation() != blank.getLocation()) {
			query = query.eq(Columns.LOCATION, StringConverter.GET.toSql(filter.getLocation()));
		}
		if (filter.getDueTo() != blank.getDueTo()) {
			query = query.eq(Columns.DUETO, (filter.getDueTo() == null ? null : filter.getDueTo().name()));
		}
		if (filter.getScanned() != blank.getScanned()) {
			query = query.eq(Columns.SCANNED, DateConverter.GET.toSql(filter.getScanned()));
		}
		if (filter.getEntered() != blank.getEntered()) {
			query = query.eq(Columns.ENTERED, DateConverter.GET.toSql(filter.getEntered()));
		}
		if (filter.getStation() != blank.getStation()) {
			query = query.eq(Columns.STATION, StringConverter.GET.toSql(filter.getStation()));
		}
		if (filter.getCustoms() != blank.getCustoms()) {
			query = query.eq(Columns.CUSTOMS, StringConverter.GET.toSql(filter.getCustoms()));
		}
		if (filter.getPhotoPath() != blank.getPhotoPath()) {
			query = query.eq(Columns.PHOTOPATH, StringConverter.GET.toSql(filter.getPhotoPath()));
		}
		return query;
	}
	
	/**
	 * Declaration order is the column order relied on by every positional method and by createSql;
	 * each name() is also the SQL column name.
	 */
	public enum Columns implements Column {
		_id, 
		SHIPMENTID, 
		TYPE, 
		CONSIGNEE, 
		TIMESTAMP, 
		NAME, 
		NOTES, 
		STATE, 
		REMOTEID, 
		STATUS, 
		RETRIES, 
		DEVICEID, 
		LOCALID, 
		LOCATION, 
		DUETO, 
		SCANNED, 
		ENTERED, 
		STATION, 
		CUSTOMS, 
		PHOTOPATH;

		/**
		 * Builds an ORDER BY fragment from the column name, e.g. SCANNED.asc() gives "SCANNED ASC"
		 * and SCANNED.desc() gives "SCANNED DESC".
		 */
		@Override
		public String asc() {
			return name() + " ASC";
		}

		@Override
		public String desc() {
			return name() + " DESC";
		}
	}

	/**
	 * Emits the CREATE statement with columns in the Columns order, e.g. "CREATE TABLE IF NOT
	 * EXISTS Report(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SHIPMENTID TEXT,...,PHOTOPATH
	 * TEXT)".
	 */
	@Override
	public String createSql() {
		StringBuilder sb = new StringBuilder();
		// IF NOT EXISTS makes the statement a no-op when the table is already present, so running
		// it again does not fail.
		sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(getTableName()).append("(").append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
	
		sb.append(",").append("SHIPMENTID").append(" TEXT");
	
		sb.append(",").append("TYPE").append(" TEXT");
	
		sb.append(",").append("CONSIGNEE").append(" TEXT");
	
		sb.append(",").append("TIMESTAMP").append(" INTEGER");
	
		sb.append(",").append("NAME").append(" TEXT");
	
		sb.append(",").append("NOTES").append(" TEXT");
	
		sb.append(",").append("STATE").append(" TEXT");
	
		// REMOTEID, RETRIES and LOCALID are the only NOT NULL columns besides _id; a NULL bound to
		// them by bindRowValues would be rejected by SQLite.
		sb.append(",").append("REMOTEID").append(" INTEGER NOT NULL");
	
		sb.append(",").append("STATUS").append(" TEXT");
	
		sb.append(",").append("RETRIES").append(" INTEGER NOT NULL");
	
		sb.append(",").append("DEVICEID").append(" TEXT");
	
		sb.append(",").append("LOCALID").append(" INTEGER NOT NULL");
	
		sb.append(",").append("LOCATION").append(" TEXT");
	
		sb.append(",").append("DUETO").append(" TEXT");
	
		// SCANNED and ENTERED are dates, kept as INTEGER values produced by DateConverter.
		sb.append(",").append("SCANNED").append(" INTEGER");
	
		sb.append(",").append("ENTERED").append(" INTEGER");
	
		sb.append(",").append("STATION").append(" TEXT");
	
		sb.append(",").append("CUSTOMS").append(" TEXT");
	
		sb.append(",").append("PHOTOPATH").append(" TEXT");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Yields "DROP TABLE IF EXISTS Report", which succeeds whether or not the table exists.
	 */
	@Override
	public String dropSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("DROP TABLE IF EXISTS").append(" ").append(getTableName());
		return sb.toString();
	}
	
	/**
	 * The table name used by both createSql and dropSql.
	 */
	@Override
	public String getTableName() {
		return "Report";
	}

	/**
	 * Returns null for every pair of versions, providing no upgrade statement for any schema
	 * change.
	 */
	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		return null;
	}

}
