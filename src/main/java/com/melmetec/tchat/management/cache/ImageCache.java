/*
 * Two-level cache for bitmaps and serializable objects, shared through one lazily created
 * instance. The FLAG bits decide whether an entry goes to a memory LRU cache, to a file in the
 * app's cache directory, or to both. Reads check memory first. They treat a key whose disk write
 * is still running as a miss, and otherwise read the file named by the key's MD5 hex. Asynchronous
 * puts and gets hand their work to RunTask and LoadThread.
 */
package com.melmetec.tchat.management.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.melmetec.tchat.util.VersionUtils;
import com.melmetec.tchats.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImageCache {

    public static final int FLAG_DISK = 1;
    public static final int FLAG_MEMORY = 2;
    /**
     * FLAG_DISK_AND_MEMORY is 3. put and putAsync test each bit separately, so a flag of 0 stores
     * nothing.
     */
    public static final int FLAG_DISK_AND_MEMORY = FLAG_DISK | FLAG_MEMORY;

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile ImageCache instance;

    /**
     * Keys whose file is being written. Readers treat them as misses, and writeToDisk skips a
     * second write for the same key. The set is synchronized because putAsync writes off the
     * calling thread.
     */
    private Set<String> pendingWrites;

    private LruCache<String, Object> memoryCache;
    private File cacheDir;


    public int getMemorySize() {
        return memoryCache.size();
    }

    /**
     * Uses the byte count the running API level can report. On KitKat and later this is the
     * allocation size, which can exceed the pixel data when a bitmap reuses a larger buffer. The
     * fallback is row bytes times height: a 100x100 ARGB_8888 bitmap has 400 row bytes, giving
     * 40000.
     */
    public static int sizeOf(Bitmap value) {

        if (VersionUtils.hasKitKat()) {
            return value.getAllocationByteCount();
        }

        if (VersionUtils.hasHoneycombMr1()) {
            return value.getByteCount();
        }

        return value.getRowBytes() * value.getHeight();
    }

    private ImageCache() {
        pendingWrites = Collections.synchronizedSet(new HashSet<String>());

        // The budget is 4194304 units, and each non-bitmap entry counts 524288, so with no bitmaps
        // held at most eight non-bitmap entries fit.
        memoryCache = new BitmapLruCache(this, 1024 * 1024 * 4);

        cacheDir = App.appContext.getExternalCacheDir();

        if (cacheDir == null) {
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // internal cache directory is used instead.
            cacheDir = App.appContext.getCacheDir();
        }
    }

    private void runAsync(Runnable r) {
        new RunTask(this, r).execute();
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }
        }

        return instance;
    }

    /**
     * Write a uri/object mapping to the disk cache synchronously
     */
    final void writeToDisk(String uri, Object obj) {
        if (pendingWrites.contains(uri)) {
            Log.d("jorvald", "filesCachingInProgress.contains(uri)");
            return;
        }

        pendingWrites.add(uri);
        File localCache = getCacheFile(uri);

        Log.d("jorvald", localCache.getAbsolutePath());


        // A directory or an old file at the target path is removed first, and any missing parent
        // directory is created.
        if (localCache.isDirectory()) {
            localCache.delete();
        }

        if (!localCache.getParentFile().exists()) {
            localCache.getParentFile().mkdirs();
        }

        if (localCache.exists()) {
            localCache.delete();
        }

        FileOutputStream out = null;
        OutputStream os = null;
        ObjectOutputStream oos = null;
        try {
            out = new FileOutputStream(localCache);

            // Bitmaps are compressed to JPEG at quality 100 in memory and then copied into the
            // file. Serializable objects are written with Java serialization. Any other type
            // leaves an empty file.
            if (Bitmap.class.isInstance(obj)) {
                os = new ByteArrayOutputStream();
                ((Bitmap) obj).compress(Bitmap.CompressFormat.JPEG, 100, os);
                ((ByteArrayOutputStream) os).writeTo(out);
            } else if (Serializable.class.isInstance(obj)) {
                oos = new ObjectOutputStream(out);
                oos.writeObject(obj);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            Log.d("jorvald", "close");
            try {
                if (oos != null) {
                    oos.close();
                }

                if (os != null) {
                    os.close();
                }

                if (out != null) {
                    out.close();
                }

            } catch (IOException e) {
                Log.d("jorvald", "close fail");
                e.printStackTrace();
            } finally {
                // Removing the key in the inner finally makes the file visible to readers even
                // when writing or closing failed.
                pendingWrites.remove(uri);
            }
        }
    }

    private void putToMemory(String key, Object obj) {
        memoryCache.put(key, obj);
    }

    /**
     * Put a uri/object mapping to the cache synchronously
     */
    public void put(String uri, Object obj, int flag) {
        if (cacheDir == null) {
            Log.e("jorvald", "storage state error:cacheDir is null");
            return;
        }

        if (uri == null || obj == null) {
            return;
        }

        // Disk is written before memory, so the call returns only after the disk write has
        // finished.
        if ((flag & FLAG_DISK) != 0) {
            writeToDisk(uri, obj);
        }


        if ((flag & FLAG_MEMORY) != 0) {
            putToMemory(uri, obj);
        }
    }

    /**
     * Put a uri/object mapping to the cache; the disk write runs asynchronously
     */
    public void putAsync(String uri, Object obj, int flag) {
        if (cacheDir == null) {
            Log.e("jorvald", "storage state error:cacheDir is null");
            return;
        }


        if ((flag & FLAG_DISK) != 0) {
            // The disk part is handed to a ResultNotifier that runs through runAsync, so the
            // memory entry below can be read before the file exists.
            runAsync(new ResultNotifier(this, uri, obj));
        }

        if ((flag & FLAG_MEMORY) != 0) {
            putToMemory(uri, obj);
        }

    }

    public Bitmap getBitmap(String key) {
        Bitmap result = null;

        Log.d("jorvald", "memSize:" + ImageCache.getInstance().getMemorySize());

        Object ref = memoryCache.get(key);
        if (ref != null) {
            Log.d("jorvald", "ref != null");
            result = (Bitmap) ref;
            return result;
        }

        /**
         * try to find the mapping in pending write requests
         */
        if (pendingWrites.contains(key)) {
            Log.d("jorvald", "return null");
            return result;
        }

        /**
         * try to find the mapping in disk cache
         */
        File localCache = getCacheFile(key);
        if (!localCache.exists() || localCache.isDirectory()) {
            Log.d("jorvald", "!localCache.exists() || localCache.isDirectory()");
            return result;
        }

        // A disk hit is not put back into memory, so every later call decodes the file again.
        result = BitmapFactory.decodeFile(localCache.getAbsolutePath());
        return result;
    }

    /**
     * Get a uri/object mapping from the cache synchronously
     *
     * @param key the uri of the cached object
     * @return the cached object, or null if it is not available
     */
    public Object getObject(String key) {
        Object result = null;
        if (key == null) {
            Log.d("jorvald", "uri is null");
            return result;
        }

        Object ref = memoryCache.get(key);
        if (ref != null) {
            result = ref;
            Log.d("jorvald", "ref != null");
            return result;
        }

        /**
         * try to find the mapping in pending write requests
         */
        if (pendingWrites.contains(key)) {
            Log.d("jorvald", "return null");
            return result;
        }

        /**
         * try to find the mapping in disk cache
         */
        File localCache = getCacheFile(key);
        if (!localCache.exists() || localCache.isDirectory()) {
            Log.d("jorvald", "!localCache.exists() || localCache.isDirectory()");
            return result;
        }

        ObjectInputStream oos = null;
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(localCache);
            // Files written from bitmaps hold JPEG data rather than a serialization stream, so
            // reading them here throws, the exception is caught, and null is returned.
            oos = new ObjectInputStream(fis);

            try {
                result = oos.readObject();

                Log.d("jorvald", "return obj");
                return result;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream beneath it. The file stream is
            // closed directly only when the object stream was never created.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return result;
    }

    /**
     * Get a uri/object mapping from the cache asynchronously
     */
    public void getAsync(String uri, boolean replyWithBitmap, ResultCallback freshCallback) {
        if (freshCallback == null || uri == null) {
            return;
        }

        // Each request starts its own thread, which gets this cache, the uri, the bitmap choice
        // and the callback.
        new LoadThread(this, replyWithBitmap, uri, freshCallback).start();


    }


    private File getCacheFile(String uri) {
        // Files sit flat in cacheDir, named by the uri's MD5 hex, so every uri maps to a fixed
        // name.
        return new File(cacheDir, toMd5Hex(uri));
    }

    private String toMd5Hex(String key) {
        String cacheKey = null;
        char[] mHexChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] mBytes = key.getBytes();

            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(mBytes);
            byte[] md5Bytes = mDigest.digest();

            int len = md5Bytes.length;
            char[] resHexs = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                byte b = md5Bytes[i];
                // The byte is sign-extended to int before the shift, so the mask keeps only the
                // high nibble. For example, 0xA7 (-89) becomes 0xFFFFFFA7, shifts to 0x0FFFFFFA
                // and masks to 10, giving 'A', and its low nibble gives '7'. Sixteen digest bytes
                // yield 32 uppercase characters.
                resHexs[k++] = mHexChars[b >>> 4 & 0xf];
                resHexs[k++] = mHexChars[b & 0xf];
            }

            cacheKey = new String(resHexs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheKey;
    }

    /**
     * Callback passed to getAsync and handed on to LoadThread, which reports the loaded value
     * through onResult.
     */
    public interface ResultCallback {

        public void onResult(final Object result, final boolean isOriginal);
    }


}
