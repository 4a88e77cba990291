/*
 * Serialises work under a name with a ReentrantLock shared per name through LOCKS, optionally
 * backed by an OS lock on "<name>.lck"; release must follow acquire on the same thread.
 */
package app.util.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(name: String, folder: File?) {
  companion object {
    val LOCKS: MutableMap<String, Lock> = mutableMapOf()
  }

  val shared: Boolean = false

  val mutex = synchronized(LOCKS) {
    LOCKS.getOrPut(name) { ReentrantLock() }
  }
  var channel: FileChannel? = null
  val lockFile = folder?.let { File(folder, "$name.lck") }

  fun acquire(withFile: Boolean) {
    mutex.lock()
    if (withFile) {
      try {
        channel = (lockFile?.apply { parentFile?.mkdirs() }
          ?: throw IOException("No lock directory was provided.")).outputStream().channel.apply {
          try {
            lock()
          } catch (e: IOException) {
            close()
            throw e
          }
        }
      } catch (e: IOException) {
        // A missing folder or a failure to open or lock the file is swallowed: channel stays null
        // and only the in-process lock is held.
        channel = null
      }
    }
  }

  fun release() {
    try {
      channel?.close()
    } catch (e: IOException) {

    }
    mutex.unlock()
  }
}
