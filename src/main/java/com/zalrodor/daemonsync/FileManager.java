/*
 * Keeps the app's files on device storage. It copies files, saves received bytes and reads them
 * back, and serves images from a display-size cache folder. It also keeps thumbnails in a cache
 * folder per media type, stamped with the source file's last-modified date so freshness can be
 * checked. Postponed downloads are stored as serialized ServerRequestQueueItem objects under the
 * "interrupted" cache folder, one file per relative path, and are read back later with a fixed
 * list of allowed classes. Cache paths come from the context's external cache directory, and
 * synced and screenshot paths from the external storage root.
 */
package com.zalrodor.daemonsync;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zalrodor.daemonsync.commons.FileScaleType;
import com.zalrodor.daemonsync.commons.MediaFileType;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.FileToBeDownloaded;
import com.zalrodor.daemonsync.models.ServerPreviewFile;
import com.zalrodor.daemonsync.models.ServerRequestQueueItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import unnamed.SingleItemList;

public class FileManager {
    /**
     * Appended to a media path to name its cache entry: "Camera/a.jpg" is cached as
     * "Camera/a.jpg_thumbnail.jpg" inside the folder for its type.
     */
    private static String thumbnailSuffix = "_thumbnail.jpg";

    /**
     * Supplies the external cache directory for every cache path. Only getThumbnailFile checks
     * whether that directory is null.
     */
    Context context;

    public FileManager(Context _context) {
        context = _context;
    }

