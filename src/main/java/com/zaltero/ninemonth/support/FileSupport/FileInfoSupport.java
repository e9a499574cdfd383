/*
 * Describes one file-browser entry as five display strings (icon kind, name, readable size, path,
 * formatted modification time) and groups static file helpers used around it: existence and
 * same-name checks, byte copy, delete, rename, size formatting, external-storage free space and
 * new-name validation. The path constructor reads everything from disk and takes its size text
 * from getFileSizeString. The static helpers keep no shared state and can be called in any order.
 */
package com.zaltero.ninemonth.support.FileSupport;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfoSupport {
    private String mSFilepic; // 文件类型图片,"folder" 指文件夹图片, "PDFfile" 指该文件为pdf格式
    private String mSFilename; // 文件名
    private String mSFilesize; // 文件尺寸 xxby
    private String mSFilepath; // 文件路径 /xx/xx/xxx/

    private String mSFiletime; // 修改时间 yyyy-MM-dd HH:mm:ss String类型

    FileInfoSupport() {
        this.mSFilepic = "";
        this.mSFilename = "";
        this.mSFilesize = "";
        this.mSFilepath = "";
        this.mSFiletime = "";
    }

    FileInfoSupport(String filepic, String filename, String filesize, String filepath, String filetime) {
        this.mSFilepic = filepic;
        this.mSFilename = filename;
        this.mSFilesize = filesize;
        this.mSFilepath = filepath;
        this.mSFiletime = filetime;
    }

    FileInfoSupport(String filepath) {

        File f = new File(filepath);
        String df = "yyyy-MM-dd HH:mm:ss";
        Date d = new Date(f.lastModified());

        // For a missing file, java.io.File reports length and lastModified as 0, so the entry
        // still gets "0 B" and the time formatted from epoch 0 rather than failing.
        if (!f.exists())
            this.mSFilepic = "filemiss";
        else
            this.mSFilepic = "fileexist";

        this.mSFilename = f.getName();
        this.mSFilesize = FileInfoSupport.getFileSizeString(new Long(f.length()));
        this.mSFilepath = filepath;
        this.mSFiletime = new SimpleDateFormat(df).format(d);
    }

    public void setFilepic(String filepic) {
        this.mSFilepic = filepic;
    }

    public void setFilename(String filename) {
        this.mSFilename = filename;
    }

    public void setFilesize(String filesize) {
        this.mSFilesize = filesize;
    }

    public void setFilepath(String filepath) {
        this.mSFilepath = filepath;
    }

    public void setFiletime(String filetime) {
        this.mSFiletime = filetime;
    }

    public String getFilepic() {
        return this.mSFilepic;
    }

    public String getFilename() {
        return this.mSFilename;
    }

    public String getFilesize() {
        return this.mSFilesize;
    }

    public String getFilepath() {
        return this.mSFilepath;
    }

    public String getFiletime() {
        return this.mSFiletime;
    }

    public static boolean checkFileExists(String path) {
        File f = new File(path);
        return f.exists();
    }

    /**
     * format true asks whether a regular file named name exists in path, false whether a directory
     * does; for example, a directory called "a.pdf" makes the call return false when format is
     * true.
     */
    public static boolean checkFileSameName(String path, String name, boolean format) {
        File file = new File(path + "/" + name);
        return (file.exists() && ((format && !file.isDirectory() || (!format && file.isDirectory()))));
    }

    /**
     * Returns 0 on success, and also when both paths are equal, in which case nothing is copied;
     * returns -1 if the target cannot be created or any read, write or close throws.
     */
    public static int copyFile(String old_path, String new_path) {

        if (old_path.equals(new_path))
            return 0;

        File sourceFile = new File(old_path);
        File targetFile = new File(new_path);
        File newTargetFile;
        InputStream input = null;
        OutputStream output = null;
        BufferedInputStream bufferedInput = null;
        BufferedOutputStream bufferedOutput = null;

        // Any existing target is removed so the copy starts from a newly created empty file.
        if (targetFile.exists())
            targetFile.delete();

        try {
            newTargetFile = new File(new_path);
            newTargetFile.createNewFile();

        } catch (IOException e) {
            return -1;
        }

        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(newTargetFile);
            bufferedInput = new BufferedInputStream(input);
            bufferedOutput = new BufferedOutputStream(output);
            byte[] buffer = new byte[8192];
            int size = 0;
            // Only the size bytes actually read are written, so the last partial 8192-byte chunk
            // is not padded.
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        } catch (Exception e1) {
            return -1;
        } finally {
            try {
                if (bufferedOutput != null) {
                    bufferedOutput.close();
                }
                if (output != null) {
                    output.close();
                }
                if (bufferedInput != null) {
                    bufferedInput.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                return -1;
            }
        }

        return 0;
    }

    public static void delFile(String path) {

        File f = new File(path);
        f.delete();
    }

    public static void renameFile(String old_path, String new_path) {

        File f1 = new File(old_path);
        File f2 = new File(new_path);
        f1.renameTo(f2);
    }

    /**
     * Picks the unit by thresholds of 1024, divides as float and rounds to two decimals by scaling
     * by 100. For example, 1023 gives "1023 B", 1536 gives 1.5 then "1.5 KB", and 2048 gives "2.0
     * KB" because Float.toString keeps one zero decimal.
     */
    public static String getFileSizeString(long filesize) {
        long sizefile = filesize;
        String sizeStr = "" + sizefile;

        if (sizefile < 1024) {
            sizeStr += " B";

        } else if (sizefile < 1024 * 1024) {
            float sizeFloat = Math.round(sizefile / 1024.0f * 100f) / 100f;
            sizeStr = Float.toString(sizeFloat) + " KB";
        } else if (sizefile < 1024 * 1024 * 1024) {
            float sizeFloat = Math.round(sizefile / (1024 * 1024.0f) * 100f) / 100f;
            sizeStr = Float.toString(sizeFloat) + " MB";
        } else {
            float sizeFloat = Math.round(sizefile / (1024 * 1024 * 1024.0f) * 100f) / 100f;
            sizeStr = Float.toString(sizeFloat) + " GB";
        }

        return sizeStr;
    }

    /**
     * True only when free space is strictly greater than the file length times fileSizeMultiple.
     * For example, a 10 MB file with multiple 2 needs more than 20 MB free. An unmounted card
     * reports 0, so the result is then false for any non-negative product.
     */
    public static boolean canSdcardSaveDocument(String filename, float fileSizeMultiple) {
        long availablesize = FileInfoSupport.sdcardAvaiableSize();
        File f = new File(filename);
        long filesize = f.length();
        return !(availablesize <= filesize * fileSizeMultiple);

    }

    /**
     * Free bytes are block size times available blocks, for example 4096 × 1000 = 4,096,000, and
     * stay 0 when storage is not mounted.
     */
    public static long sdcardAvaiableSize() {
        long size = 0;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(dir.getPath());
            long blocksize = sf.getBlockSize();
            long availableblocks = sf.getAvailableBlocks();
            size = blocksize * availableblocks;
        }
        return size;
    }

    /**
     * Returns "/" as a rejection marker, since that character can never appear in an accepted
     * name. Returns null when the name is too long in bytes; otherwise returns the name, adding
     * ".pdf" when formate is true and the name does not already end with it in any case ("report"
     * becomes "report.pdf", "Doc.PDF" is unchanged).
     */
    public static String checkNewname(String name, boolean formate)
    {
        String newname = name;
        // -9 means none of the nine forbidden characters was found
        int error = newname.lastIndexOf("/") + newname.lastIndexOf("<") + newname.lastIndexOf(">") + newname.lastIndexOf("|") +
                newname.lastIndexOf(":") + newname.lastIndexOf("\\") + newname.lastIndexOf("?") + newname.lastIndexOf("*") +
                newname.lastIndexOf("\"");

        // Each lastIndexOf yields -1 when absent and at least 0 when present, so any hit pushes
        // the sum above -9.
        if (error != -9) {
            newname = "/";
            return newname;
        }

        if (newname != null) {
            try {
                // The 255 limit counts UTF-8 bytes, not characters, so 100 three-byte characters
                // (300 bytes) are rejected. The check runs before ".pdf" is appended.
                byte[] bytes = newname.getBytes("UTF-8");
                if (bytes.length > 255)
                    return null;
            } catch (Exception e) {
            }
        }

        if (formate == true && !newname.toLowerCase().endsWith(".pdf")) {
            newname += ".pdf";
        }

        return newname;
    }
}
