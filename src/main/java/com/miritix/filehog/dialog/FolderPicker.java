/*
 * Shows a material dialog for browsing the file system one folder at a time, and hands the chosen
 * folder's absolute path to a caller-supplied AddButton listener. The constructor only stores the
 * activity, start folder and listener and creates the dialog builder. buildMaterialPicker inflates
 * the layout, fills the list through setView and builds the dialog. startFolder is the one piece
 * of shared state: row clicks move it up or down and rebuild the list, and the positive button
 * reads it. buildMaterialPicker must run before setView, because it assigns the linearLayout and
 * label fields that setView writes to.
 */
package com.miritix.filehog.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.miritix.filehog.R;

import java.io.File;

public class FolderPicker {
    private TextView label;
    private MaterialDialog.Builder builder;
    private LinearLayout linearLayout;
    private Activity activity;
    /**
     * Current folder. It changes as the user navigates, so its value at confirm time is what the
     * positive button reports.
     */
    private File startFolder;
    private AddButton addButton;

    public FolderPicker(Activity activity, File startFolder, AddButton listener) {
        this.activity = activity;
        this.startFolder = startFolder;
        this.addButton = listener;
        builder = new MaterialDialog.Builder(activity);
    }

    /**
     * Callback that receives the absolute path of the folder on screen when the user presses Add.
     */
    public interface AddButton{
        void OnAddButtonPressed(String newFolderPath);
    }

    /**
     * Rebuilds the list for startFolder: first a "..." row that moves to the parent, then one row
     * per subdirectory, and finally the path label. Each row click changes startFolder and calls
     * setView again, so the dialog always shows the current folder.
     */
    private void setView() {
        LayoutInflater inflater = LayoutInflater.from(activity);

        linearLayout.removeAllViews();
        TextView view = (TextView) inflater.inflate(R.layout.folder_picker_textview, linearLayout, false);
        view.setText("...");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At the file-system root getParentFile() is null, so the "..." row does nothing
                // there.
                if (startFolder.getParentFile() != null){
                    startFolder = startFolder.getParentFile();
                    setView();
                }
            }
        });
        linearLayout.addView(view);
        File[] list = startFolder.listFiles();

        // listFiles() returns null for folders that cannot be read
        if (list != null) {
            for (final File file : list) {
                // Plain files are skipped; only directories become rows, in whatever order
                // listFiles() returns them.
                if (file.isDirectory()) {
                    view = (TextView) inflater.inflate(R.layout.folder_picker_textview, linearLayout, false);
                    view.setText(file.getName());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String newFolderName = ((TextView) view).getText().toString();

                            // Descends by joining the current path and the clicked row's text,
                            // e.g. /sdcard plus Music gives /sdcard/Music.
                            startFolder = new File(startFolder + File.separator + newFolderName);
                            setView();

                        }
                    });
                    linearLayout.addView(view);
                }
            }
        }
        label.setText(startFolder.getAbsolutePath());
    }
    public MaterialDialog buildMaterialPicker(){
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.folder_picker, null);
        linearLayout = (LinearLayout) view.findViewById(R.id.llDirectory);
        label = (TextView) view.findViewById(R.id.label);

        setView();

        builder.customView(view, true);
        builder.positiveText("Add");
        builder.negativeText(R.string.Cancel);
        builder.theme(Theme.LIGHT);
        builder.contentColor(Color.BLACK);
        builder.titleColor(Color.BLACK);

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                addButton.OnAddButtonPressed(startFolder.getAbsolutePath());
                dialog.dismiss();
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        });

        return builder.build();
    }
}
