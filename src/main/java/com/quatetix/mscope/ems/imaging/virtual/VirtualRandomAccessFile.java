package com.quatetix.mscope.ems.imaging.virtual;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A slide file that the levels of an image read from in turn: each reader holds the lock
 * from its seek to its last read.
 */
public class VirtualRandomAccessFile extends RandomAccessFile {

	private final Lock lock = new ReentrantLock();

	public VirtualRandomAccessFile(String path, String mode) throws FileNotFoundException {
		super(path, mode);
	}

	public Lock getLock() {
		return lock;
	}
}
