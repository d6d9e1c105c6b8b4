/*
 * Static helpers shared across the app. They build content-provider URIs and read the
 * drawer_folder and graph tables, get typed Cursor columns while tolerating nulls, format byte
 * counts for people, guess a MIME type to open a file in another app, and show the About dialog.
 * Byte formatting is split between getCorrectByteSize and getCorrectByteSizeUnit, which use the
 * same 1024-based thresholds so their results pair up. Every table read follows the same cursor
 * loop: query, moveToFirst, read rows only when the count is positive, then close.
 */
package com.miritix.filehog.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;
import com.miritix.filehog.database.FileHogProvider;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.database.dao.GraphDao;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Utility {
    /**
     * Binary units: 1024^3 = 1073741824 bytes and 1024^2 = 1048576 bytes.
     */
    private static final double GIGABYTES = 1.073741824E09;
    private static final double KILOBYTES = 1024.0;
    private static final double MEGABYTES = 1.048576E06;
    private final static String TAG = Utility.class.getName();

    /**
     * Get the correct primary DrawerFolderDao
     */
    public static DrawerFolderDao getPrimaryDrawerFolder(Context context) {
        DrawerFolderDao primary = null;
        Uri uri = Utility.createFileHogUri("drawer_folder");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        List<DrawerFolderDao> drawerFolderDaoList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    DrawerFolderDao dfd = new DrawerFolderDao();
                    dfd.setFromCursor(cursor);
                    drawerFolderDaoList.add(dfd);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // After sorting, the primary folder is whichever comes first in DrawerFolderDao's natural
        // ordering. With no rows, or with a null cursor, null is returned.
        if (drawerFolderDaoList.size() > 0) {
            Collections.sort(drawerFolderDaoList);
            primary = drawerFolderDaoList.get(0);
        }
        return primary;
    }

    /**
     * Picks a MIME type from the path and asks another app to view the file. startActivity throws
     * ActivityNotFoundException when no installed app handles that intent.
     */
    public static void openFile(Context context, File url) throws ActivityNotFoundException {
        Uri uri = Uri.fromFile(url);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Each test is a substring check anywhere in the path, run in this order, and the first
        // match wins. For example, report.docx already matches .doc, and song.mp3 gets
        // audio/x-wav.
        if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (url.toString().contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
            // Archive file
            intent.setDataAndType(uri, url.toString().contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if (url.toString().contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if (url.toString().contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
            // JPG or PNG file
            intent.setDataAndType(uri, "image/jpeg");
        } else if (url.toString().contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }
        // NEW_TASK lets a non-Activity Context start the activity; without it such a Context
        // cannot launch one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Formats the value to at most two decimals with '.' as the separator, then parses the text
     * back, so whole values lose their fraction. For example, 1.5 stays "1.5", but 2.0 becomes "2"
     * because the parse yields a Long. A ParseException leaves the result as an empty string.
     */
    private static String roundTwoDecimals(double value) {
        String rounded = "";

        DecimalFormat twoDForm = new DecimalFormat("#.##");

        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Forcing '.' makes the output the same in every locale, which add00toEnd relies on when
        // it looks for a dot.
        dfs.setDecimalSeparator('.');

        twoDForm.setDecimalFormatSymbols(dfs);

        try {
            rounded = twoDForm.parse(twoDForm.format(value)).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return rounded;
    }

    /**
     * Scales the byte count into the largest unit in which the value is at least 1, and returns
     * only the number; getCorrectByteSizeUnit gives the matching suffix. For example, 1536 / 1024
     * = 1.5 gives "1.5" with "KB", and 1048576 is exactly 1 MB, giving "1.00" with "MB".
     */
    public static String getCorrectByteSize(double length) {
        String byteSize;

        if ((length / KILOBYTES) < 1) {
            byteSize = add00toEnd(roundTwoDecimals(length));
        } else if ((length / MEGABYTES) < 1) {
            byteSize = add00toEnd(roundTwoDecimals((length / KILOBYTES)));
        } else if ((length / GIGABYTES) < 1) {
            byteSize = add00toEnd(roundTwoDecimals(length / MEGABYTES));
        } else {
            byteSize = add00toEnd(roundTwoDecimals(length / GIGABYTES));
        }

        return byteSize;
    }

    /**
     * Appends ".00" only when there is no dot: "2" becomes "2.00", "1.5" stays "1.5", and an empty
     * string becomes ".00".
     */
    public static String add00toEnd(String size) {
        String modified;

        if (!size.contains(".")) {
            modified = size + ".00";
        } else {
            modified = size;
        }

        return modified;
    }

    /**
     * Must keep the same thresholds as getCorrectByteSize so that the number and the unit agree.
     */
    public static String getCorrectByteSizeUnit(double length) {
        String byteSize;

        if ((length / KILOBYTES) < 1) {
            byteSize = "B";
        } else if ((length / MEGABYTES) < 1) {
            byteSize = "KB";
        } else if ((length / GIGABYTES) < 1) {
            byteSize = "MB";
        } else {
            byteSize = "GB";
        }

        return byteSize;
    }

    /**
     * Cuts at the last dot anywhere in the string, so "archive.tar.gz" gives "archive.tar". A
     * string without a dot comes back unchanged.
     */
    public static String removeExtension(String path) {
        String value = path;

        if (path.contains(".")) {
            value = path.substring(0, path.lastIndexOf('.'));
        }
        return value;
    }

    /**
     * Doubles every single quote in each value, e.g. it's becomes it''s, and writes the result
     * back under the same key as a String. Null values become empty strings, and non-string values
     * are stored as their toString() text. A null ContentValues is ignored.
     */
    public static void addExtraSingleQuote(ContentValues modified) {
        if (modified != null) {
            Set<Map.Entry<String, Object>> entrySet = modified.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = null;
                String values = "";

                if (entry.getKey() != null) {
                    key = entry.getKey();
                }

                if (entry.getValue() != null) {
                    values = entry.getValue().toString();
                }

                if (key != null) {
                    modified.put(key, values.replaceAll("'", "''"));
                    Log.d(TAG, "Key :: " + key + "    :::    values --- : " + values);
                }
            }
        }
    }

    /**
     * Returns the column's text, or null when the value is SQL NULL. If the lookup throws, for
     * example because getColumnIndex returns -1 for an unknown column, the error is logged and an
     * empty string is returned.
     */
    public static String getColumnString(Cursor cursor, String columnName) {
        String string = null;

        try {
            if (cursor.isNull(cursor.getColumnIndex(columnName))) {
                Log.w(TAG, "Cursor cannot find columnName '" + columnName + "'");
            } else {
                string = cursor.getString(cursor.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            string = "";
        }

        return string;
    }

    /**
     * Works like getColumnString, except that a thrown exception yields null instead of a default.
     * getColumnInteger and getColumnDouble behave the same way.
     */
    public static Long getColumnLong(Cursor cursor, String columnName) {
        Long columnLong = null;

        try {
            if (cursor.isNull(cursor.getColumnIndex(columnName))) {
                Log.w(TAG, "Cursor cannot find columnName '" + columnName + "'");
            } else {
                columnLong = cursor.getLong(cursor.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return columnLong;
    }

    public static Integer getColumnInteger(Cursor cursor, String columnName) {
        Integer columnInt = null;

        try {
            if (cursor.isNull(cursor.getColumnIndex(columnName))) {
                Log.w(TAG, "Cursor cannot find columnName '" + columnName + "'");
            } else {
                columnInt = cursor.getInt(cursor.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return columnInt;
    }

    public static Double getColumnDouble(Cursor cursor, String columnName) {
        Double columnDouble = null;

        try {
            if (cursor.isNull(cursor.getColumnIndex(columnName))) {
                Log.w(TAG, "Cursor cannot find columnName '" + columnName + "'");
            } else {
                columnDouble = cursor.getDouble(cursor.getColumnIndex(columnName));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return columnDouble;
    }

    public static Uri createFileHogUri(String path, String... values) {
        Uri uri = null;

        if (path != null) {
            String baseUri = "content://" + FileHogProvider.FILEHOG_CONTENT_PROVIDER + "/" + path;

            if (values != null) {
                for (String value : values) {
                    baseUri += File.separator + value;
                }
            }

            uri = Uri.parse(baseUri);
        }

        return uri;
    }

    /**
     * Builds the About dialog and shows it immediately. Its title joins the About string, the app
     * name and Constants.VERSION.
     */
    public static void createFileHogAboutDialog(Activity activity) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(activity.getString(R.string.About) + " " + activity.getString(R.string.app_name) + " v" + Constants.VERSION)
                .positiveText(R.string.Okay)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })

                .theme(Theme.LIGHT)
                .contentColor(Color.BLACK)
                .titleColor(Color.BLACK)
                .content(activity.getString(R.string.AboutMessage) + "\nhttp://app-author.example/");
        builder.build().show();
    }

    /**
     * Groups extensions by graph name: each name maps to a sorted TreeSet of its extensions. For
     * example, rows (Images, png) and (Images, jpg) give Images -> [jpg, png], and a repeated pair
     * collapses into one set entry.
     */
    public static Map<String, Set<String>> buildGraphExtensionMap(Context context) {

        Map<String, Set<String>> graphExtensionMap = new HashMap<>();
        List<String> extensionNames = new ArrayList<>();

        Uri uri = Utility.createFileHogUri("graph");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        List<GraphDao> graphDaoList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    GraphDao graphDao = new GraphDao();
                    graphDao.setFromCursor(cursor);
                    graphDaoList.add(graphDao);

                } while (cursor.moveToNext());

            }
            cursor.close();
        }

        for (GraphDao graph : graphDaoList) {
            Set<String> extensionSet = graphExtensionMap.get(graph.getName());
            if (extensionSet == null) {
                extensionSet = new TreeSet<>(); // Sorted
                graphExtensionMap.put(graph.getName(), extensionSet);
                extensionNames.add(graph.getName());
            }
            extensionSet.add(graph.getExtension());

        }
        return graphExtensionMap;
    }

    /**
     * Reverse lookup from extension to graph name. If an extension appears in several rows, the
     * last row read wins.
     */
    public static Map<String, String> buildGraphExtensionHashMap(Context context) {

        Map<String, String> graphExtensionMap = new HashMap<>();

        Uri uri = Utility.createFileHogUri("graph");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    GraphDao graph = new GraphDao();
                    graph.setFromCursor(cursor);
                    graphExtensionMap.put(graph.getExtension(), graph.getName());

                } while (cursor.moveToNext());

            }
            cursor.close();
        }

        return graphExtensionMap;
    }

    /**
     * Collects the distinct graph names from the graph table, in sorted order.
     */
    public static Set<String> buildExtensionNames(Context context) {
        Set<String> extensionNames = new TreeSet<>();   // Sorted

        Uri uri = Utility.createFileHogUri("graph");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                do {
                    GraphDao graph = new GraphDao();
                    graph.setFromCursor(cursor);
                    extensionNames.add(graph.getName());

                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return extensionNames;
    }
}
