/*
 * Shows a titled list of strings in a dialog, reports the index of the tapped row to a
 * SelectionListener, then closes. The constructor only stores the heading, items and listener. The
 * views are found and filled in onCreate, which also attaches a staggered fade-and-slide layout
 * animation to the rows. PopupListAdapter draws each row as a plain TextView styled from
 * AppConstants.
 */
package com.zalratec.rahukalam.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratec.rahukalam.R;
import com.zalratec.rahukalam.utils.AppConstants;

public class PopupListDialog extends Dialog {

    public ListView listView;
    Context context;
    String title;
    String[] items;
    SelectionListener listener;
    int selectedIndex = -1;
    private TextView heading;

    public PopupListDialog(Context context, String heading, String[] items,
                           SelectionListener selectionListener) {
        super(context);
        this.context = context;
        this.title = heading;
        this.items = items;
        this.listener = selectionListener;
    }

    /**
     * The listener is called before dismiss, so it runs while the dialog is still showing. The
     * index is the zero-based list position.
     */
    private void onItemChosen(int index) {
        listener.onItemSelected(index);
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a_popuplist);
        heading = (TextView) findViewById(R.id.tvHeading);
        heading.setText(title);
        heading.setTypeface(AppConstants.regularTypeface);
        listView = (ListView) findViewById(R.id.lstPopupItems);

        listView.setAdapter(new PopupListAdapter(this.context, R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });
        // true makes the fade and the slide share one interpolator.
        AnimationSet set = new AnimationSet(true);
        //fade in
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(75);
        set.addAnimation(animation);
        //translate
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);
        // The delay 2.0 is a fraction of the set's 100 ms duration, so each row starts about 200
        // ms after the one before it; the third row begins at about 400 ms.
        LayoutAnimationController controller = new LayoutAnimationController(
                set, 2.0f);
        listView.setLayoutAnimation(controller);

    }

    /**
     * Overrides the count, item, id and view lookups to read the array directly, so row n shows
     * items[n] and has id n.
     */
    public class PopupListAdapter extends ArrayAdapter {

        Context context;
        String[] items;

        public PopupListAdapter(Context context, int resource, String[] items) {
            super(context, resource, items);
            this.context = context;
            this.items = items;
        }

        public String getText(int index) {
            return items[index];
        }

        public int getCount() {
            return items.length;
        }

        public Object getItem(int index) {
            return getText(index);
        }

        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView item;
            // New TextViews get a fixed size and padding, and recycled ones keep theirs. Text,
            // colors, size and typeface are set on every call, so a reused row shows the new item.
            if (convertView == null) {
                item = new TextView(context);
                item.setWidth(AppConstants.screenWidth - 20);
                item.setHeight(AppConstants.defaultRowHeight);
                item.setPadding(10, 4, 4, 4);
            } else {
                item = (TextView) convertView;
            }
            item.setText(items[position]);
            item.setTextColor(Color.BLACK);
            item.setTextSize(AppConstants.defaultTextSizeLarge);
            item.setBackgroundColor(Color.WHITE);
            item.setTypeface(AppConstants.regularTypeface);
            return item;
        }
    }

}