    /**
     * When both paths resolve to the same absolute path, nothing is copied and the result is still
     * true. On any failure both streams are closed and false is returned, and the destination may
     * then hold a partial copy.
     */
    public boolean CopyFileFromTo(File sourceFile, File destinationFile){
        if(!sourceFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(sourceFile);
                destinationFile.createNewFile();
                out = new FileOutputStream(destinationFile);

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop. A full 1024-byte buffer
                // is written each pass except possibly the last.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
                return false;
            }
        }
        return true;
    }

    /**
     * relPath is split at its last '/', for example "a/b/c.jpg" becomes folder "a/b" and name
     * "c.jpg". Missing folders are created, and an existing file is truncated and overwritten. A
     * relative path resolves against the process working directory, per java.io.File. Returns
     * false after printing the error.
     */
    public boolean SaveFullFile(byte[] bytes, String relPath) {
        String fileOnlyPath = GetFileName(relPath);
        File file = null;
        String folder = GetParentFoldersName(relPath);
        // The folder is empty when the path has no '/' or only a leading one, so the bare name is
        // used.
        if (folder != null && !folder.isEmpty()) {
            File parentFolder = new File(folder);
            if (!parentFolder.exists()) parentFolder.mkdirs();

            file = new File(parentFolder, fileOnlyPath);
        } else {
            file = new File(fileOnlyPath);
        }

        FileOutputStream fileOut = null;
        try {
            file.createNewFile();

            fileOut = new FileOutputStream(file);
            fileOut.write(bytes);
            fileOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fileOut != null) fileOut.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    /**
     * A missing file raises a checked Exception that sneakyThrow passes on unchanged, although the
     * method declares no throws clause. The length is cast to int, and one read call fills the
     * array.
     */
    public byte[] GetFileRawBytes(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                throw new Exception("File " + file.getAbsolutePath() + " is not found");
            }

            int size = (int) file.length();
            byte[] bytes = new byte[size];
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (Exception e) {
            // The method returns a RuntimeException only so this throw statement compiles;
            // sneakyThrow itself always throws.
            throw sneakyThrow(e);
        }
    }

    /**
     * fileName is looked up inside the display-size cache folder, not as given. An entry that is
     * not cached raises FileNotFoundException, and an undecodable one yields null from
     * BitmapFactory.
     */
    public Bitmap LoadImage(String fileName) throws IOException {
        File file = getDisplaySizeFile(fileName);
        InputStream in = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return bitmap;
    }

    /**
     * Only direct children are deleted. A subfolder goes only if it is already empty, because
     * File.delete fails on a non-empty directory.
     */
    public void ClearDisplaySizeCacheFolder() {
        File folder = new File(context.getExternalCacheDir().getAbsolutePath(), DISPLAY_SIZE_FOLDER_NAME);
        if (folder.isDirectory()) {
            String[] children = folder.list();
            for (int i = 0; i < children.length; i++) {
                new File(folder, children[i]).delete();
            }
        }
    }

    /**
     * Creates the cache folder as a side effect, so even existence checks through this method
     * leave the folder behind.
     */
    private File getDisplaySizeFile(String fileName){
        File file;
        File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath(), DISPLAY_SIZE_FOLDER_NAME);
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        file = new File(cacheDir, fileName);
        return file;
    }

    /**
     * IMAGE and VIDEO share Settings.CAMERA_PATH, and any other type yields null. SCREENSHOT joins
     * the storage root and the relative path by plain concatenation, so that relative path must
     * begin with a separator. GetScreenshotsDirectoryPath joins the same parts through File
     * instead.
     */
    public String GetDirectoryForFileType(MediaFileType fileType){
        String dir = null;

        switch(fileType) {
            case IMAGE:
                dir = Settings.CAMERA_PATH;
                break;
            case SCREENSHOT:
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + Settings.SCREENSHOTS_RELATIVE_FOLDER_PATH;
                break;
            case VIDEO:
                dir = Settings.CAMERA_PATH;
                break;
            default:
                break;
        }
        return dir;
    }

    /**
     * Examples: "/sdcard/a.jpg" gives "/sdcard", while both "/a.jpg" and "a.jpg" give "" because
     * the index must be above 0.
     */
    public String GetParentFoldersName(String absoluteFilePath) {
        int subStringIndex = absoluteFilePath.lastIndexOf("/");
        if (subStringIndex > 0) return absoluteFilePath.substring(0, subStringIndex);
        return "";
    }

    /**
     * Examples: "a/b.jpg" gives "b.jpg", "b.jpg" is returned as is, and "a/" gives "".
     */
    public String GetFileName(String absoluteFilePath) {
        int subStringIndex = absoluteFilePath.lastIndexOf("/");
        if (subStringIndex != -1) return absoluteFilePath.substring(subStringIndex + 1, absoluteFilePath.length());
        return absoluteFilePath;
    }

    /**
     * Tests only that the cached thumbnail exists, not its date. Decode errors are printed and
     * turned into null, and so is a missing external cache directory.
     */
    public Bitmap GetThumbnail(String filePath, MediaFileType fileType) {
        Bitmap retVal = null;
        File file = getThumbnailFile(filePath + thumbnailSuffix, fileType);
        Boolean isThumbnailCreatedAndFresh = file != null ? file.exists() : false;

        if (isThumbnailCreatedAndFresh) {
            try {
                retVal = decodeThumbnail(filePath + thumbnailSuffix, fileType);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return retVal;
    }

    public Bitmap GetThumbnailIfUpToDate(String filePath, MediaFileType fileType, Date lastmodDateTime) {
        Bitmap retVal = null;
        File file = getThumbnailFile(filePath + thumbnailSuffix, fileType);
        // Fresh means the cached file's last-modified time equals lastmodDateTime to the
        // millisecond. SaveThumbnail sets exactly that value, so a later source change breaks the
        // match. A missing file reports 0 and so matches only new Date(0).
        Boolean isThumbnailCreatedAndFresh = (file != null && lastmodDateTime.compareTo(new Date(file.lastModified())) == 0);

        if (isThumbnailCreatedAndFresh) {
            try {
                retVal = decodeThumbnail(filePath + thumbnailSuffix, fileType);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return retVal;
    }

    /**
     * IO errors are printed and swallowed, so the caller cannot tell whether the thumbnail was
     * written.
     */
    public void SaveThumbnail(byte[] fileBytes, String filePath, MediaFileType fileType, Date actualLastModDate) {
        try {
            File file = getThumbnailFile(filePath + thumbnailSuffix, fileType);
            // Before the first write the file does not exist, and this stamp has no effect.
            file.setLastModified(actualLastModDate.getTime());

            // Writing also updates the modification time of an existing file, so the stamp applied
            // after the stream closes is the one that lasts.
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(fileBytes);
            outStream.flush();
            outStream.close();
            // The file exists only now, so the date is applied once more
            getThumbnailFile(filePath + thumbnailSuffix, fileType).setLastModified(actualLastModDate.getTime());
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
    }

    /**
     * filePath is taken relative to the "DAEMON Sync Files" folder: "Camera/x.jpg" is checked as
     * <storage root>/DAEMON Sync Files/Camera/x.jpg.
     */
    public boolean IsDownloadedFileExists(String filePath){
        String fileName = GetFileName(filePath);
        String folderPath = GetParentFoldersName(filePath);

        String rootDir = GetMediaSyncFilesDirectoryPath();
        File folder = new File(rootDir, folderPath);
        File file = new File(folder, fileName);

        return file.exists();
    }

    /**
     * Same lookup as IsDownloadedFileExists, but rooted at GetScreenshotsDirectoryPath.
     */
    public boolean IsScreenshotFileExists(String filePath){
        String fileName = GetFileName(filePath);
        String folderPath = GetParentFoldersName(filePath);

        String rootDir = GetScreenshotsDirectoryPath();
        File folder = new File(rootDir, folderPath);
        File file = new File(folder, fileName);

        return file.exists();
    }

    public boolean IsFileExists(String filePath){
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * filePath is relative to the display-size cache, and that folder is created if missing.
     */
    public boolean IsCacheFileExists(String filePath){
        File file = getDisplaySizeFile(filePath);
        return file.exists();
    }

    /**
     * filePath already carries thumbnailSuffix. Exceptions are rethrown unchanged through
     * sneakyThrow, and both callers catch them.
     */
    private Bitmap decodeThumbnail(String filePath, MediaFileType fileType) {
        Bitmap retVal = null;
        try {
            File file = getThumbnailFile(filePath, fileType);
            if (file == null) {
                throw new Exception("File " + file.getAbsolutePath() + " is not found");
            }
            InputStream in = new FileInputStream(file);
            retVal = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            throw sneakyThrow(e);
        }

        return retVal;
    }

    /**
     * The result is <external cache>/<fileType.getValue()>/<fileName>. fileName may contain
     * folders, so its own parent is created too. All folders are made even when the caller only
     * checks for existence. Returns null when there is no external cache directory.
     */
    private File getThumbnailFile(String fileName, MediaFileType fileType) {
        File file = null;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null)
            return null;
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        File typeFolder = new File(cacheDir.getAbsolutePath(), String.valueOf(fileType.getValue()));
        typeFolder.mkdirs();

        file = new File(typeFolder, fileName);
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Names of the only classes the deserializer accepts. A saved item that reaches any other
     * class fails to load and its file is deleted, so a field of a new type in
     * ServerRequestQueueItem or in the models it holds must be listed here.
     */
    private static final List<String> SAVED_DOWNLOAD_CLASSES = Arrays.asList(ServerRequestQueueItem.class.getName(),
            DiscoveredServer.class.getName(), FileToBeDownloaded.class.getName(), ServerPreviewFile.class.getName(),
            eCommandTypes.class.getName(), FileScaleType.class.getName(), MediaFileType.class.getName(), Enum.class.getName(),
            Boolean.class.getName(), Date.class.getName(), LinkedList.class.getName(), SingleItemList.class.getName());

    /**
     * If a read or class check fails, the stream is closed and the file deleted before
     * MediaSyncException is thrown, so a bad file is not retried. A missing file is only wrapped,
     * not deleted. The method is static, so it builds a FileManager from context to do the delete.
     */
    private static Object readObjectFromFile(Context context, String absoluteFileName) throws MediaSyncException {
        Object tempObject;
        try {
            InputStream in;
            ObjectInputStream objectInputStream;
            in = new FileInputStream(new File(absoluteFileName));
            try {
                objectInputStream = new ObjectInputStream(in) {
                    // Only the classes that a saved ServerRequestQueueItem is made of are read
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        // InvalidClassException is an IOException, so a rejected class ends up in
                        // the catch below that removes the file.
                        if (!SAVED_DOWNLOAD_CLASSES.contains(desc.getName()))
                            throw new InvalidClassException(desc.getName(), "not a class of a saved download");
                        return super.resolveClass(desc);
                    }
                };
                // Only the first object in the file is read. Its type is checked by the caller's
                // cast.
                tempObject = objectInputStream.readObject();
                objectInputStream.close();
                in.close();
            } catch (IOException | ClassNotFoundException e) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
                (new FileManager(context)).RemoveFileAtPath(absoluteFileName);
                throw new MediaSyncException(e);
            }
        } catch (FileNotFoundException e) {
            throw new MediaSyncException(e);
        }
        return tempObject;
    }

    /**
     * The item is written to interrupted/<relative path of its preview file>, replacing any
     * earlier copy, and parent folders are created. Every failure surfaces as MediaSyncException.
     */
    public void SaveFileForDownloading(ServerRequestQueueItem item) throws MediaSyncException {
        final File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath(), FILES_TO_DOWNLOAD_FOLDER_NAME);
        final File file = new File(cacheDir, item.getFileToBeDownloaded().serverPreviewFile.getRelativePath());

        try {
            String absolutePath = file.getAbsolutePath();

            File itemFile = new File(absolutePath);
            try {
                // Canonical paths stop a relative path such as "../../x" from placing the file
                // outside the "interrupted" folder.
                if (!isInsideFolder(cacheDir, itemFile)) {
                    throw new IOException("File " + absolutePath + " is outside of " + cacheDir.getAbsolutePath());
                }
                if (!itemFile.exists()) {
                    itemFile.getParentFile().mkdirs();
                    itemFile.createNewFile();
                }
            } catch (IOException ex) {
                throw new MediaSyncException(ex);
            }
            FileOutputStream fileOut = null;
            try {
                fileOut = new FileOutputStream(itemFile);
                ObjectOutputStream objectOut;
                objectOut = new ObjectOutputStream(fileOut);

                objectOut.writeObject(item);
                objectOut.flush();
                objectOut.close();

                fileOut.close();
            } catch (IOException e) {
                throw new MediaSyncException(e);
            }
        } catch (Exception ex) {
            throw new MediaSyncException(ex);
        }
    }

    /**
     * Uses the same path as SaveFileForDownloading. A path outside the folder is skipped silently,
     * the delete result is ignored and emptied parent folders remain.
     */
    public void RemovePostponedFileFromDownloading(ServerRequestQueueItem item) {
        final File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath(), FILES_TO_DOWNLOAD_FOLDER_NAME);
        final File file = new File(cacheDir, item.getFileToBeDownloaded().serverPreviewFile.getRelativePath());
        try {
            if (isInsideFolder(cacheDir, file)) {
                file.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The trailing separator keeps a sibling such as "/c/interrupted2/a" from matching
     * "/c/interrupted/". The folder itself does not count as inside it.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Deletes every saved file at any depth but leaves the emptied subfolders.
     */
    public void RemoveAllPostponedFilesFromDownloading(){
        final File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath(), FILES_TO_DOWNLOAD_FOLDER_NAME);
        File[] files = (File[]) listFilesRecursively(cacheDir).toArray(new File[0]); // saved under their relative paths
        if (files == null) {
            return;
        }
        for(File f: files){
            f.delete();
        }
    }

    /**
     * Returns File.delete's result, which is false when nothing was deleted, for example because
     * the file was missing.
     */
    public boolean RemoveFileAtPath(String filePath) {
        File file = new File(filePath);
        return file.delete();
    }

    /**
     * Uses the context argument, not the field, both to find the folder and to attach to items
     * that come back with a null context. The first unreadable file aborts the whole list with
     * MediaSyncException after that file is deleted.
     */
    public ArrayList GetSavedListToDownload(Context context) throws MediaSyncException {
        ArrayList files = listFilesRecursively(new File(context.getExternalCacheDir().getAbsolutePath(), FILES_TO_DOWNLOAD_FOLDER_NAME));
        ArrayList serverRequestQueueItems = new ArrayList();

        for(Object objFile : files){
            File f = (File) objFile;
            ServerRequestQueueItem item = (ServerRequestQueueItem) readObjectFromFile(context, f.getAbsolutePath());
            if(item != null && item.getContext() == null)
                item.setContext(context);
            serverRequestQueueItems.add(item);
        }
        return serverRequestQueueItems;
    }

    /**
     * Depth-first walk that returns files only. A root that cannot be listed, such as a missing
     * folder, yields an empty list. The order follows listFiles and is not sorted.
     */
    private ArrayList listFilesRecursively(File root) {
        ArrayList files = new ArrayList();

        File[] fileLists = root.listFiles();
        if (fileLists != null) {
            for (File f : fileLists) {
                if (f.isDirectory()) {
                    files.addAll(listFilesRecursively(f));
                } else {
                    files.add(f);
                }
            }
        }
        return files;
    }

    /**
     * The first three are folder names under the external cache directory, and
     * DAEMON_SYNC_FOLDER_NAME is a folder under the external storage root.
     */
    public static final String TEMP_FOLDER_NAME = "temp";
    public static final String DISPLAY_SIZE_FOLDER_NAME = "displaysize";
    public static final String FILES_TO_DOWNLOAD_FOLDER_NAME = "interrupted";
    public static final String DAEMON_SYNC_FOLDER_NAME = "DAEMON Sync Files";

    /**
     * These path getters only compute paths and create no folders.
     */
    public String GetDisplaySizeCacheDirectoryPath() {
        File temp = new File(context.getExternalCacheDir().getAbsolutePath(), DISPLAY_SIZE_FOLDER_NAME);
        return temp.getAbsolutePath();
    }

    public String GetTempDirectoryPath() {
        File temp = new File(context.getExternalCacheDir().getAbsolutePath(), TEMP_FOLDER_NAME);
        return temp.getAbsolutePath();
    }

    public String GetMediaSyncFilesDirectoryPath() {
        File temp = new File(Environment.getExternalStorageDirectory(), DAEMON_SYNC_FOLDER_NAME);
        return temp.getAbsolutePath();
    }

    public String GetScreenshotsDirectoryPath() {
        File temp = new File(Environment.getExternalStorageDirectory(), Settings.SCREENSHOTS_RELATIVE_FOLDER_PATH);
        return temp.getAbsolutePath();
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs. Call sites infer T
        // as RuntimeException, which lets checked exceptions through undeclared.
        throw (T) thrown;
    }
}
