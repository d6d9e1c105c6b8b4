package com.miritix.filehog.util;

import java.io.Serializable;

/**
 * One file found by the scan. Serializable, because the list is kept in the activity's saved
 * state. The natural order is by size, largest first.
 */
public class FileInformation implements Serializable, Comparable<FileInformation> {

    private String name;
    private String folder;
    private long size;
    private boolean checked;

    public FileInformation(String name, String folder, long size) {
        this.name = name;
        this.folder = folder;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(FileInformation fileInformation) {
        return Long.compare(fileInformation.size, size);
    }
}
