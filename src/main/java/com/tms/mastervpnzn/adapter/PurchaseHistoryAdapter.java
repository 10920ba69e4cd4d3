/*
 * Lists purchase records, each a JSONObject, in a RecyclerView. update() swaps in the list and
 * redraws, onBindViewHolder writes a record's order number, goods name and parsed creation time
 * into a row, and a tap copies the order number. The list is held by reference and stays null
 * until the first update(), so until then the list shows no rows.
 */
package com.tms.mastervpnzn.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.Utils;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.ViewHolder>{
    /**
     * Supplied by the constructor and used for the clipboard service and the toast on tap.
     */
    private Context context;
    private List<JSONObject> purchase_history;

    public PurchaseHistoryAdapter(Context mContext){
        context = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_purchase_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each record should carry order_num, goods_name and create_time. A missing field shows
        // empty, and so does a date that does not parse, so a recycled row keeps no earlier text.
        if(purchase_history != null && purchase_history.size() > 0) {
            JSONObject item = purchase_history.get(position);
            try {
                holder.order_no_text.setText(item.optString("order_num"));
                holder.duration_text.setText(item.optString("goods_name"));
                holder.buy_time_text.setText(Utils.parseDate(item.getString("create_time")));
            } catch (JSONException | ParseException | NumberFormatException e) {
                // Order number and goods name are set before the time, so when the time fails only
                // buy_time_text is blanked and the other two keep this record's values.
                holder.buy_time_text.setText("");
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null and empty both give 0 rows, so onBindViewHolder is never asked for a row of an
        // absent list.
        return purchase_history != null && purchase_history.size() != 0 ? purchase_history.size() : 0;
    }

    public void update(List<JSONObject> purchaseHistory){
        // The caller's list is kept, not copied; notifyDataSetChanged then rebinds every visible
        // row, with no per-item animations.
        purchase_history = purchaseHistory;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.duration_text)
        TextView duration_text;
        @BindView(R.id.order_no_text)
        TextView order_no_text;
        @BindView(R.id.buy_time_text)
        TextView buy_time_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping a row copies that record's order_num to the clipboard under the
                        // label "number_id". A row whose place is pending after update() is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The record is looked up at tap time from the current list, so it matches
                        // the row after recycling or an update.
                        JSONObject object = purchase_history.get(getAdapterPosition());

                        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // getString throws when order_num is absent, and the catch then skips both
                        // the copy and the toast.
                        ClipData clip = ClipData.newPlainText("number_id" ,object.getString("order_num"));
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(context, "Order number has been copied", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
