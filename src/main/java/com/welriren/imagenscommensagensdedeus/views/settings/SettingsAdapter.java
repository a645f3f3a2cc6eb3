/*
 * Backs the settings RecyclerView with an ordered list of SettingsItem rows and forwards user
 * actions to listeners supplied by the activity. getItemViewType turns each item's type into a
 * view-type code. onCreateViewHolder inflates the layout and holder for that code, and
 * onBindViewHolder fills them and wires switch or click handlers. Rows change only through addItem
 * and clearItems.
 */
package com.welriren.imagenscommensagensdedeus.views.settings;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;

import java.util.ArrayList;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity activity;

    private ArrayList<SettingsItem> items;
    private DialogListener dialogListener;
    private SwitchListener switchListener;

    /**
     * View-type codes that only need to differ from each other. getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    private int viewTypeSwitch = 1100;
    private int viewTypeDialog = 1101;
    private int viewTypeHeader = 1102;

    /**
     * Holds a switch row: title, subtitle, toggle, and the container that is handed to
     * SwitchListener.
     */
    public static class SwitchViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView title;
        public TextView subtitle;
        public SwitchCompat toggle;

        public SwitchViewHolder(View v) {
            super(v);
            this.container = (RelativeLayout) v.findViewById(R.id.content_settings_item_relative_layout);
            this.title = (TextView) v.findViewById(R.id.content_settings_title_text_view);
            this.subtitle = (TextView) v.findViewById(R.id.content_settings_subtitle_text_view);
            this.toggle = (SwitchCompat) v.findViewById(R.id.content_settings_item_switch);
        }
    }

    /**
     * Holds a section header, which has only a title and no listener.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView title;

        public HeaderViewHolder(View v) {
            super(v);
            this.container = (RelativeLayout) v.findViewById(R.id.content_settings_item_relative_layout);
            this.title = (TextView) v.findViewById(R.id.content_settings_title_text_view);
        }
    }

    /**
     * Holds a tappable row whose container is handed to DialogListener.
     */
    public static class DialogViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public TextView title;
        public TextView subtitle;

        public DialogViewHolder(View v) {
            super(v);
            this.container = (RelativeLayout) v.findViewById(R.id.content_settings_item_relative_layout);
            this.title = (TextView) v.findViewById(R.id.content_settings_title_text_view);
            this.subtitle = (TextView) v.findViewById(R.id.content_settings_subtitle_text_view);
        }
    }

    public SettingsAdapter(BaseActivity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    public void setSwitchListener(SwitchListener listener) {
        this.switchListener = listener;
    }

    /**
     * Refreshes the whole list on every add, so building N rows triggers N refreshes.
     */
    public void addItem(SettingsItem item) {
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the view itself. The view refreshes on the next addItem call.
     */
    public void clearItems() {
        this.items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == viewTypeSwitch) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_switch, parent, false);
            viewHolder = new SwitchViewHolder(v);
        } else if (viewType == viewTypeHeader) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_settings_item, parent, false);
            viewHolder = new DialogViewHolder(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The casts below depend on getItemViewType having picked the holder class for this same
        // item type.
        if (items.get(position).getType() == SettingsItem.ItemType.HEADER) {

            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.title.setText(this.items.get(position).getTitle());

        } else if (items.get(position).getType() == SettingsItem.ItemType.SWITCH) {

            final SwitchViewHolder viewHolder = (SwitchViewHolder) holder;

            // Switch rows hide the subtitle, so the text set on it below is never shown.
            viewHolder.subtitle.setVisibility(View.GONE);
            viewHolder.title.setText(this.items.get(position).getTitle());
            viewHolder.subtitle.setText(this.items.get(position).getSubtitle());
            // Detach the listener of a recycled holder so setChecked does not report to the previous item
            viewHolder.toggle.setOnCheckedChangeListener(null);
            viewHolder.toggle.setChecked(this.items.get(position).isChecked());
            // The handler captures the position at bind time and looks up items.get(position) when
            // the toggle fires. It reports the new checked state.
            viewHolder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (switchListener != null) {
                        switchListener.onSwitchChanged(viewHolder.container, items.get(position), b);
                    }

                }
            });

        } else if (items.get(position).getType() == SettingsItem.ItemType.DIALOG) {

            final DialogViewHolder viewHolder = (DialogViewHolder) holder;

            // Dialog rows show the subtitle again, because recycled holders may have had it
            // hidden.
            viewHolder.subtitle.setVisibility(View.VISIBLE);
            viewHolder.title.setText(this.items.get(position).getTitle());
            viewHolder.subtitle.setText(this.items.get(position).getSubtitle());

            // The tapped row's container is passed on so the listener can change its clickability
            // while it works.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogListener != null) {
                        dialogListener.onDialogClicked(viewHolder.container, items.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (items.get(position).getType() == SettingsItem.ItemType.SWITCH) {
            return viewTypeSwitch;
        } else if (items.get(position).getType() == SettingsItem.ItemType.DIALOG) {
            return viewTypeDialog;
        } else if (items.get(position).getType() == SettingsItem.ItemType.HEADER) {
            return viewTypeHeader;
        }

        // Reached only when an item's type matches none of the three values, for example null.
        // Such an item gets the dialog layout, and onBindViewHolder leaves it unfilled.
        return viewTypeDialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called when a DIALOG row is tapped.
     */
    public interface DialogListener {
        void onDialogClicked(RelativeLayout container, SettingsItem item);
    }

    /**
     * Called with the new checked state after a SWITCH row is toggled by the user.
     */
    public interface SwitchListener {
        void onSwitchChanged(RelativeLayout container, SettingsItem item, boolean isChecked);
    }

}
