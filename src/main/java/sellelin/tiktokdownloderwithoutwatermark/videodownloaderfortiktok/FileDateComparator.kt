/*
 * Compares files by modification time so that Arrays.sort puts the newest first.
 */
package sellelin.tiktokdownloderwithoutwatermark.videodownloaderfortiktok

import java.io.File

// Orders files newest first by modification time.
internal object FileDateComparator : Function2<File, File, Int> {
  override fun invoke(f1: File, f2: File): Int {

    if (f1.lastModified() > f2.lastModified()) {
      return -1
    } else if (f1.lastModified() < f2.lastModified()) {
      return 1
    } else
        return 0
  }
}
