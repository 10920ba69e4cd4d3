/*
 * Shows a vertical list from ProtocolItemAdapter, separated by dividers, under a toolbar. It
 * answers the adapter's radio-button and account callbacks with a toast giving the clicked
 * position. The ButterKnife binding made in onCreate is released in onDestroy.
 */
package com.tms.mastervpnzn.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.adapter.ProtocolItemAdapter;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.SessionManager;

public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView protocol_list;

    /**
     * Holds the binding created in onCreate so that onDestroy can unbind it.
     */
    private Unbinder unbinder;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_list);
        unbinder = ButterKnife.bind(this);

        // The adapter is created without any data passed in. Its listener is attached after
        // setAdapter but within onCreate, before any tap can arrive.
        ProtocolItemAdapter adapter = new ProtocolItemAdapter();
        protocol_list.setLayoutManager(new LinearLayoutManager(this));
        protocol_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        protocol_list.hasFixedSize();
        protocol_list.setAdapter(adapter);

        initToolbar(toolbar, getString(R.string.title_protocol), true);

        adapter.setListener(new ProtocolItemAdapter.onItemProtocolClick() {
            @Override
            public void onRadioButtonSelected(int position) {
                // The position is whatever index the adapter reports for the tapped row.
                Toast.makeText(ProtocolActivity.this, "Radio button selected : " + position, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAccountSelected(int position) {
                Toast.makeText(ProtocolActivity.this, "Account selected : " + position, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy clears the bound toolbar and list fields.
        unbinder.unbind();
    }
}
