/*
 * Keeps a size-capped file cache under a base directory on external storage, alongside permanent
 * files and per-session files. The constructor picks the directory and turns caching off when
 * external storage is not mounted. initialize() must run before cacheFile or removeFileFromCache,
 * because it rebuilds the list of cached paths and sizes from the "cacheJson" preference. Cached
 * files join that list in insertion order, with their sizes summed in totalCacheSize, and the
 * oldest are evicted once the limit would be passed. Each change starts a background save of the
 * list. Startup also deletes files on disk that neither the list nor the permanent set names.
 */
package pl.norroria.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;

public class CacheControler
{
	/**
	 * 6 MiB, i.e. 6,291,456 bytes; only files tracked in the list count toward it, and permanent
	 * files do not.
	 */
	private static final long MAX_CACHE_SIZE = 1024l * 1024l * 6l;

	private static final String PER_SESSION_DIRECTORY = "_session/";
	/**
	 * Holds full paths, not bare names, with byte sizes; the first element is the next one
	 * evicted; it is null until loadState runs.
	 */
	private Vector<Pair<String, Integer>> cashedFilesList = null;
	/**
	 * Sum of the sizes in the list, adjusted on every add and removal.
	 */
	private long totalCacheSize;
	private String baseCasheDirPath = "/cache/DemoApp/.cache/";
	/**
	 * Set only when external storage is not mounted; cacheFile then writes nothing, but lookups
	 * and initialize still use the path.
	 */
	private boolean cacheDisabled = false;
	private Context context;

	/**
	 * In memory only, so ids are not kept across instances.
	 */
	private HashMap<String, String> urlToIdTable = new HashMap<String, String>();

	public CacheControler(Context context)
	{
		this.context = context;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File sdRoot = Environment.getExternalStorageDirectory();
			Debug.debug("CC: SD root = " + sdRoot.getAbsolutePath());
			baseCasheDirPath = sdRoot.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/.cache/";
		}
		else
		{
			Debug.debug("CC: SD not detected. Cache disabled.");
			cacheDisabled = true;
			baseCasheDirPath = "/Android/data/" + context.getPackageName() + "/.cache/";
		}

