/*
 * Implements the media file DAO over a Room table named media_file, mapping each MediaEntity field
 * to one column. Writes go through prebuilt adapters inside explicit transactions. Reads acquire a
 * RoomSQLiteQuery, bind its arguments and turn each cursor row into a new MediaEntity. The count
 * is exposed as LiveData that Room's invalidation tracker recomputes whenever media_file changes,
 * and the recent-files query is wrapped in an RxJava Single that runs when subscribed. The
 * synchronous methods assert they are not inside a suspending transaction before touching the
 * database.
 */
package media.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.media.MediaEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MediaFileDaoImpl implements MediaFileDao {
   /**
    * Shared by every query and write in this class; the anonymous Callables reach it through
    * getDatabase.
    */
   public final RoomDatabase database;
   /**
    * Holds the INSERT OR REPLACE statement; insert hands each entity to it inside a transaction.
    */
   public final EntityInsertionAdapter insertionAdapter;
   /**
    * Deletes by exact file_path match; only the path is bound, so the other fields of the entity
    * given to delete do not affect which row is removed.
    */
   public final EntityDeletionOrUpdateAdapter deletionAdapter;
   /**
    * Removes every row whose file_path contains the bound text anywhere, because the argument is
    * wrapped in % wildcards on both sides; for example "abc" matches both "/x/abc.mp4" and "abc".
    */
   public final SharedSQLiteStatement deleteByPathStatement;

   public MediaFileDaoImpl(RoomDatabase roomDatabase) {
      this.database = roomDatabase;
      this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
         // Parameter positions 1 to 15 must follow the column list in createQuery exactly;
         // swapping two binds would store values in the wrong columns without any error. The path,
         // thumbnail and road text fields bind SQL NULL when null, while the numeric getters are
         // bound directly.
         public void bind(SupportSQLiteStatement statement, MediaEntity entity) {
            if (entity.getPath() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getPath());
            }

            statement.bindLong(2, entity.getMediaType());
            statement.bindLong(3, entity.getFileSize());
            statement.bindLong(4, entity.getWidth());
            statement.bindLong(5, entity.getHeight());
            statement.bindLong(6, entity.getAngle());
            statement.bindLong(7, entity.getDuration());
            statement.bindLong(8, entity.getFrameCount());
            if (entity.getThumbPath() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getThumbPath());
            }

            statement.bindLong(10, entity.getFromTime());
            statement.bindLong(11, entity.getToTime());
            if (entity.getRoad() == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.getRoad());
            }

            statement.bindLong(13, entity.getLocked());
            statement.bindLong(14, entity.getCameraLensFacing());
            statement.bindLong(15, entity.getOrigin());
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            bind(statement, (MediaEntity)entity);
         }

         @Override
         public String createQuery() {
            // OR REPLACE means a new row that collides with an existing one on a unique or primary
            // key constraint replaces it instead of failing the insert.
            return "INSERT OR REPLACE INTO `media_file` (`file_path`,`media_type`,`length`,`width`,`height`,`video_rotation`,`video_duration`,`frame_count`,`thumbnail_path`,`record_start_time`,`record_end_time`,`road_info`,`file_lock_status`,`camera_lens_facing`,`file_source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }
      };
      this.deletionAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
         // Only position 1 is bound, matching the single placeholder in the DELETE query below.
         public void bind(SupportSQLiteStatement statement, MediaEntity entity) {
            if (entity.getPath() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getPath());
            }

         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            bind(statement, (MediaEntity)entity);
         }

         @Override
         public String createQuery() {
            return "DELETE FROM `media_file` WHERE `file_path` = ?";
         }
      };
      this.deleteByPathStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public String createQuery() {
            return "DELETE FROM media_file WHERE file_path LIKE '%' || ? || '%'";
         }
      };
   }

   /**
    * Static accessor the anonymous Callables use to reach the database field of the enclosing
    * instance.
    */
   public static RoomDatabase getDatabase(MediaFileDaoImpl dao) {
      return dao.database;
   }

   /**
    * Reports that this DAO needs no type converters.
    */
   public static List getRequiredConverters() {
      return Collections.emptyList();
   }

   // A lock status of -1 counts both locked and unlocked files
   public final LiveData<Long> countLive(int mediaType, int lockStatus) {
      // The same lockStatus is bound to placeholders 2 and 3 because the CASE reads it twice. With
      // lockStatus 1 the WHEN test fails and only rows with file_lock_status = 1 are counted; with
      // -1 the THEN branch counts statuses 0 and 1, so a row with any other status is left out in
      // both cases.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT COUNT(file_path) FROM media_file WHERE media_type = ? AND\n        CASE WHEN ? = -1 THEN file_lock_status = 1 OR file_lock_status = 0\n        ELSE file_lock_status = ?\n        END\n    ", 3);
      query.bindLong(1, mediaType);
      long lockStatusValue = lockStatus;
      query.bindLong(2, lockStatusValue);
      query.bindLong(3, lockStatusValue);
      // The query is released only when this Callable is finalized, not after each call, because
      // the LiveData runs call again every time the media_file table is invalidated and reuses the
      // same bound query.
      return this.database.getInvalidationTracker().createLiveData(new String[]{"media_file"}, false, new Callable<Long>() {
         @Override
         public void finalize() {
            query.release();
         }

         @Override
         public Long call() throws Exception {
            Cursor cursor = DBUtil.query(MediaFileDaoImpl.getDatabase(MediaFileDaoImpl.this), query, false, null);

            Long result;
            Long count;
            // The labelled blocks yield null when the cursor has no first row or its first column
            // is SQL NULL, and the count otherwise; the finally closes the cursor on every path,
            // including an exception. COUNT without GROUP BY returns one row, so in practice a
            // number comes back, 0 when nothing matches.
            countRead: {
               nullCount: {
                  try {
                     if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                           break nullCount;
                        }

                        count = cursor.getLong(0);
                        break countRead;
                     }
                  } finally {
                     cursor.close();
                  }

                  result = null;
                  return result;
               }

               count = null;
            }

            result = count;
            return result;
         }
      });
   }

   public final void delete(MediaEntity entity) {
      // Fails fast if called from inside a suspending transaction, before any transaction is
      // opened.
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         this.deletionAdapter.handle(entity);
         // Marking success before endTransaction makes it commit; if handle throws, this line is
         // skipped and endTransaction rolls the delete back.
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   public final List<MediaEntity> getFilesByType(int mediaType) {
      // Runs synchronously on the calling thread and returns every row of the given type, newest
      // record_start_time first; no match yields an empty list, not null.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM media_file WHERE media_type = ? ORDER BY record_start_time desc", 1);
      query.bindLong(1, mediaType);
      this.database.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.database, query, false, null);

      ArrayList result;
      try {
         // Column positions are looked up by name once, before the loop, so the mapping does not
         // depend on the column order of SELECT *; a missing column makes the lookup throw.
         int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
         int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
         int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
         int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
         int rotationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_rotation");
         int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_duration");
         int frameCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frame_count");
         int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
         int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "record_start_time");
         int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "record_end_time");
         int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road_info");
         int lockStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_lock_status");
         int lensFacingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_lens_facing");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_source");
         // Sized to the row count so the list does not need to grow while it is filled.
         ArrayList entities = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            MediaEntity entity = new MediaEntity();
            String value;
            // Only the path, thumbnail and road columns are checked for SQL NULL and mapped to a
            // null string; the numeric columns are read directly.
            if (cursor.isNull(pathIndex)) {
               value = null;
            } else {
               value = cursor.getString(pathIndex);
            }

            entity.setPath(value);
            entity.setMediaType(cursor.getInt(mediaTypeIndex));
            entity.setFileSize(cursor.getLong(lengthIndex));
            entity.setWidth(cursor.getInt(widthIndex));
            entity.setHeight(cursor.getInt(heightIndex));
            entity.setAngle(cursor.getInt(rotationIndex));
            entity.setDuration(cursor.getLong(durationIndex));
            entity.setFrameCount(cursor.getInt(frameCountIndex));
            if (cursor.isNull(thumbPathIndex)) {
               value = null;
            } else {
               value = cursor.getString(thumbPathIndex);
            }

            entity.setThumbPath(value);
            entity.setFromTime(cursor.getLong(startTimeIndex));
            entity.setToTime(cursor.getLong(endTimeIndex));
            if (cursor.isNull(roadIndex)) {
               value = null;
            } else {
               value = cursor.getString(roadIndex);
            }

            entity.setRoad(value);
            entity.setLocked(cursor.getInt(lockStatusIndex));
            entity.setCameraLensFacing(cursor.getInt(lensFacingIndex));
            entity.setOrigin(cursor.getInt(sourceIndex));
            entities.add(entity);
         }

         result = entities;
      } finally {
         // Both the cursor and the pooled query are released here because this query runs only
         // once; getRecentFiles defers the query release instead.
         cursor.close();
         query.release();
      }

      return result;
   }

   public final Single<List<MediaEntity>> getRecentFiles(int mediaType, int minLockStatus, long beforeTime, int limit) {
      // Returns at most limit rows of the type whose file_lock_status is at least minLockStatus
      // and whose record_start_time is strictly below beforeTime, newest first. For example
      // mediaType 1, minLockStatus 0, beforeTime 5000 and limit 20 give up to 20 type 1 rows
      // started before 5000 with status 0 or higher; a row started exactly at 5000 is excluded.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM media_file WHERE media_type = ? AND file_lock_status >= ? AND record_start_time<? ORDER BY record_start_time DESC LIMIT ?", 4);
      query.bindLong(1, mediaType);
      query.bindLong(2, minLockStatus);
      query.bindLong(3, beforeTime);
      query.bindLong(4, limit);
      // The query runs only when the Single is subscribed, and each subscription runs call again
      // on the same bound query, which is why release waits for finalize.
      return RxRoom.createSingle(new Callable<List<MediaEntity>>() {
         @Override
         public void finalize() {
            query.release();
         }

         @Override
         public List<MediaEntity> call() throws Exception {
            Cursor cursor = DBUtil.query(MediaFileDaoImpl.getDatabase(MediaFileDaoImpl.this), query, false, null);

            ArrayList result;
            try {
               int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
               int mediaTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_type");
               int lengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "length");
               int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
               int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
               int rotationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_rotation");
               int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_duration");
               int frameCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "frame_count");
               int thumbPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_path");
               int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "record_start_time");
               int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "record_end_time");
               int roadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "road_info");
               int lockStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_lock_status");
               int lensFacingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_lens_facing");
               int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_source");
               ArrayList entities = new ArrayList(cursor.getCount());

               while(cursor.moveToNext()) {
                  MediaEntity entity = new MediaEntity();
                  String value;
                  if (cursor.isNull(pathIndex)) {
                     value = null;
                  } else {
                     value = cursor.getString(pathIndex);
                  }

                  entity.setPath(value);
                  entity.setMediaType(cursor.getInt(mediaTypeIndex));
                  entity.setFileSize(cursor.getLong(lengthIndex));
                  entity.setWidth(cursor.getInt(widthIndex));
                  entity.setHeight(cursor.getInt(heightIndex));
                  entity.setAngle(cursor.getInt(rotationIndex));
                  entity.setDuration(cursor.getLong(durationIndex));
                  entity.setFrameCount(cursor.getInt(frameCountIndex));
                  if (cursor.isNull(thumbPathIndex)) {
                     value = null;
                  } else {
                     value = cursor.getString(thumbPathIndex);
                  }

                  entity.setThumbPath(value);
                  entity.setFromTime(cursor.getLong(startTimeIndex));
                  entity.setToTime(cursor.getLong(endTimeIndex));
                  if (cursor.isNull(roadIndex)) {
                     value = null;
                  } else {
                     value = cursor.getString(roadIndex);
                  }

                  entity.setRoad(value);
                  entity.setLocked(cursor.getInt(lockStatusIndex));
                  entity.setCameraLensFacing(cursor.getInt(lensFacingIndex));
                  entity.setOrigin(cursor.getInt(sourceIndex));
                  entities.add(entity);
               }

               result = entities;
            } finally {
               // Only the cursor is closed here; the query stays alive for later subscriptions.
               cursor.close();
            }

            return result;
         }
      });
   }

   public final void insert(MediaEntity entity) {
      this.database.assertNotSuspendingTransaction();
      this.database.beginTransaction();

      try {
         // The transaction commits only if this returns without throwing; otherwise endTransaction
         // rolls the insert back.
         this.insertionAdapter.insert(entity);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }
}
