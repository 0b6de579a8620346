/*
 * Loads artwork bitmaps by URL through three tiers: an in-memory LRU cache keyed by the full URL,
 * a disk LRU cache keyed by a short name taken from the URL's last path segment, and finally a
 * network download. loadImage runs these lookups lazily on the IO scheduler for each subscriber
 * and delivers the result on the Android main thread. A downloaded bitmap is put in both caches,
 * and a disk hit is copied into memory. Both caches are static and set up once when the class
 * loads, so every caller shares them.
 */
package com.priritec.spotify.core.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.util.LruCache;
import android.view.View;

import com.jakewharton.disklrucache.DiskLruCache;
import com.priritec.alarmlib.MusicAlarmApp;
import com.priritec.alarmlib.core.database.entity.Alarm;
import com.priritec.alarmlib.core.utils.AlarmLog;
import com.priritec.spotify.core.repository.entity.SpotifyAlbum;
import com.priritec.spotify.core.repository.entity.SpotifyArtist;
import com.priritec.spotify.core.repository.entity.SpotifyPlaylist;
import com.priritec.spotify.core.repository.entity.SpotifySong;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ImageLoader
{

    public static final int IO_BUFFER_SIZE = 8 * 1024;
    /**
     * Its size is counted in kilobytes, matching sizeOf below.
     */
    static final LruCache<String, Bitmap> memoryCache;
    private static DiskLruCache diskCache;

    static
    {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // One eighth of the heap limit in kilobytes; for a 256 MB heap, 262144 KB gives a cache of
        // 32768 KB.
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize)
        {
            @Override
            protected int sizeOf(String key, Bitmap bitmap)
            {
                // Weighs each entry by its pixel memory in kilobytes, so the limit above is a
                // memory budget, not an entry count.
                return bitmap.getByteCount() / 1024;
            }
        };

        try
        {
            // App version 1 and one value per entry, which is why both stream calls below use
            // index 0; the cache holds at most 10,400,000 bytes before evicting the least recently
            // used files.
            diskCache = DiskLruCache.open(getDiskCacheDir(MusicAlarmApp.getContext(), "pririTecImageCache"),
                    1, 1, 10_400_000);
        }
        catch (Exception e)
        {
            AlarmLog.log(new IllegalStateException("Cannot initialize disk cache. Reason: " + e.getLocalizedMessage()));
        }
    }

    /**
     * Encodes the bitmap as PNG into the editor's single value stream and returns whether encoding
     * succeeded, leaving commit or abort to the caller. The stream is closed even when compress
     * throws.
     */
    private static boolean writeBitmapToFile(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException
    {
        OutputStream out = null;
        try
        {
            out = new BufferedOutputStream(editor.newOutputStream(0), IO_BUFFER_SIZE);

            return bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
        }
        finally
        {
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Uses the external cache directory when external storage is mounted or built in, and the
     * internal cache directory otherwise, then appends uniqueName as a subdirectory.
     */
    private static File getDiskCacheDir(Context context, String uniqueName)
    {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            cachePath = context.getExternalCacheDir().getPath();
        }
        else
        {
            cachePath = context.getCacheDir().getPath();
        }

        return new File(cachePath + File.separator + uniqueName);
    }

    static void saveToDisk(String key, Bitmap bitmap)
    {
        DiskLruCache.Editor editor = null;
        try
        {
            // edit returns null while another edit of the same key is in progress, so this write
            // is skipped instead of waiting.
            editor = diskCache.edit(key);
            if (editor == null)
            {
                return;
            }

            if (writeBitmapToFile(bitmap, editor))
            {
                editor.commit();
                diskCache.flush();
            }
            else
            {
                editor.abort();
            }
        }
        catch (Exception e)
        {
            AlarmLog.log(new IllegalStateException("Save image from disk error: " + e.getLocalizedMessage()));

            // Aborting after a failure releases the key so a later save can edit it.
            try
            {
                if (editor != null)
                {
                    editor.abort();
                }
            }
            catch (Exception ignored)
            {
                AlarmLog.log(new IllegalStateException("Ignored exception " + ignored.getLocalizedMessage()));
            }
        }
    }

    /**
     * Returns the decoded bitmap for key, or null when the key is absent, reading fails or
     * decoding runs out of memory.
     */
    static Bitmap getBitmapFromDisk(String key)
    {
        DiskLruCache.Snapshot snapshot = null;

        try
        {
            snapshot = diskCache.get(key);

            if (snapshot == null)
            {
                return null;
            }
            final InputStream in = snapshot.getInputStream(0);

            Bitmap bitmap = null;
            if (in != null)
            {
                final BufferedInputStream buffIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
                bitmap = BitmapFactory.decodeStream(buffIn);
            }

            return bitmap;
        }
        catch (IOException e)
        {
            AlarmLog.log("Get image from disk error: " + key);
            AlarmLog.log(e);
        }
        catch (OutOfMemoryError e)
        {
            AlarmLog.log("Cannot get image because there's not enough memory: " + key);
            AlarmLog.log(e);
        }
        finally
        {
            // The snapshot owns the input stream, so it is closed only after decoding has
            // finished.
            if (snapshot != null)
            {
                snapshot.close();
            }
        }

        return null;
    }

    /**
     * Opens and immediately closes a snapshot only to test presence; any failure counts as absent.
     */
    static boolean diskContainsKey(String key)
    {
        DiskLruCache.Snapshot snapshot = null;

        try
        {
            snapshot = diskCache.get(key);

            return snapshot != null;
        }
        catch (final Exception e)
        {
            AlarmLog.log("Checking image from disk error: " + key);
            AlarmLog.log(e);

            return false;
        }
        finally
        {
            if (snapshot != null)
            {
                snapshot.close();
            }
        }
    }

    public static Observable<Bitmap> loadImage(SpotifySong song)
    {
        // Each of these overloads forwards its art URL with no play URI.
        return loadImage(song.getArtUrl(), null);
    }

    public static Observable<Bitmap> loadImage(SpotifyArtist artist)
    {
        return loadImage(artist.getArtUrl(), null);
    }

    public static Observable<Bitmap> loadImage(Alarm alarm)
    {
        return loadImage(alarm.getArtUrl(), null);
    }

    public static Observable<Bitmap> loadImage(String artUrl)
    {
        return loadImage(artUrl, null);
    }

    public static Observable<Bitmap> loadImage(SpotifyAlbum album)
    {
        return loadImage(album.getArtUrl(), null);
    }

    public static Observable<Bitmap> loadImage(SpotifyPlaylist playlist)
    {
        return loadImage(playlist.getArtUrl(), null);
    }

    /**
     * A null URL yields an empty observable that completes without emitting. Otherwise nothing
     * runs until subscription, and each subscriber repeats the lookups.
     */
    public static Observable<Bitmap> loadImage(String artUrl, String playUri)
    {
        if(artUrl == null){
            return Observable.empty();
        }

        return Observable.defer(new Func0<Observable<Bitmap>>()
        {
            @Override
            public Observable<Bitmap> call()
            {
                // The disk key comes from the URL's last segment while the memory cache uses the
                // full URL, so two URLs ending in the same name share one disk entry.
                String key = extractKey(artUrl);
                try
                {
                    Bitmap bitmap = memoryCache.get(artUrl);

                    if (bitmap == null)
                    {
                        if (diskContainsKey(key))
                        {
                            bitmap = getBitmapFromDisk(key);
                            memoryCache.put(artUrl, bitmap);
                        }
                        else
                        {
                            URL url = new URL(artUrl);
                            URLConnection urlConnection = url.openConnection();
                            // Permits any installed URL response cache to serve this request.
                            urlConnection.setUseCaches(true);
                            try (InputStream in = urlConnection.getInputStream())
                            {
                                bitmap = BitmapFactory.decodeStream(in);

                                memoryCache.put(artUrl, bitmap);
                                saveToDisk(key, bitmap);
                            }
                            catch (Exception | OutOfMemoryError e)
                            {
                                AlarmLog.log(e);
                            }
                        }
                    }

                    return Observable.just(bitmap);
                }
                catch (Exception e)
                {
                    AlarmLog.log("Url: " + artUrl + ", " + key);
                    AlarmLog.log(e);
                    return Observable.empty();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a disk cache key from the last path segment, lower-cased, stripped to letters and
     * digits, and cut to at most 32 characters. For example, a last segment Cover-Art_01.JPG
     * becomes coverart01jpg, 13 characters, kept whole.
     */
    static String extractKey(String artUrl)
    {
        String[] split = artUrl.split("/");
        final String key = split[split.length - 1].toLowerCase().replaceAll("[^a-z0-9]", "");
        int substringChars = key.length() <= 32 ? key.length() : 32;
        return key.substring(0, substringChars);
    }

    /**
     * Wraps the bitmap in a drawable and sets it as the view background, using setBackground from
     * API 16 and the older setBackgroundDrawable below that.
     */
    public static void setBitmapBackgroundCompat(View view, Bitmap bitmap)
    {
        final BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(drawable);
        }
        else
        {
            view.setBackgroundDrawable(drawable);
        }
    }
}
