/*
 * Packs a directory tree into a zip file and extracts a zip file into a directory. zip records the
 * source root in mSrcPath and then ziping walks the tree recursively; entry names are absolute
 * paths with that root removed by getRelativePath, so mSrcPath is shared state that each zip call
 * resets and the helpers depend on. unzip streams each entry to disk after isInsideDir confirms
 * its resolved path stays under the target directory.
 */
package cn.com.ixratra.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 功能说明：zip压缩类.（可用于整个目录压缩）
 */

public class MWZipFileManager {
    protected String mSrcPath = "";         // 记录源路径，用于ziping中相对路径的转换
 
    /**
    * 压缩
    */
    public void zip(String srcPath, String zipPath, String zipFileName, String filter) throws Exception {
    	ZipOutputStream zos;
    	MWFile fs;
        File fl;
        String[] filterArray;
        
        mSrcPath = srcPath;
        fs = new MWFile(zipPath, zipFileName);
        zos = new ZipOutputStream(new BufferedOutputStream(fs.getOutputStream()));
        fl = new File(srcPath);
        // filter is a "|"-separated list of relative-path prefixes, e.g. "/img|/doc", that decides
        // which subdirectories are entered; files directly under srcPath are always included.
        filterArray = filter.split("\\|");
        try {
            ziping(fl, zos, "", filterArray);
        } finally {
            // Closing in finally writes the zip's central directory, without which the archive
            // cannot be read, and also runs when ziping throws.
            zos.close();
        }
    }
    
    protected void ziping(File srcPath, ZipOutputStream zos, String parentPath, String[] pathList) throws IOException{
    	File[] files;
        boolean isFind;
        
        files = srcPath.listFiles();
        // The root call passes an empty parentPath and is always accepted; deeper directories need
        // a prefix match, so "/img/small" passes under "/img", while a directory that fails skips
        // its whole subtree.
        if (parentPath == null || parentPath.length() == 0 ) {
        	isFind = true;
        }
        else {
            isFind = false;
            for (String path : pathList) {
            	if (parentPath.startsWith(path)) {
            		isFind = true;
            		break;
            	}
    		}
        }
        
        if (isFind) {
    		// An accepted directory with no children gets its own entry so it survives extraction.
    		if (srcPath.isDirectory() && files.length == 0) {// 如果所选的是空目录则直接添加ZIPENTRY到ZIP中.
                writePathToZipOutputStream(srcPath, zos);
            } else {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // The child's relative path is passed down, e.g. root "/sd/app" and child
                        // "/sd/app/img" give "/img".
                        ziping(file, zos, getRelativePath(file.getAbsolutePath()), pathList);
                    } else {
                        writeFileToZipOutputStream(file, zos, parentPath);
                    }
                }
            }
    	}
    }
    
    protected String getRelativePath(String absPath){
        // E.g. with mSrcPath "/sd/app", "/sd/app/img/a.png" becomes "/img/a.png"; the result is
        // meaningful only after zip has set mSrcPath.
        return absPath.replace(mSrcPath, "");
    }
 
    protected void writePathToZipOutputStream(File srcPath, ZipOutputStream zos) throws IOException{
    	ZipEntry entry;
    	String pathStr;
 
    	// The trailing separator marks the entry as a directory in the zip format.
    	pathStr = getRelativePath(srcPath.getAbsolutePath()) + File.separator;
        entry = new ZipEntry(pathStr);
        zos.putNextEntry(entry);
        zos.closeEntry();
    }
    protected void writeFileToZipOutputStream(File srcFile, ZipOutputStream zos, String parentPath) throws IOException{
    	FileInputStream fis;
    	ZipEntry entry;
    	byte[] buffer;
        String filePath;
        int len;
        
    	fis = new FileInputStream(srcFile);
        try {
        buffer = new byte[8192];
        // E.g. "a.png" under parentPath "/img" becomes entry "/img/a.png"; a top-level file gets
        // "/a.png".
        filePath = parentPath + File.separator + srcFile.getName();
        entry = new ZipEntry(filePath);
        zos.putNextEntry(entry);
        while ((len = fis.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }
        } finally {
            fis.close();
        }
        // closeEntry runs after the input is closed and is skipped if reading throws.
        zos.closeEntry();
    }
    
    /**
    * 解压
    * @param zipFileStr  ZIP文件的路径(不包含文件名) 
    * @param zipFileName ZIP文件名
    * @param unzipToPath 解压路径 
    */
 
    public void unzip(String zipFileStr, String zipFileName, String unzipToPath) throws IOException{
    	ZipFile zipFile;
    	ZipEntry ze;
    	Enumeration<? extends ZipEntry> lst;
    	BufferedInputStream bis;
    	BufferedOutputStream bos;
    	byte[] buffer;
    	File file;
    	File path;
    	String zipFilePath;
    	String unzipFilePath;
    	String entryName;
    	String entryPath;
    	int len;
        
        // Plain concatenation, so zipFileStr must end with a separator, as must unzipToPath for
        // the entry paths built below.
        zipFilePath = zipFileStr + zipFileName;
        zipFile = new ZipFile(zipFilePath);
        lst = zipFile.entries();
        
        try {
        while (lst.hasMoreElements()) {
        	ze = (ZipEntry) lst.nextElement();
            entryName = ze.getName();
            unzipFilePath = unzipToPath + entryName;
            // Each entry's path must resolve under unzipToPath; e.g. "../x" under "/out/" resolves
            // beside "/out" and aborts the extraction with an IOException, leaving entries already
            // written in place.
            if (!isInsideDir(unzipToPath, unzipFilePath)) {
                zipFile.close();
                throw new IOException("Zip entry is outside the target directory: " + entryName);
            }
            if (ze.isDirectory()) {
                path = new File(unzipFilePath);
                if (!path.exists()) {
                    path.mkdirs();
                }
            }
            else {
            	file = new File(unzipFilePath);
            	if (!file.exists()) {
                    // 先创建文件所在的目录
                    entryPath = entryName.replaceAll("[^/]+$", "");
                    path = new File(unzipToPath + entryPath);
                    if (!path.exists()) {
                        path.mkdirs();
                    }                     
                    file.createNewFile();    
                }            	
            	
            	// An existing file is overwritten from the start.
            	bos = new BufferedOutputStream(new FileOutputStream(unzipFilePath), 8192);
            	// The nested finally blocks close both streams even when a read or write fails.
            	try {
            	bis = new BufferedInputStream(zipFile.getInputStream(ze));
            	try {
            	buffer = new byte[8192];
                while ((len = bis.read(buffer)) != -1) {
                	bos.write(buffer, 0, len);
                }	
            	} finally {
                bis.close();
            	}
            	} finally {
                bos.close();
            	}
            }
        }
        } finally {
        zipFile.close();
        }
    }

    private static boolean isInsideDir(String dirPath, String targetPath) throws IOException {
        // Canonical paths resolve ".." and symbolic links; an empty path stands for the current
        // directory.
        String base = new File(dirPath.length() == 0 ? "." : dirPath).getCanonicalPath();
        String target = new File(targetPath.length() == 0 ? "." : targetPath).getCanonicalPath();
        // The separator in the prefix keeps "/out2/x" from counting as inside "/out".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }
}