		Debug.info("Cache dir: " + baseCasheDirPath);
	}

	/**
	 * Session cleanup runs first: once the session directory is renamed, its files no longer exist
	 * at their listed paths, so loadState drops those entries.
	 */
	public synchronized void initialize()
	{
		if (!new File(baseCasheDirPath).exists())
		{
			if (new File(baseCasheDirPath).mkdirs())
				Debug.info("CC: Cache directory created.");
			else
				Debug.info("CC: Cache directory not created.");
		}

		cleanSessionCacheFiles();
		loadState();
	}

	public synchronized void cacheFile(String filename, byte[] bytes, FileDownloader.CacheMode mode) throws IOException
	{
		// Per-session files take the else branch too, so they count toward the limit and are
		// evicted like regular cache files.
		if (!cacheDisabled && mode != FileDownloader.CacheMode.MODE_NO_CACHE)
		{
			if (mode == FileDownloader.CacheMode.MODE_PERMANENT)
			{
				storePermanentFile(filename, bytes);
			}
			else
			{
				Debug.debug("CC: Cacheing before (" + cashedFilesList.size() + "/" + totalCacheSize + "): " + filename);

				// evict oldest entries until the new file fits
				while (cashedFilesList.size() > 0 && (totalCacheSize + bytes.length > MAX_CACHE_SIZE))
				{
					Debug.debug("CC: Removing file: " + cashedFilesList.firstElement().first);

					try
					{
						new File(cashedFilesList.firstElement().first).delete();
					}
					catch (Throwable e)
					{
					}
					// The size is subtracted whether or not the delete succeeded.
					totalCacheSize -= cashedFilesList.firstElement().second;
					cashedFilesList.removeElementAt(0);
				}

				String filePath = getFilePathFromName(filename, mode);

				try
				{
					File f = new File(filePath);

					if (!f.getParentFile().exists())
					{
						// Stops once the parent exists or mkdirs succeeds, or after 100 tries.
						for (int t = 0; !f.getParentFile().exists() && !f.getParentFile().mkdirs() && t < 100; ++t)
							Debug.debug("CC: File path creation: " + f.getParentFile().getPath());
					}
				}
				catch (Throwable e)
				{
					Debug.info("CC: Can't create cache file path. " + e.toString());
					e.printStackTrace();
				}

				// Drops an older copy and its list entry, so a rewritten path is not counted
				// twice.
				removeFileFromCache(filename, mode);

				try
				{
					File file = new File(filePath);
					FileOutputStream fos = new FileOutputStream(file);
					try
					{
						fos.write(bytes);
						fos.flush();
					}
					finally
					{
						fos.close();
					}

					// Only reached after a complete write, so a failed write leaves the list and
					// total unchanged.
					cashedFilesList.add(new Pair<String, Integer>(filePath, bytes.length));
					totalCacheSize += bytes.length;
				}
				catch (Throwable ex)
				{
					Debug.error("Can't cache file. " + ex.getMessage() + " - " + filePath);
				}

				Debug.debug("CC: Cacheing after (" + cashedFilesList.size() + "/" + totalCacheSize + "): " + filename);
				// Requested even when the write failed.
				requestSaveState();
			}
		}
	}

	public void storePermanentFile(String filename, ByteArrayOutputStream baos) throws IOException
	{
		storePermanentFile(filename, baos.toByteArray());
	}

	/**
	 * Writes straight under the base directory. It does not touch the list or total, so eviction
	 * never removes these files. Its path is kept in the "permanentFiles" preference, so the
	 * startup sweep leaves it.
	 */
	public synchronized void storePermanentFile(String filename, byte[] bytes) throws IOException
	{
		// The name is not prefixed by mode, so this is the same path that MODE_CACHE lookups use.
		String path = baseCasheDirPath + filename;

		// the startup sweep removes the base directory when it is left empty
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(path);
		try
		{
			fos.write(bytes);
			fos.flush();
		}
		finally
		{
			fos.close();
		}

		SharedPreferences prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
		String permanentFiles = prefs.getString("permanentFiles", "");
		// Uses the absolute path plus separator, the same format the startup sweep searches for;
		// the contains check keeps an entry from being appended twice.
		String entry = file.getAbsolutePath() + "\ufffd";
		if (!permanentFiles.contains(entry))
			prefs.edit().putString("permanentFiles", permanentFiles + entry).commit();
	}

	public synchronized boolean isFileCached(String filename, FileDownloader.CacheMode cacheMode)
	{
		// Checks only the file on disk, not the list, so permanent files are found through any
		// mode except per-session.
		String filePath = getFilePathFromName(filename, cacheMode);
		return new File(filePath).exists();
	}

	public byte[] loadFileFromCache(String filename, FileDownloader.CacheMode cacheMode)
	{
		if (!isFileCached(filename, cacheMode))
			return null;

		// Returns null earlier when the file is absent.
		return FileReader.read(getFilePathFromName(filename, cacheMode));
	}

	private String getFilePathFromName(String filename, FileDownloader.CacheMode cacheMode)
	{
		String filePath;
		// Example: "img.png" per session maps to base + "_session/img.png"; any other mode maps to
		// base + "img.png".
		if (cacheMode == FileDownloader.CacheMode.MODE_CACHE_PER_SESSION)
			filePath = baseCasheDirPath + PER_SESSION_DIRECTORY + filename;
		else
			filePath = baseCasheDirPath + filename;
		return filePath;
	}

	public void removeFileFromCache(String filename)
	{
		removeFileFromCache(filename, FileDownloader.CacheMode.MODE_CACHE);
	}

	/**
	 * Deletes the file, then removes the first list entry with the same path and subtracts its
	 * size; the break ends the loop right after the removal.
	 */
	public void removeFileFromCache(String filename, FileDownloader.CacheMode cacheMode)
	{
		if (!isFileCached(filename, cacheMode))
			return;

		String path = getFilePathFromName(filename, cacheMode);
		new File(path).delete();

		for (Pair<String, Integer> cashedImagesListEntry : cashedFilesList)
		{
			if (cashedImagesListEntry.first.equals(path))
			{
				cashedFilesList.remove(cashedImagesListEntry);
				totalCacheSize -= cashedImagesListEntry.second;
				break;
			}
		}
	}

	/**
	 * Sizes are taken from the stored JSON, not measured again, and only entries whose files still
	 * exist are kept.
	 */
	private void loadState()
	{
		cashedFilesList = new Vector<Pair<String, Integer>>();
		totalCacheSize = 0l;

		String jsonCachedFilesStr = context.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("cacheJson", null);
		StringBuffer cachedFileListConcatenated = new StringBuffer();

		if (jsonCachedFilesStr != null)
		{
			try
			{
				JSONArray json = new JSONArray(jsonCachedFilesStr);

				Debug.debugMore("CC: Cached files report:");

				for (int i = 0; i < json.length(); ++i)
				{
					// Each stored element is a two-item array of path and size, as written by
					// requestSaveState.
					JSONArray pair = json.getJSONArray(i);
					String fileName = pair.getString(0);
					File file = new File(fileName);
					if (file.exists())
					{
						int fileSize = pair.getInt(1);
						cashedFilesList.add(new Pair<String, Integer>(fileName, fileSize));
						totalCacheSize += fileSize;
						// paths are joined with a separator character for the lookup below
						cachedFileListConcatenated.append(file.getAbsolutePath() + "\ufffd");

						Debug.debug("CC: File: " + fileName + "   size: " + fileSize);
					}
					else
					{
						Debug.debug("CC: File not found. Removing from list: " + fileName);
					}
				}
			}
			catch (Throwable e) {}
		}

		// Deletes every file under the base directory whose path is neither in the rebuilt list nor
		// a stored permanent file, then any directory left empty. If the stored JSON is absent or
		// unreadable, the list is empty and all but the permanent files are swept.
		cachedFileListConcatenated.append(context.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("permanentFiles", ""));
		removeLostFilesFromDir(baseCasheDirPath, cachedFileListConcatenated.toString());

		Debug.debug("CC: Total cached files: " + cashedFilesList.size() + ". Total size: " + totalCacheSize);
	}

	/**
	 * Returns true when the directory was deleted or cannot be listed. It counts the children down
	 * as each removal succeeds and deletes the directory once the count hits zero. Example: with
	 * three files, two removed and one kept, the count ends at 1 and the directory stays.
	 */
	private boolean removeLostFilesFromDir(String dir, String cachedFileList)
	{
		boolean result = true;
		File currentDir = new File(dir);
		String files[] = currentDir.list();

		if (files != null)
		{
			result = false;
			int totalDirFiles = files.length;
			for (String fileStr : files)
			{
				File file = new File(dir + "/" + fileStr);
				if (file.isDirectory())
				{
					boolean dirRemoved = removeLostFilesFromDir(file.getAbsolutePath(), cachedFileList);
					if (dirRemoved)
						totalDirFiles--;
				}
				else
				{
					// The trailing separator keeps a path from matching a longer listed path that
					// merely begins with it.
					boolean exists = cachedFileList.contains(file.getAbsolutePath() + "\ufffd");
					if (!exists)
					{
						Debug.debugMore("CC: removing file! " + file.getAbsolutePath());
						boolean fileRemoved = file.delete();
						if (fileRemoved)
							totalDirFiles--;
					}
				}
			}
			if (totalDirFiles <= 0)
			{
				result = currentDir.delete();
				Debug.debugMore("CC: DELETED " + result + "! " + dir);
			}
		}
		return result;
	}

	/**
	 * True while a save thread is writing; set and cleared only inside the lock.
	 */
	protected volatile boolean saveThreadRunning = false;
	/**
	 * Records that another save was asked for during a running save.
	 */
	protected volatile boolean saveNewRequestsWaiting = false;

	/**
	 * Saves run on a low-priority thread. If a save is already running, a flag is set and that
	 * thread saves again when done, so the last change gets written. The flags are read and set
	 * under this object's lock, so two threads never save at once and no request is lost.
	 */
	private void requestSaveState()
	{
		Thread thr = new Thread()
		{
			@Override
			public void run()
			{
				synchronized (CacheControler.this)
				{
					if (saveThreadRunning)
					{
						saveNewRequestsWaiting = true;
						return;
					}
					saveThreadRunning = true;
				}

				JSONArray json = new JSONArray();
				// Serialises a clone, so the loop does not walk the live vector.
				Vector<Pair<String, Integer>> cashedFilesListTmp = (Vector<Pair<String, Integer>>) cashedFilesList.clone();
				for (Pair<String, Integer> element : cashedFilesListTmp)
				{
					JSONArray pair = new JSONArray();
					pair.put(element.first);
					pair.put(element.second);
					json.put(pair);
				}
				SharedPreferences.Editor editor = context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit();
				editor.putString("cacheJson", json.toString());
				editor.commit();

				synchronized (CacheControler.this)
				{
					saveThreadRunning = false;
					if (!saveNewRequestsWaiting)
						return;
					saveNewRequestsWaiting = false;
				}
				// A new thread handles the pending save, so it captures the list as it is now.
				requestSaveState();
			}
		};
		thr.setPriority(Thread.MIN_PRIORITY);
		thr.start();
	}

	public String getBaseCasheDirPath()
	{
		return baseCasheDirPath;
	}

	public void cleanSessionCacheFiles()
	{
		// Moves the current session directory aside, so new session files go to a fresh
		// "_session/" while the old ones are deleted on a separate thread.
		final File sessionDir = new File(baseCasheDirPath + "_session_old/");
		new File(baseCasheDirPath + PER_SESSION_DIRECTORY).renameTo(sessionDir);

		Thread thr = new Thread()
		{
			public void run()
			{
				deleteDir(sessionDir);
			}
		};

		thr.start();
	}

	/**
	 * Deletes depth-first, because a directory is removed only after its contents.
	 */
	private void deleteDir(File dir)
	{
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			for (File file : files)
			{
				if (file.isDirectory())
					deleteDir(file);
				else
					file.delete();
			}
			dir.delete();
		}
	}

	/**
	 * Returns the same id for a URL already seen by this instance; a new id is two random UUID
	 * strings joined, 72 characters.
	 */
	public String assignUidToURL(String url)
	{
		String uid;
		if (urlToIdTable.containsKey(url))
		{
			Debug.debug("UID returned: " + url + " - " + urlToIdTable.get(url));
			uid = urlToIdTable.get(url);
		}
		else
		{
			uid = UUID.randomUUID().toString() + UUID.randomUUID().toString();
			urlToIdTable.put(url, uid);
			Debug.debug("New UID assigned: " + url + " - " + uid);
		}
		return uid;
	}
}
