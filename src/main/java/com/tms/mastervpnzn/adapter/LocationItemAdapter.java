/*
 * Shows a list of JSON lines as rows with a flag picture and area name, and checks the row at
 * lastSelectedPosition. The caller hands in its own list with setLines and sets a listener. A tap
 * passes the tapped line and its index to the listener, which decides the selection and sets it
 * back through setLastSelectedPosition. Rows are built from layout_item_location and bound by
 * index into lines.
 */
package com.tms.mastervpnzn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tms.mastervpnzn.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row per line of one list ("free" or "vip"): its flag and area name. The row at
 * lastSelectedPosition shows as selected.
 */
public class LocationItemAdapter extends RecyclerView.Adapter<LocationItemAdapter.ViewHolder> {
    private Context context;
    /**
     * The list given to setLines, kept as it is: the activity keeps adding to it.
     */
    private List<JSONObject> lines = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is checked until a position is set.
     */
    private int lastSelectedPosition = -1;

    public interface OnLocationListener {
        void onLocationClick(JSONObject line, int index);
    }

    private OnLocationListener listener;

    /**
     * type names the list, "free" or "vip"; rows of both lists look alike.
     */
    public LocationItemAdapter(Context context, String type) {
        this.context = context;
    }

    public void setLines(List<JSONObject> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public void setListener(OnLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Because lines is the caller's list, this also empties the list the caller holds.
     */
    public void removeItems() {
        lines.clear();
        notifyDataSetChanged();
    }

    /**
     * This does not refresh the rows, so rows on screen keep their old check until rebound.
     * Example: setting 2 and then calling notifyDataSetChanged checks row 2 and unchecks all
     * others.
     */
    public void setLastSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_location, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject line = lines.get(position);
        // The check is set before the JSON reads, so it is right even when a line lacks a key.
        holder.radioButton.setChecked(position == lastSelectedPosition);
        // A line without "area_name" throws before setText, so a reused row keeps its earlier
        // text; a line without "flag" shows its name but gets no picture loaded.
        try {
            holder.tv_area_name.setText(line.getString("area_name"));
            // Picasso fetches the flag in the background and fills the view when it arrives.
            Picasso.get().load(line.getString("flag")).into(holder.img_flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_flag)
        CircleImageView img_flag;
        @BindView(R.id.tv_area_name)
        TextView tv_area_name;
        @BindView(R.id.radioButton)
        RadioButton radioButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because a holder's position changes as the
                    // list changes. NO_POSITION, given while the row is being removed or right
                    // after the data was reset, is ignored.
                    int index = getAdapterPosition();
                    if (listener != null && index != RecyclerView.NO_POSITION) {
                        listener.onLocationClick(lines.get(index), index);
                    }
                }
            });
        }
    }
}
