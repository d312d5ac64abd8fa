/*
 * Downloads a file over several HTTP connections at once. The constructor makes the folder and
 * sends one request without a range to learn the size. download sets the file to that size, splits
 * it into threadNum contiguous ranges and starts one thread per range. Each thread writes its
 * range at its own offset and adds to a shared counter under the lock, while the calling thread
 * polls the workers, reports progress, rethrows a worker's IOException, and checks the total at
 * the end.
 */
package com.ixnezo.httpdownload;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder over several connections at once, each fetching its own part of
 * the file; the file is named after the last part of the address.
 */
public class FileDownloader {
	private static final int TIMEOUT = 10000;
	private static final int PROGRESS_INTERVAL = 500;

	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private int fileSize = 0;
	private int downloadSize = 0;
	/**
	 * Written by workers and read by the calling thread, always under this object's lock; a later
	 * failure overwrites an earlier one.
	 */
	private IOException threadError;

	/**
	 * Asks the server for the file's size; the folder is made when missing.
	 * 
	 * @param fileSaveDir 保存文件的目录
	 * @param threadNum 下载的线程数
	 */
	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) throws IOException {
		this.downloadUrl = downloadUrl;
		// A count below 1 becomes 1, so the block size in download never divides by zero.
		this.threadNum = threadNum < 1 ? 1 : threadNum;
		if (!fileSaveDir.exists() && !fileSaveDir.mkdirs())
			throw new IOException("cannot make " + fileSaveDir);

		// An end of -1 makes open send no Range header.
		HttpURLConnection conn = open(0, -1);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("server answered " + code);
			fileSize = conn.getContentLength();
			// getContentLength returns -1 when the length is unknown or too large for an int, so
			// such files fail here.
			if (fileSize <= 0)
				throw new IOException("unknown file size");
		} finally {
			conn.disconnect();
		}
		saveFile = new File(fileSaveDir, getFileName(downloadUrl));
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Downloads the file, telling the listener the bytes done so far while it runs and once at the
	 * end; returns the bytes downloaded.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		// Setting the size first lets each worker seek to its offset and write without growing the
		// file; an existing file of the same name is reused in place.
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(fileSize);
		file.close();

		// Rounds up: 1000 bytes over 3 threads gives a block of 334 and the ranges 0-333, 334-667
		// and 668-999.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			// With more threads than bytes, late parts get an end below their start; for example,
			// 2 bytes over 3 threads gives the third part 2..1, and downloadPart returns at once.
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(start, end);
					} catch (IOException e) {
						// Only IOException is recorded; any part that ends short for another
						// reason is caught by the size check after the loop.
						synchronized (FileDownloader.this) {
							threadError = e;
						}
					}
				}
			});
			threads[i].start();
		}

		boolean running = true;
		while (running) {
			running = false;
			for (Thread t : threads) {
				// Waits up to PROGRESS_INTERVAL ms for each live thread and returns at once for
				// finished ones, so one pass can take up to threadNum times 500 ms.
				t.join(PROGRESS_INTERVAL);
				if (t.isAlive())
					running = true;
			}
			// The first pass that sees an error throws it; the other workers are not stopped.
			synchronized (this) {
				if (threadError != null)
					throw threadError;
			}
			// Also runs once after every thread has ended, so the listener gets the final count.
			if (listener != null)
				listener.onDownloadSize(getDownloadSize());
		}
		// A server that closes early makes read return -1 before left reaches 0, which shows up
		// here as a short total.
		if (getDownloadSize() < fileSize)
			throw new IOException("download ended at " + getDownloadSize() + " of " + fileSize);
		return getDownloadSize();
	}

	private synchronized int getDownloadSize() {
		return downloadSize;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	private void downloadPart(int start, int end) throws IOException {
		if (end < start)
			return;
		HttpURLConnection conn = open(start, end);
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			int code = conn.getResponseCode();
			// A server that ignores the range sends the whole file, which only fits the one-part case.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0))
				throw new IOException("server answered " + code);
			InputStream is = conn.getInputStream();
			// Each part opens its own RandomAccessFile, so the seek positions of parallel parts
			// never interfere.
			file.seek(start);
			byte[] buf = new byte[8192];
			int left = end - start + 1;
			int n;
			// Never asks for more than left bytes, so a full 200 body in the one-part case stops
			// at end.
			while (left > 0 && (n = is.read(buf, 0, Math.min(buf.length, left))) != -1) {
				file.write(buf, 0, n);
				left -= n;
				// Counted per chunk, so progress moves during a part and not only when it ends.
				append(n);
			}
			is.close();
		} finally {
			file.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection open(int start, int end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// No header for the size probe (end -1) or for a range that is the whole file, starting at
		// 0 and ending at fileSize-1.
		if (end >= 0 && (start > 0 || end < fileSize - 1))
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		return conn;
	}

	/**
	 * Drops the query and keeps the text after the last slash: "/files/a.apk?v=2" gives "a.apk",
	 * and a path ending in "/" gives "download".
	 */
	private static String getFileName(String url) {
		String path = url;
		int q = path.indexOf('?');
		if (q >= 0)
			path = path.substring(0, q);
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : "download";
	}
}
