/*
 * Lists the lines from Request.getLines in two RecyclerViews, free and vip, and lets the user pick
 * one. onCreate binds views, sets up both lists and the toolbar, creates the adapters and starts
 * getLines; filterList sorts the reply by each line's "type" and hands both lists to the adapters.
 * A click either selects the line, saves its flag and requests its configuration through
 * Request.getLineConfig, or, for a vip line when the stored user_type is "free", shows a buy-VIP
 * popup. The screen returns RESULT_OK with an "isValid" extra: true once the line config arrives,
 * false when the user picks buy-VIP.
 */
package com.tms.mastervpnzn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.adapter.LocationItemAdapter;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.CardPopUp;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.network.helper.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity implements LocationItemAdapter.OnLocationListener {
    private Request request;
    private SessionManager sessionManager;
    /**
     * One Intent serves both exit paths, the line-config success and the buy-VIP choice.
     */
    private Intent data = new Intent();
    private LocationItemAdapter freeAdapter, vipAdapter;
    /**
     * Each list holds lines in the order its adapter shows them, so a click index from an adapter
     * indexes the matching list.
     */
    private List<JSONObject> free_list = new ArrayList<>();
    private List<JSONObject> vip_list = new ArrayList<>();
    /** Set once a failed line request was sent again, so an unreachable server is not asked forever. */
    private boolean retried;

    @BindView(R.id.freeRecyclerView)
    RecyclerView free_location_list;
    @BindView(R.id.vipRecyclerView)
    RecyclerView vip_location_list;
    @BindView(R.id.cl_parent)
    ConstraintLayout cl_parent;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading)
    ProgressBar loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        unbinder = ButterKnife.bind(this);
        // Both lists get the same vertical layout and dividers; fixed size lets RecyclerView skip
        // re-measuring itself when items change.
        initRecyclerView(free_location_list);
        initRecyclerView(vip_location_list);
        initToolbar(toolbar, getString(R.string.title_location), true);
        // The toolbar's own title view is shown and set in addition to what initToolbar receives.
        TextView title = toolbar.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.title_location));
        sessionManager = new SessionManager(this);
        request = new Request(this);
        freeAdapter = new LocationItemAdapter(this, "free");
        vipAdapter = new LocationItemAdapter(this, "vip");
        // Called last because its callbacks use request and both adapters.
        getLines();
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
    }

    private void getLines() {
        request.getLines(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... object) {
                try {
                    // The first reply element is cast to a list of lines; a line without a "type"
                    // key raises JSONException, which is printed, and setupAdapter is skipped for
                    // that reply.
                    filterList((List<JSONObject>) object[0]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                stopLoading();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // The first failure that carries an error calls refresh(), which requests the lines
                // once again. Later failures, and one with a null error, only stop the progress
                // display.
                if (e != null && !retried) {
                    retried = true;
                    refresh();
                }
                stopLoading();
            }
        });
    }

    private void filterList(List<JSONObject> lines) throws JSONException {
        // Each answer replaces the lists, so a refresh while loading does not list a line twice.
        free_list.clear();
        vip_list.clear();
        for (JSONObject line : lines) {
            // Example: lines typed free, vip, free give free_list two entries and vip_list one;
            // any other type throws IllegalArgumentException.
            String status = line.getString("type");
            switch (status) {
                case "free":
                    free_list.add(line);
                    break;
                case "vip":
                    vip_list.add(line);
                    break;
                default:
                    throw new IllegalArgumentException("Wrong format type");
            }
        }
        setupAdapter();
    }

    private void setupAdapter() {
        // The screen may have been left, and its views unbound, before the lines arrived.
        if (free_location_list == null) return;
        freeAdapter.setLines(free_list);
        vipAdapter.setLines(vip_list);
        // Both adapters report clicks to onLocationClick of this activity.
        freeAdapter.setListener(this);
        vipAdapter.setListener(this);
        free_location_list.setAdapter(freeAdapter);
        vip_location_list.setAdapter(vipAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // Clears both adapters via removeItems and then requests the lines again.
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refresh() {
        freeAdapter.removeItems();
        vipAdapter.removeItems();
        getLines();
    }

    @Override
    public void onLocationClick(JSONObject line, int index) {
        try {
            String status = line.getString("type");
            switch (status) {
                case "free":
                    notifyAdapter(index, true, line);
                    break;
                case "vip":
                    if (sessionManager.getString("user_type").equals("free")) {
                        popUpVIP();
                    } else {
                        notifyAdapter(index, false, line);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("User status is not recognizable");
            }
        } catch (Exception e) {
            showFailedFormatting();
            e.printStackTrace();
        }
    }

    private void notifyAdapter(int index, Boolean isFree, JSONObject line) throws JSONException {
        // Both null is the clear-selection call made by popUpVIP: both adapters get position -1
        // and no line is requested.
        if ((line == null) && (isFree == null)) {
            freeAdapter.setLastSelectedPosition(-1);
            vipAdapter.setLastSelectedPosition(-1);
            freeAdapter.notifyDataSetChanged();
            vipAdapter.notifyDataSetChanged();
        } else {
            JSONObject selectedLine;
            // Selecting in one list resets the other to -1, so at most one line across both lists
            // is marked. Example: index 2 in the vip list gives free -1, vip 2, and the flag of
            // vip_list.get(2).
            if (isFree) {
                freeAdapter.setLastSelectedPosition(index);
                vipAdapter.setLastSelectedPosition(-1);
                selectedLine = free_list.get(index);
            } else {
                freeAdapter.setLastSelectedPosition(-1);
                vipAdapter.setLastSelectedPosition(index);
                selectedLine = vip_list.get(index);
            }
            // The flag is saved before the config is requested, so it stays saved even if that
            // request fails.
            sessionManager.save("flag", selectedLine.getString("flag"));
            freeAdapter.notifyDataSetChanged();
            vipAdapter.notifyDataSetChanged();
            requestLine(line);
        }
    }

    private void requestLine(JSONObject line) throws JSONException {
        // A line missing type, area_code or area_name throws JSONException, which reaches
        // onLocationClick's catch.
        request.getLineConfig(line.getString("type"), line.getString("area_code"), line.getString("area_name"), new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... object) {
                stopLoading();
                // isValid true tells the caller that a line config was obtained.
                data.putExtra("isValid", true);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailed(@Nullable Throwable e) {
                // A failure only hides the spinner and keeps the screen open with the line still
                // marked, so another line can be picked.
                stopLoading();
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void popUpVIP() throws JSONException {
        // The index 0 is ignored, since line and isFree are both null.
        notifyAdapter(0, null, null);
        FragmentManager fm = getSupportFragmentManager();
        CardPopUp popUpLayout = CardPopUp.instance(CardPopUp.POP_UP_BUY_VIP, null);
        popUpLayout.show(fm, CardPopUp.BUY_VIP_CARD_TAG);
        popUpLayout.setOnPromptClickListener(new CardPopUp.OnPromptClickListener() {
            @Override
            public void onButtonClick(int button) {
                // The buy-VIP button closes the screen with "isValid" false. Any other button only
                // dismisses the popup.
                if (button == CardPopUp.POP_UP_BUY_VIP) {
                    data.putExtra("isValid", false);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    popUpLayout.dismiss();
                }
            }
        });
    }

    private void playLoading() {
        // Swaps the list content for the spinner; stopLoading swaps back. The null checks cover
        // replies that arrive after unbind.
        if ((cl_parent != null) && (loading != null)) {
            cl_parent.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoading() {
        if ((loading != null)) {
            loading.setVisibility(View.GONE);
            cl_parent.setVisibility(View.VISIBLE);
        }
    }
}
