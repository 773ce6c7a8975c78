/*
 * Declares the operations on stored media file records: a live count by type and lock status,
 * insertion, deletion, a full listing by type, and a paged query of recent files.
 */
package media.db;

import androidx.lifecycle.LiveData;

import app.media.MediaEntity;

import io.reactivex.Single;

import java.util.List;

public interface MediaFileDao {
   LiveData<Long> countLive(int mediaType, int lockStatus);

   void delete(MediaEntity entity);

   List<MediaEntity> getFilesByType(int mediaType);

   Single<List<MediaEntity>> getRecentFiles(int mediaType, int minLockStatus, long beforeTime, int limit);

   void insert(MediaEntity entity);
}
