/*
 * Hands out the media DAO from a single Room database that is built lazily.
 */
package api

import androidx.room.Room
import app.config.AppContextHolder
import com.pelreza.escort_helper.db.AppDatabase
import media.db.MediaFileDao

/**
 * Holds the app's one database, opened on first use with the app context.
 */
object ApiClientHolder {

    object ApiProvider {
        /**
         * Built on first access, so AppContextHolder.appContext must already be set, which
         * EscortApplication.onCreate does.
         */
        private val database: AppDatabase by lazy {
            Room.databaseBuilder(AppContextHolder.appContext, AppDatabase::class.java, "escort_helper.db").build()
        }

        fun mediaDao(): MediaFileDao = database.mediaFileDao()
    }
}
