/*
 * Room database that stores media entities at schema version 1, exports its schema, and exposes
 * their DAO.
 */
package com.pelreza.escort_helper.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.media.MediaEntity
import media.db.MediaFileDao

@Database(entities = [MediaEntity::class], version =1, exportSchema = true)
abstract class AppDatabase: RoomDatabase() {

    abstract fun mediaFileDao(): MediaFileDao
}
