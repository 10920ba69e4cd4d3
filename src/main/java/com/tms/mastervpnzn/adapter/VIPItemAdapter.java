/*
 * Lists purchasable packages from a JSON list behind one fixed banner row, so adapter position p
 * shows goods entry p-1. Each package row shows a name and price picked by the device language. It
 * is checked when it was the last tapped position, and it reports taps through the listener.
 * setListener must come before package rows are created, because each holder wires click handling
 * only if a listener exists then. setGoods does not notify the RecyclerView, so a redraw must be
 * requested separately.
 */
package com.tms.mastervpnzn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.Constant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setGoods is called; while null, only the banner row exists.
     */
    private List<JSONObject> goods;
    private Context context;
    private final int VIEW_ITEM_BANNER = 0;
    private final int VIEW_ITEM_VIP = 1;
    /**
     * Adapter position of the last tapped package, counting the banner. The initial -1 matches no
     * row, so nothing starts checked.
     */
    private int lastSelectedPosition = -1;

    public interface OnVIPItemListener {
        void onItemSelected(int position);
    }

    private OnVIPItemListener listener;

    public void setListener(OnVIPItemListener listener) {
        this.listener = listener;
    }

    public VIPItemAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<JSONObject> goods) {
        this.goods = goods;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type except the banner gets the package layout.
        if(viewType == VIEW_ITEM_BANNER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_with_banner, parent, false);
            return new BannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_vip, parent, false);
            return new VIPViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case VIEW_ITEM_BANNER:
                BannerViewHolder bannerHolder = (BannerViewHolder)  holder;
                bannerHolder.linear_title_vip.setVisibility(View.VISIBLE);
                break;
            case VIEW_ITEM_VIP:
                VIPViewHolder vipHolder = (VIPViewHolder) holder;
                // This is set on every bind because holders are recycled, and a check left over
                // from another row would otherwise stay visible.
                vipHolder.radioButton.setChecked(lastSelectedPosition == position);
                if(goods != null) {
                    // the first row is the banner, so goods are shifted by one
                    JSONObject good = goods.get(position - 1);
                    try {
                        // "zh" uses the _cn name and yuan prices; any other language uses the
                        // plain name and USD prices.
                        switch (Constant.DEVICE_LANGUAGE){
                            case "zh":
                                vipHolder.package_description.setText(good.getString("goods_name_cn")+
                                        " "+context.getString(R.string.text_vip_package));
                                // A promotion price above zero wins. For example, promotion_price
                                // 0 with goods_price 30 shows ¥30, while promotion_price 25 shows
                                // ¥25.
                                if(good.getDouble("promotion_price") > 0) {
                                    vipHolder.package_price.setText("¥" + good.getString("promotion_price"));
                                } else {
                                    vipHolder.package_price.setText("¥" + good.getString("goods_price"));
                                }

                                break;

                            default:
                                vipHolder.package_description.setText(good.getString("goods_name")+
                                        " "+context.getString(R.string.text_vip_package));
                                if(good.getDouble("promotion_price_usd") > 0) {
                                    vipHolder.package_price.setText("$" + good.getString("promotion_price_usd"));
                                } else {
                                    vipHolder.package_price.setText("$" + good.getString("goods_price_usd"));
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // A missing or non-numeric key ends this bind early. Text already set
                        // stays, and views not yet set keep what the recycled holder showed
                        // before.
                        e.printStackTrace();
                    }
                }
                break;
            default:break;
        }
    }

    @Override
    public int getItemCount() {
        if(goods != null) {
            // One banner plus one row per good, so 3 goods give 4 rows.
            return 1 + goods.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_ITEM_BANNER : VIEW_ITEM_VIP;
    }

    /**
     * Header row holder; ButterKnife.bind fills its fields from the inflated layout.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vip_banner) ImageView vip_banner;
        @BindView(R.id.linear_title_vip) LinearLayout linear_title_vip;

        BannerViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner, non-static class, so its click handler reads and writes the adapter's listener and
     * lastSelectedPosition.
     */
    public class VIPViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_vip_package) CardView card_vip_package;
        @BindView(R.id.package_description) TextView package_description;
        @BindView(R.id.package_price) TextView package_price;
        @BindView(R.id.radioButton) RadioButton radioButton;

        VIPViewHolder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The listener is read once, when the holder is built. Holders built before
            // setListener never get click handling, and a later setListener does not reach them.
            if(listener != null) {
                View.OnClickListener onClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This position includes the banner offset, so the first package reports
                        // 1. A tap while the list is being redrawn has no position and is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        lastSelectedPosition = getAdapterPosition();
                        listener.onItemSelected(lastSelectedPosition);
                    }
                };

                // The row and its radio button share one handler, so tapping either selects the
                // package.
                radioButton.setOnClickListener(onClick);
                view.setOnClickListener(onClick);
            }
        }
    }
}
