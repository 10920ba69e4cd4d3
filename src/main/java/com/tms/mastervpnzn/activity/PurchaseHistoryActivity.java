/*
 * Shows the user's purchase history as a list. `onCreate` binds the views, styles the toolbar,
 * gives the RecyclerView a vertical layout, then asks the server for the history of the uuid
 * stored in the session. The Request callback drives the screen. `loading()` swaps the list for
 * the spinner, `onSuccess` fills a new PurchaseHistoryAdapter from the first returned object and
 * shows the list again, and `onFailed` only hides the spinner. Whether the empty label shows is
 * decided from a session integer, read after the list is filled.
 */
package com.tms.mastervpnzn.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.adapter.PurchaseHistoryAdapter;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

import java.util.List;

public class PurchaseHistoryActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading)
    ProgressBar loading;

    private SessionManager sessionManager;
    private PurchaseHistoryAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);

        // `bind` fills the four @BindView fields through PurchaseHistoryActivity_ViewBinding, so
        // it has to run before the toolbar and recycler are used below. The returned Unbinder is
        // kept in the inherited unbinder field.
        unbinder = ButterKnife.bind(this);

        sessionManager = new SessionManager(this);

        initToolbar(toolbar, getString(R.string.title_purchase_history), true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // The title TextView is not one of the bound fields, so it is looked up inside the
        // toolbar's own layout each time the screen is created.
        TextView title = toolbar.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip a
        // full layout pass when items change.
        recyclerView.setHasFixedSize(true);

        // The request starts only after the layout manager is set, so the adapter built in the
        // callback can be attached directly.
        getPurchaseHistory();
    }

    private void getPurchaseHistory() {
        try {
            // The "uuid" session value identifies whose history is fetched. Anything thrown while
            // building or sending the request is caught below and shown with
            // `showFailedFormatting` instead of crashing the screen.
            new Request(this).getPurchaseHistory(sessionManager.getString("uuid"), new Request.OnRequestCallback() {
                @Override
                public void loading() {
                    playLoading();
                }

                @Override
                public void onSuccess(@Nullable Object... objects) {
                    // The screen may have been left, and its views unbound, before the answer.
                    if (recyclerView == null) return;
                    if (objects != null) {
                        adapter = new PurchaseHistoryAdapter(PurchaseHistoryActivity.this);
                        // The first returned object is cast to a raw List and handed to the fresh
                        // adapter before it is attached, so the list appears already filled.
                        adapter.update((List) objects[0]);

                        recyclerView.setAdapter(adapter);

                        stopLoading();

                        // The label's visibility depends on the session integer stored under the
                        // key "0" (0 shows it, any other value hides it), not on the size of the
                        // list just loaded.
                        if (new SessionManager(PurchaseHistoryActivity.this).getInt(String.valueOf(0)) == 0) {
                            tv_empty.setVisibility(View.VISIBLE);
                        } else {
                            tv_empty.setVisibility(View.GONE);
                        }
                    } else {
                        // A null result leaves the recycler without a new adapter and only shows a
                        // toast.
                        Utils.showToast(PurchaseHistoryActivity.this, "Data empty");
                    }
                }

                @Override
                public void onFailed(@Nullable Throwable error) {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    // A failed request leaves the list as it was and only reveals it again by
                    // hiding the spinner.
                    stopLoading();
                }
            });
        } catch (Exception e) {
            showFailedFormatting();
            e.printStackTrace();
        }
    }

    private void playLoading() {
        // Both views are checked because this runs from a network callback, possibly after
        // `unbind` has set them to null.
        if (recyclerView != null && loading != null) {
            recyclerView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoading() {
        // Only `loading` is checked; `unbind` clears all four fields together, so a non-null
        // spinner means the recycler is bound too.
        if (loading != null) {
            loading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
