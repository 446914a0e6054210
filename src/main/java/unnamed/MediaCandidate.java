/*
 * Holds one MediaStore entry returned by MediaObserver: the file, the name used for matching, and
 * a relative path. The relative path stays null until an observer's buildRelativePath fills it.
 */
package unnamed;

import com.zalrodor.daemonsync.MediaObserver;

import java.io.File;

public final class MediaCandidate
{
	final MediaObserver observer;
	File file;
	String fileName;
	String relativePath;

	public MediaCandidate(MediaObserver observer, File file, String fileName)
	{
		this.observer = observer;
		this.file = file;
		this.fileName = fileName;
		this.relativePath = null;
	}

	public final Boolean fileExists()
	{
		// A null file counts as missing, so this never returns null.
		return this.file != null ? Boolean.valueOf(this.file.exists()) : Boolean.valueOf(false);
	}
}
