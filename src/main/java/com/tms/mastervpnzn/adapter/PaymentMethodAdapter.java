/*
 * Shows one picture per entry of images, loaded by Picasso from each string, and reports taps by
 * position. setImages replaces the whole array and redraws; the listener receives the tapped
 * index, which is the index in the array given to setImages.
 */
package com.tms.mastervpnzn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tms.mastervpnzn.R;

/**
 * One row per payment method picture. A tap reports the row's index in the server's order.
 */
public class PaymentMethodAdapter extends RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts empty, so the list shows no rows until setImages is called.
     */
    private String[] images = new String[0];

    public interface OnPaymentItemListener {
        void onItemClick(int position);
    }

    private OnPaymentItemListener listener;

    public PaymentMethodAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnPaymentItemListener listener) {
        this.listener = listener;
    }

    public void setImages(String[] images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_payment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position is always below images.length, as getItemCount returns that length.
        Picasso.get().load(images[position]).into(holder.img_payment);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img_payment)
        ImageView img_payment;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the row has no position, such as right after setImages, is
                    // dropped.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
