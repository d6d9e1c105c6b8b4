/*
 * Sorts a list of files into named groups by file extension on a background thread. Each run
 * builds a fresh map with an empty list per group name, looks up each file's lower-cased extension
 * in a second map to find its group, and returns the filled map.
 */
package com.miritix.filehog.async;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import com.miritix.filehog.util.FileInformation;
import com.miritix.filehog.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterAsyncLoader extends AsyncTaskLoader<Map<String, List<FileInformation>>> {

    private static final String TAG = FilterAsyncLoader.class.getSimpleName();
    private Map<String, List<FileInformation>> filteredFiles;
    private List<FileInformation> hogFiles;

    public FilterAsyncLoader(Context context, List<FileInformation> hogFiles) {
        super(context);
        this.hogFiles = hogFiles;
    }

    private void createFilteredFiles() {
        // Every group name gets a list even when no file matches, so callers see empty groups
        // rather than missing keys.
        filteredFiles = new HashMap<>();

        Set<String> extensionNames = Utility.buildExtensionNames(getContext());

        for (String extensionName : extensionNames) {
            filteredFiles.put(extensionName, new ArrayList<FileInformation>());
        }
    }

    /**
     * Null before the first load has run.
     */
    public Map<String, List<FileInformation>> getFilteredFiles() {
        return filteredFiles;
    }

    @Override
    public Map<String, List<FileInformation>> loadInBackground() {
        Log.d(TAG, "loadInBackground() Started");

        createFilteredFiles();

        Map<String, String> graphExtensionMap = Utility.buildGraphExtensionHashMap(getContext());

        for (FileInformation fileInformation : hogFiles) {
            String file = fileInformation.getName();

            if (file.contains(".")) {
                // The extension keeps its leading dot, so 'Song.MP3' looks up '.mp3'. Names
                // without a dot are skipped, as are extensions the map does not know.
                String extension = file.substring(file.lastIndexOf("."));
                extension = extension.toLowerCase();
                String name = graphExtensionMap.get(extension);
                if (name != null) {
                    // Every group name the extension map yields must be one of the names created
                    // in createFilteredFiles, since get() is used here without a null check.
                    filteredFiles.get(name).add(fileInformation);
                }
            }
        }

        Log.d(TAG, "loadInBackground() Finished");
        return filteredFiles;
    }
}
