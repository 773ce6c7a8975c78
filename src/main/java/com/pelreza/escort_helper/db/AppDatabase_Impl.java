package com.pelreza.escort_helper.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
   protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
      SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(new SupportSQLiteOpenHelper.Callback(1) {
               @Override
               public void onCreate(@NonNull SupportSQLiteDatabase db) {
                  db.execSQL("CREATE TABLE IF NOT EXISTS `media_file` (`file_path` TEXT NOT NULL, `media_type` INTEGER NOT NULL, "
                        + "`length` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, "
                        + "`video_rotation` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `frame_count` INTEGER NOT NULL, "
                        + "`thumbnail_path` TEXT NOT NULL, `record_start_time` INTEGER NOT NULL, `record_end_time` INTEGER NOT NULL, "
                        + "`road_info` TEXT NOT NULL, `file_lock_status` INTEGER NOT NULL, `camera_lens_facing` INTEGER NOT NULL, "
                        + "`file_source` INTEGER NOT NULL, PRIMARY KEY(`file_path`))");
               }

               @Override
               public void onOpen(@NonNull SupportSQLiteDatabase db) {
                  // Room watches media_file through this for the live counts.
                  internalInitInvalidationTracker(db);
               }

               @Override
               public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
               }
            })
            .build();
      return config.sqliteOpenHelperFactory.create(configuration);
   }

   @NonNull
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      return new InvalidationTracker(this, "media_file");
   }

   @Override
   public void clearAllTables() {
      performClear(false, "media_file");
   }

   @Override
   public MediaFileDao mediaFileDao() {
      if (mediaFileDao == null) {
         synchronized (this) {
            if (mediaFileDao == null) mediaFileDao = new MediaFileDaoImpl(this);
         }
      }
      return mediaFileDao;
   }
}
