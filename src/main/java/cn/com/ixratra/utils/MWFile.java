/*
 * Creates a file and opens an output stream to it at construction. The file goes either into a
 * given directory or into the app's private files directory. save copies data into the stream,
 * flushes and closes it, and returns the full path. Because the stream is opened once and closed
 * by save, each instance writes a file only once.
 */
package cn.com.ixratra.utils;

import android.content.Context;

import cn.com.ixratra.app.MWApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MWFile {

	protected File mFile;
	protected String mPath;
	protected String mName;
	protected FileOutputStream mStream;

	MWFile(String path, String name) throws Exception {
		mPath = path;
		mName = name;
		try {
			this.createDir();
			this.createFile();
		} catch (Exception e) {
			// Any failure while creating the directory or file is wrapped in a plain Exception.
			throw new Exception(e);
		}
	}

	MWFile(String name) throws Exception {
		mName = name;
		try {
			this.createLocalFile();
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public void createDir() throws Exception {
		mFile = new File(this.mPath);
		if (!mFile.exists()) mFile.mkdirs();
	}
	
	public void createBlankFile() throws IOException {
		// Path and name are joined with no separator, so mPath must end with "/" for the file to
		// land inside the directory.
		mFile = new File(this.mPath + this.mName);
		if (!mFile.exists()) mFile.createNewFile();
	}
	
	public void createFile() throws Exception {
		this.createBlankFile();
		// Opening a FileOutputStream on an existing file truncates it.
		mStream = new FileOutputStream(mFile);
	}
	
	public void createLocalFile() throws Exception {
		Context c = MWApp.getInstance();
		// The trailing "/" makes the mPath + mName joins in createBlankFile and getFilePath
		// produce a path inside the files directory.
		this.mPath = c.getFilesDir() .getPath() + "/";
		this.createBlankFile();
		mStream = c.openFileOutput(mName, Context.MODE_WORLD_READABLE);
	}
	
	public File getFile() {
		return mFile;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public String getFilePath() {
		return mPath + mName;
	}
	
	public FileOutputStream getOutputStream() {
		return mStream;
	}
	
	public String save(InputStream inpStream) throws IOException {
		// Copies in 128-byte chunks until read returns -1 at end of stream.
		byte[] buf = new byte[128]; 
		int count;
		try {
			while((count = inpStream.read(buf)) > 0) {  
				mStream.write(buf, 0, count);
			}
		} catch (IOException e) {
			// On a read or write failure the output stream is closed before rethrowing; the input
			// stream is left for the caller to close.
			mStream.close();
			throw e;
		}
		return this.save();
	}
	
	public String save() throws IOException {
		mStream.flush();
		mStream.close();
		return this.getFilePath();
	}
}
