/*
 * Binds a list of FileInformation records to file cards in a RecyclerView and drives a
 * multi-select action mode from them. Tapping a card flips its checked flag, setCount keeps a
 * running total of checked cards, and setActionMode starts, retitles or finishes the toolbar
 * action mode from that total before every card is rebound. A checked card shows a delete icon in
 * place of its menu button. An unchecked card's button opens a popup that opens the file in
 * another app or copies its file Uri to the clipboard.
 */
package com.miritix.filehog.adapter;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.miritix.filehog.R;
import com.miritix.filehog.activity.BaseActivity;
import com.miritix.filehog.activity.PhoneActivity;
import com.miritix.filehog.activity.TabletActivity;
import com.miritix.filehog.util.FileInformation;
import com.miritix.filehog.util.Utility;

import java.io.File;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    private static final String TAG = CardAdapter.class.getName();
    /**
     * Host activity, used for drawables, strings, system services and its toolbar; its concrete
     * type also picks the action-mode callback.
     */
    private BaseActivity activity;
    private List<FileInformation> cards;
    /**
     * True while this adapter believes an action mode is on screen; it stops setActionMode from
     * starting a second one.
     */
    private boolean isActionModeShowing;
    /**
     * Number of checked cards, tracked through taps; it starts at zero and is never recomputed
     * from the list, so it stays right only if every checked change goes through setCount or
     * setCheckedCount.
     */
    private int checkedCount = 0;
    /**
     * Handle of the last action mode started, kept so it can be retitled and finished.
     */
    private ActionMode mMode;

    public CardAdapter(BaseActivity activity, List<FileInformation> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    /**
     * Lets callers overwrite the flag that setActionMode otherwise maintains itself.
     */
    public void setActionModeShowing(boolean isActionModeShowing) {
        this.isActionModeShowing = isActionModeShowing;
    }

    /**
     * Lets callers overwrite the running total; setActionMode reads the new value on the next tap.
     */
    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // the next line supplies them, making the card fill its parent in both directions.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view, null);

        v.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

        return new ViewHolder(v);
    }

    public void onBindViewHolder(final CardAdapter.ViewHolder viewHolder, int i) {
        // Both click listeners below capture this same record, so each listener acts on the file
        // bound at this position.
        final FileInformation fileInformation = cards.get(i);

        viewHolder.getFileSize().setText(Utility.getCorrectByteSize(fileInformation.getSize()) + " " + Utility.getCorrectByteSizeUnit(fileInformation.getSize()));
        viewHolder.getFileName().setText(Utility.removeExtension(fileInformation.getName()));

        // Type badge is the text after the last dot, upper-cased and cut to six characters:
        // 'report.final.pdf' gives 'PDF' and 'a.markdown' gives 'MARKDO'. A name with no dot shows
        // an empty badge.
        String ext = "";
        if (fileInformation.getName().contains(".")) {
            ext = fileInformation.getName().substring(fileInformation.getName().lastIndexOf(".") + 1).toUpperCase();
            if (ext.length() > 6) {
                ext = ext.substring(0, 6);
            }
        }
        viewHolder.getFileType().setText(ext);


        if (fileInformation.isChecked()) {
            // Context.getDrawable exists only from Lollipop, so older versions go through
            // Resources instead.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.getMenu().setImageDrawable(activity.getDrawable(android.R.drawable.ic_delete));
            } else {
                viewHolder.getMenu().setImageDrawable(activity.getResources().getDrawable(android.R.drawable.ic_delete));
            }
        } else {
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.getMenu().setImageDrawable(activity.getDrawable(R.drawable.menu2));
            } else {
                viewHolder.getMenu().setImageDrawable(activity.getResources().getDrawable(R.drawable.menu2));
            }

        }


        // Toggle, recount, update the action mode, then rebind every card so the icon swap above
        // shows on the tapped card.
        viewHolder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileInformation.setChecked(!fileInformation.isChecked());
                // Order matters: the count must reflect the new checked state before setActionMode
                // decides whether to start or finish the mode.
                setCount(fileInformation);
                setActionMode();
                notifyDataSetChanged();
            }
        });

        viewHolder.getMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popup anchored to the tapped button; item ids 1 and 2 are the ones matched in
                // the switch below.
                PopupMenu popupMenu = new PopupMenu(activity, viewHolder.getMenu());
                popupMenu.getMenu().add(Menu.FIRST, 1, 1, R.string.View);
                popupMenu.getMenu().add(Menu.FIRST, 2, 2, R.string.Copy);
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 1:
                                // Full path is the record's folder joined to its name.
                                File file = new File(fileInformation.getFolder() + File.separator + fileInformation.getName());
                                try {
                                    Utility.openFile(activity, file);
                                } catch (ActivityNotFoundException  e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, "No App found to handle file", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 2:
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                File sourceFile = new File(fileInformation.getFolder() + File.separator + fileInformation.getName());
                                // The clip holds a file-scheme Uri for the path, not the file's
                                // bytes.
                                Uri fileURI = Uri.fromFile(sourceFile);
                                ClipData clip = ClipData.newUri(activity.getContentResolver(), "URI", fileURI);
                                clipboard.setPrimaryClip(clip);
                                Toast.makeText(activity.getApplicationContext(), "File copied to clipboard", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                        // Returning false reports the item click as not consumed.
                        return false;
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Call after toggling: adds one for a newly checked record and removes one otherwise, never
     * going below zero.
     */
    private void setCount(FileInformation fileInformation) {
        if (fileInformation.isChecked()) {
            checkedCount++;
        } else if (checkedCount != 0){
            checkedCount--;
        }
    }

    /**
     * There are three cases. Above zero with no mode showing, it starts one on the toolbar, using
     * the tablet callback for a TabletActivity and the phone callback otherwise. At zero, it
     * finishes the current mode. The title is then refreshed, so three checked cards give the
     * Delete string, 3 and the Files string joined by spaces.
     */
    private void setActionMode() {
        if (checkedCount > 0) {
            if (!isActionModeShowing){
                ActionMode.Callback callback = activity instanceof TabletActivity
                        ? new TabletActivity.AnActionModeOfEpicProportions((TabletActivity) activity)
                        : new PhoneActivity.AnActionModeOfEpicProportions(activity);
                mMode =  activity.getToolbar().startActionMode(callback);
                isActionModeShowing = true;
            }
        } else {
            if (mMode != null) {
                mMode.finish();
                isActionModeShowing = false;
            }
        }

        if (mMode != null) {
            String strDelete = activity.getResources().getString(R.string.Delete);
            String strFiles = activity.getResources().getString(R.string.Files);
            mMode.setTitle(strDelete + " " + checkedCount + " " + strFiles);
        }
    }


    /**
     * Caches the card's root view and its size, type, name and menu views, so binding does not
     * search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private TextView fileSize;
        private TextView fileType;
        private TextView fileName;
        private ImageView menu;

        public ViewHolder(View v) {
            super(v);

            view = v;
            fileSize = (TextView) view.findViewById(R.id.file_size);
            fileType = (TextView) view.findViewById(R.id.file_type);
            fileName = (TextView) view.findViewById(R.id.file_name);
            // The menu view is an ImageButton in the layout but is kept through its ImageView
            // type.
            menu = (ImageButton) view.findViewById(R.id.menu);
        }

        public View getView() {
            return view;
        }

        public TextView getFileSize() {
            return fileSize;
        }

        public TextView getFileName() {
            return fileName;
        }

        public TextView getFileType() {
            return fileType;
        }

        public ImageView getMenu() {
            return menu;
        }
    }
}
