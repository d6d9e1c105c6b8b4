/*
 * Declares the single callback that hands back a list of file entries.
 */
package com.miritix.filehog.activity;

import com.miritix.filehog.util.FileInformation;

import java.util.List;

public interface TaskCallbacks {
    void onPostExecute(List<FileInformation> fileInformation);
}
