/*
 * Defines the one-table schema for media_file and hands Room an open delegate that creates or
 * drops it. It registers media_file with the invalidation tracker so Room can notify observers of
 * changes. mediaFileDao lazily builds a single MediaFileDaoImpl bound to this database, which is
 * where all row access goes.
 */
package com.pelreza.escort_helper.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import media.db.MediaFileDao;
import media.db.MediaFileDaoImpl;

/**
 * Written by hand in place of Room's generated class (no annotation processing runs); Room finds it
 * by name. It creates the media_file table that MediaFileDaoImpl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
   private volatile MediaFileDao mediaFileDao;

   @NonNull
   @Override
   protected RoomOpenDelegate createOpenDelegate() {
      // Schema version 1. The same string is passed as both identity hashes that Room stores and
      // compares when opening.
      return new RoomOpenDelegate(1, "media_file_v1", "media_file_v1") {
         @Override
         public void createAllTables(@NonNull SQLiteConnection connection) {
            // file_path is the primary key, so each path has at most one row. Every column is NOT
            // NULL, so an insert with a null value fails.
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `media_file` (`file_path` TEXT NOT NULL, `media_type` INTEGER NOT NULL, "
                  + "`length` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, "
                  + "`video_rotation` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `frame_count` INTEGER NOT NULL, "
                  + "`thumbnail_path` TEXT NOT NULL, `record_start_time` INTEGER NOT NULL, `record_end_time` INTEGER NOT NULL, "
                  + "`road_info` TEXT NOT NULL, `file_lock_status` INTEGER NOT NULL, `camera_lens_facing` INTEGER NOT NULL, "
                  + "`file_source` INTEGER NOT NULL, PRIMARY KEY(`file_path`))");
         }

         @Override
         public void dropAllTables(@NonNull SQLiteConnection connection) {
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `media_file`");
         }

         @Override
         public void onOpen(@NonNull SQLiteConnection connection) {
            // Room watches media_file through this for the live counts.
            internalInitInvalidationTracker(connection);
         }

         // Nothing extra runs on first creation or around a migration. Only createAllTables builds
         // the table.
         @Override
         public void onCreate(@NonNull SQLiteConnection connection) {
         }

         @Override
         public void onPreMigrate(@NonNull SQLiteConnection connection) {
         }

         @Override
         public void onPostMigrate(@NonNull SQLiteConnection connection) {
         }

         @NonNull
         @Override
         public ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
            // Validation always passes, so no column check is made against an existing file.
            return new ValidationResult(true, null);
         }
      };
   }

   @NonNull
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // media_file is the only table whose changes notify observers.
      return new InvalidationTracker(this, "media_file");
   }

   @Override
   public void clearAllTables() {
      // Empties media_file, the only table, through Room's clear routine.
      performClear(false, "media_file");
   }

   @Override
   public MediaFileDao mediaFileDao() {
      // Double-checked lock: the volatile read skips the lock once the field is set, and the
      // second check under the lock means at most one MediaFileDaoImpl is ever built.
      if (mediaFileDao == null) {
         synchronized (this) {
            if (mediaFileDao == null) mediaFileDao = new MediaFileDaoImpl(this);
         }
      }
      return mediaFileDao;
   }
}
