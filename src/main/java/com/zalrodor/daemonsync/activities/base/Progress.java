/*
 * Tracks byte and file counters for a transfer and turns them into a whole percent. Remaining
 * counts start at the totals and the file number starts at 1. ChangeRemainingBytes adds its
 * argument to both remaining counters, so bytes sent are passed as negative values.
 */
package com.zalrodor.daemonsync.activities.base;

import android.content.Context;

import com.zalrodor.daemonsync.interfaces.IProgressChangedListener;

public class Progress implements IProgressChangedListener {
	// Local general data
	public long totalBytesToSend;
	public int totalFilesCount;
	Context context = null;

	// Local variables for notification updating
	public int currentFileNumber;
	public long totalRemainingBytes;
	public long currentFileTotalBytes;
	public long currentFileRemainingBytes;
	public String currentFilePath;
	public int currentProgress;

	public Progress(Context context, long totalBytesToSend, int totalFilesCount) {
		this.context = context;
		this.totalBytesToSend = totalBytesToSend;
		this.totalFilesCount = totalFilesCount;
		this.currentFileNumber = 1;
		this.totalRemainingBytes = this.totalBytesToSend;
	}

	public void setCurrentFile(long fileSize) {
		this.currentFileRemainingBytes = fileSize;
		this.currentFileTotalBytes = this.currentFileRemainingBytes;
	}

	public void SetCurrentFilePath(String filePath) {
		this.currentFilePath = filePath;
	}

	@Override
	public void ChangeRemainingBytes(int sentBytes) {
		this.totalRemainingBytes += sentBytes;
		this.currentFileRemainingBytes += sentBytes;
	}

	public void OnFileDownloaded() {
		this.currentFileNumber++;
	}

	@Override
	public void RefreshProgress() {
		if (totalBytesToSend != 0)
		{
			// Integer percent of bytes done, e.g. total 200 with 50 remaining gives 150*100/200 =
			// 75. A zero total leaves currentProgress unchanged.
			currentProgress = (int) ((this.totalBytesToSend - this.totalRemainingBytes) * 100 / this.totalBytesToSend);
		}
	}

	public void RetryFile() {
		// Adds back the bytes of the current file already counted, e.g. a 40-byte file with 10
		// remaining returns 30.
		this.totalRemainingBytes += this.currentFileTotalBytes - this.currentFileRemainingBytes;
	}

	public void SkipFile() {
		// Removes the current file's unsent bytes from the overall remainder.
		this.totalRemainingBytes -= this.currentFileRemainingBytes;
	}
}
