package com.miritix.filehog.async;

import android.os.AsyncTask;

import com.miritix.filehog.activity.TaskCallbacks;
import com.miritix.filehog.util.FileInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks the given folder and every folder below it in the background, and hands the files found,
 * largest first, to the callbacks on the UI thread.
 */
public class RefreshLocalAsync extends AsyncTask<File, Void, List<FileInformation>> {

    private final TaskCallbacks taskCallbacks;

    public RefreshLocalAsync(TaskCallbacks taskCallbacks) {
        this.taskCallbacks = taskCallbacks;
    }

    @Override
    protected List<FileInformation> doInBackground(File... folders) {
        // An ArrayList, because deleting files removes them from this list later.
        List<FileInformation> fileInformationList = new ArrayList<>();
        for (File folder : folders) {
            addFiles(folder, fileInformationList);
        }
        Collections.sort(fileInformationList);
        return fileInformationList;
    }

    private void addFiles(File folder, List<FileInformation> fileInformationList) {
        // listFiles() returns null for folders that cannot be read.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    addFiles(file, fileInformationList);
                } else {
                    fileInformationList.add(new FileInformation(file.getName(), file.getParent(), file.length()));
                }
            }
        }
    }

    @Override
    protected void onPostExecute(List<FileInformation> fileInformationList) {
        taskCallbacks.onPostExecute(fileInformationList);
    }
}
