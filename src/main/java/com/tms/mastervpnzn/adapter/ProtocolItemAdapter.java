/*
 * Lists protocol choices in a RecyclerView with two row kinds: every sixth position, starting at
 * 0, is a section row with a radio button, and the rest are item rows with a country title and
 * rating bar. getItemViewType picks the kind, and onCreateViewHolder inflates the matching layout
 * and holder. Row events reach the onItemProtocolClick listener with the adapter position, but
 * only for holders created after setListener was called.
 */
package com.tms.mastervpnzn.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;

public class ProtocolItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int PROTOCOL_TITLE = 1;
    private final int PROTOCOL_LIST = 2;
    /**
     * getItemCount doubles this to 50 rows. Positions 0, 6, ..., 48 are the 9 section rows, and
     * the other 41 are item rows.
     */
    private final int itemCount = 25;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than PROTOCOL_LIST gets the district layout and a section holder;
        // getItemViewType gives only PROTOCOL_TITLE otherwise.
        if (viewType == PROTOCOL_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_protocol, parent, false);
            return new ProtocolItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_protocol_district, parent, false);
            return new ProtocolSectionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProtocolItemViewHolder){

        } else if (holder instanceof ProtocolSectionViewHolder){
        } else{
            throw new NullPointerException("View holder is null");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 12 gives 12 % 6 == 0, a section row, and position 13 gives 1, an
        // item row.
        if(position % 6 == 0) return PROTOCOL_TITLE;
        else return PROTOCOL_LIST;
    }


    @Override
    public int getItemCount() {
        return itemCount * 2;
    }

    public interface onItemProtocolClick{
        void onAccountSelected(int position);
        void onRadioButtonSelected(int position);
    }

    private onItemProtocolClick listener;

    public void setListener(onItemProtocolClick listener) {
        this.listener = listener;
    }

    public class ProtocolItemViewHolder extends RecyclerView.ViewHolder{
        @Nullable
        @BindView(R.id.title_country)
        TextView title_country;
        @Nullable
        @BindView(R.id.rating_status)
        RatingBar rating_status;

        public ProtocolItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener is checked once here, when the holder is built; a holder created while
            // no listener is set never reports taps.
            if (listener != null){
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAccountSelected(getAdapterPosition());
                    }
                });
            }
        }
    }

    public class ProtocolSectionViewHolder extends RecyclerView.ViewHolder{
        @Nullable
        @BindView(R.id.title_district)
        TextView title_district;
        @Nullable
        @BindView(R.id.radioButton)
        RadioButton radioButton;

        public ProtocolSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The checked-change callback fires on both check and uncheck and reports the holder's
            // position either way; the checked state is not passed on.
            if (listener != null) {
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        listener.onRadioButtonSelected(getAdapterPosition());
                    }
                });
            }
        }
    }
}
