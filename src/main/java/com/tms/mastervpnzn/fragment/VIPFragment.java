/*
 * Lists VIP goods for sale and starts PurchaseMethodActivity for the one tapped. onCreateView
 * reads uuid and the IP address from SessionManager; an empty IP address shows a failure toast and
 * sends no request. Otherwise getGoodsInfo asks Request for the goods, and the callback's loading,
 * success and failure hooks switch between the progress bar and the list. On success the first
 * argument becomes the goods list, handed to a new VIPItemAdapter with this fragment as its
 * listener. A tap reaches onItemSelected with the adapter position, shifted down by one to index
 * goods, and selectPaymentMethod copies that item into the intent.
 */
package com.tms.mastervpnzn.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.activity.PurchaseMethodActivity;
import com.tms.mastervpnzn.adapter.VIPItemAdapter;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPFragment extends Fragment implements VIPItemAdapter.OnVIPItemListener {

    @BindView(R.id.recyclerView) RecyclerView vip_list_items;
    @BindView(R.id.loading) ProgressBar loading;
    private VIPItemAdapter adapter;
    /**
     * Replaced as a whole by the list from onSuccess; until then it is empty.
     */
    private List<JSONObject> goods = new ArrayList<>();
    private Request request;
    private String uuid;
    /**
     * One less than the tapped adapter position: a tap at position 1 selects goods[0].
     */
    private int good_position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        ButterKnife.bind(this,view);
        vip_list_items.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        vip_list_items.hasFixedSize();
        SessionManager session = new SessionManager(Objects.requireNonNull(getContext()));
        request = new Request(getContext());
        try {
            // uuid is read once here and forwarded with each purchase intent.
            uuid = session.getString("uuid");
            String ip_address = session.getIPAddress();
            if (ip_address.isEmpty()) Utils.showToast(getContext(),getString(R.string.info_format_failed));
            else getGoodsInfo();
        } catch (Exception e) {
            Utils.showToast(getContext(),getString(R.string.info_format_failed));
            e.printStackTrace();
        }
        return view;
    }

    private void getGoodsInfo() {
        request.getGoodsInfo(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... args) {
                // When args is null nothing changes, so the progress bar shown by playLoading
                // stays visible.
                if (args != null){
                    vip_list_items.setVisibility(View.VISIBLE);
                    stopLoading();
                    adapter = new VIPItemAdapter(getContext());
                    // The cast is unchecked: args[0] must be a List of JSONObject for the reads in
                    // selectPaymentMethod to work.
                    goods = (List<JSONObject>) args[0];
                    adapter.setGoods(goods);
                    vip_list_items.setAdapter(adapter);
                    adapter.setListener(VIPFragment.this);
                }
            }

            @Override
            public void onFailed(@Nullable Throwable error) {
                if (error != null) error.printStackTrace();
                stopLoading();
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
        good_position = position-1;
        // Redraws every row before the purchase screen opens.
        adapter.notifyDataSetChanged();
        try {
            selectPaymentMethod();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void selectPaymentMethod() throws JSONException {
        JSONObject goodsInfo = goods.get(good_position);
        // A promotion price above zero wins, otherwise the regular price is used: promotion_price
        // 0 with goods_price "50000" sends "50000". The USD price below follows the same rule, and
        // both go on as strings as stored.
        String priceIDR = goodsInfo.getDouble("promotion_price") > 0 ? goodsInfo.getString("promotion_price"):goodsInfo.getString("goods_price");
        String priceUSD = goodsInfo.getDouble("promotion_price_usd") > 0 ? goodsInfo.getString("promotion_price_usd"):goodsInfo.getString("goods_price_usd");
        Intent intent = new Intent(getContext(),PurchaseMethodActivity.class);
        intent.putExtra("goods_name",goodsInfo.getString("goods_name"));
        intent.putExtra("goods_price",priceIDR);
        intent.putExtra("goods_price_usd",priceUSD);
        intent.putExtra("goods_id",goodsInfo.getString("goods_id"));
        intent.putExtra("uuid",uuid);
        // Passes the goods index, not the adapter position.
        intent.putExtra("position",good_position);
        startActivity(intent);
    }

    private void playLoading() {
        if (vip_list_items != null && loading != null){
            vip_list_items.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoading() {
        if (loading != null) loading.setVisibility(View.GONE);
    }
}
