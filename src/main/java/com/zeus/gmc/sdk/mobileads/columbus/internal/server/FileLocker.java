/*
 * Holds an exclusive lock on the file at the given path. tryLock opens the file for appending and
 * blocks on its channel lock until it is granted, and close releases the lock and then the stream.
 * tryLock calls close first, so one instance owns at most one lock at a time.
 */
package com.zeus.gmc.sdk.mobileads.columbus.internal.server;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 文件锁
 */
 public class FileLocker {
	private String path;
	FileOutputStream outputStream = null;
	FileLock lock = null;
	public FileLocker(String path) {
		this.path = path;
	}

	public void close() {
		if (lock != null) {
			try {
				lock.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				lock = null;
			}
		}

		if (outputStream != null) {
			StreamUtils.closeQuietly(outputStream);
			outputStream = null;
		}
	}

	public boolean tryLock() {
		close();

		try {
			// Append mode keeps the file's existing contents from being truncated when it is
			// opened only to lock it.
			outputStream = new FileOutputStream(new File(path), true);
			FileChannel channel = outputStream.getChannel();
			lock = channel.lock();
			if (lock != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
