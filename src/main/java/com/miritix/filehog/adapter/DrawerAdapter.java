/*
 * Shows drawer folder entries as a list with an icon per entry type and the selected row
 * highlighted. Tapping a row records its position as selected, broadcasts the entry's id locally
 * under Constants.ON_SELECTED_CHANGED, and rebinds all rows so the highlight moves.
 */
package com.miritix.filehog.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miritix.filehog.R;
import com.miritix.filehog.database.dao.DrawerFolderDao;
import com.miritix.filehog.util.Constants;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerFolderDao> {

    private TextView clickedTextView;
    /**
     * Position of the highlighted row; it starts from the constructor and changes on each tap.
     */
    private Integer selected;

    public DrawerAdapter(Context context, List<DrawerFolderDao> objects, int selected) {
        super(context, android.R.layout.simple_list_item_single_choice, objects);
        this.selected = selected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; its icon, text, listener and background are all
        // reset below, so nothing carries over from the row's old position.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, parent, false);
        }

        final DrawerFolderDao drawerFolderDao = getItem(position);
        final TextView textView = (TextView) view.findViewById(R.id.drawer_item_text);
        // Icon is chosen by entry type; DOWNLOAD and any unlisted type share the folder icon.
        switch (drawerFolderDao.getIconType()) {
            case IMAGE:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_photo_white_24dp, 0, 0, 0);
                break;
            case MUSIC:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_my_library_music_white_24dp, 0, 0, 0);
                break;
            case MOVIE:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_movie_white_24dp, 0, 0, 0);
                break;
            case SD_CARD:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sd_card_white_24dp, 0, 0, 0);
                break;
            case DOWNLOAD:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0);
                break;
            default:
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_folder_white_24dp, 0, 0, 0);
                break;
        }
        textView.setText(getItem(position).getName());

        // position and the DAO are captured on each bind, so the listener reports the entry
        // currently shown in this row.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedTextView = textView;
                selected = position;
                Intent intent = new Intent(Constants.ON_SELECTED_CHANGED);
                // Receivers get the entry's database id under the key "id", not its list position.
                intent.putExtra("id", drawerFolderDao.getId());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                notifyDataSetChanged();
            }
        });

        // selected is unboxed here, so the comparison is by value.
        if (selected == position) {
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.theme_default_accent_light));
        } else {
            textView.setBackgroundColor(getContext().getResources().getColor(R.color.theme_default_accent_dark));
        }

        return view;
    }
}
