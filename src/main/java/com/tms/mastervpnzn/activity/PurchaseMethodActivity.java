/*
 * Lets the user choose how to pay for one product described by intent extras: one of two web
 * gateways or Google Play billing. `onCreate` reads the product details, creates a
 * BillingProcessor and asks the server for the payment methods; their images go to the adapter and
 * their urls are kept for clicks. A gateway choice gets a page url from the server and opens
 * WebViewActivity for a result; when that returns, a token is fetched and the user activated. A
 * Play choice starts a purchase; on success it is consumed and its token sent to the server. The
 * shared `isLoading` flag, set around each request, blocks the back button while one runs.
 */
package com.tms.mastervpnzn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.Constants;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.adapter.PaymentMethodAdapter;
import com.tms.mastervpnzn.helper.BaseActivity;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.SessionManager;
import com.tms.mastervpnzn.helper.Utils;
import com.tms.mastervpnzn.network.helper.Request;

public class PurchaseMethodActivity extends BaseActivity implements PaymentMethodAdapter.OnPaymentItemListener, BillingProcessor.IBillingHandler {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading)
    ProgressBar loading;

    private PaymentMethodAdapter adapter;
    private String uuid;
    private String goods_name;
    private String price;
    /**
     * Payment page urls in the same order as the adapter's images, so a clicked position indexes
     * straight into this array. The array stays null until `paymentInterface` succeeds.
     */
    private String[] urls;
    private String usd_price;
    private String goods_id;
    private Request request;
    /**
     * Request code that marks the return from WebViewActivity in `onActivityResult`.
     */
    private final int PAYMENT_GATEWAY = 10044;
    /**
     * Index into Constant.packages for the Play product id; -1 means the "position" extra was
     * missing.
     */
    private int good_position;
    /**
     * True while a request is in flight. Read by `onBackPressed` to keep the user on the screen
     * until the callback clears it.
     */
    private boolean isLoading = false;
    private SessionManager sessionManager;
    private BillingProcessor bp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list);

        sessionManager = new SessionManager(this);

        unbinder = ButterKnife.bind(this);

        request = new Request(this);

        // The processor reports back through this activity's IBillingHandler methods
        // (`onProductPurchased`, `onBillingError` and the rest).
        bp = new BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this);

        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        goods_name = intent.getStringExtra("goods_name");
        price = intent.getStringExtra("goods_price");
        usd_price = intent.getStringExtra("goods_price_usd");
        goods_id = intent.getStringExtra("goods_id");
        good_position = intent.getIntExtra("position", -1);

        // `finish()` does not end this method, so the toolbar and the payment list request below
        // still run before the activity closes.
        if (good_position == -1) {
            finish();
        }

        initToolbar(toolbar, getString(R.string.text_select_your_payment_method), true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        TextView title = toolbar.findViewById(R.id.title);
        title.setTextColor(getResources().getColor(android.R.color.white));
        title.setVisibility(View.VISIBLE);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // `handleActivityResult` returns true when the result belongs to a billing purchase. Only
        // other results reach `super` and the gateway check.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PAYMENT_GATEWAY) {
                // The token is requested for any resultCode the web page returns, including a
                // cancel.
                getToken();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While a request is running, back only shows a "please wait" toast, so its callback does
        // not arrive after the screen is gone.
        if (!isLoading) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.please_wait));
        }
    }

    /**
     * Runs after the gateway page closes. On success, `Utils.activateUser` updates the user using
     * the stored session.
     */
    private void getToken() {
        isLoading = true;
        request.getToken(uuid, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                isLoading = false;

                stopLoading();
                Utils.activateUser(PurchaseMethodActivity.this, sessionManager);
            }

            @Override
            public void onFailed(Throwable error) {
                isLoading = false;

                if (error != null) {
                    error.printStackTrace();
                }

                stopLoading();
            }
        });
    }

    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PaymentMethodAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        paymentInterface();
    }

    private void paymentInterface() {
        isLoading = true;

        // On success, the first object holds the method images and the second the matching urls.
        // Both come from one response, so their positions line up.
        request.paymentInterface(new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                stopLoading();
                if (objects != null) {
                    isLoading = false;

                    String[] images = (String[]) objects[0];
                    urls = (String[]) objects[1];

                    adapter.setImages(images);
                }
            }

            @Override
            public void onFailed(Throwable error) {
                isLoading = false;

                if (error != null) {
                    error.printStackTrace();
                }

                stopLoading();
            }
        });
    }

    @Override
    public void onItemClick(int position_in_array) {
        // Positions map as follows: 0 opens a gateway with the local price, 1 buys through Google
        // Play, 2 opens a gateway with `usd_price`, and any other position shows "coming soon".
        // For example, tapping position 2 posts `urls[2]` with `usd_price`.
        switch (position_in_array) {
            case 0:
                isLoading = true;

                try {
                    // If the method list has not loaded, `urls` is null and this throws. The catch
                    // clears `isLoading` and shows the format error.
                    paymentGateway(urls[position_in_array], price);
                } catch (Exception e) {
                    isLoading = false;

                    showFailedFormatting();
                    e.printStackTrace();
                }
                break;
            case 1:
                if (BillingProcessor.isIabServiceAvailable(PurchaseMethodActivity.this)) {
                    // The Play product id comes from Constant.packages at the position passed in
                    // by the intent. The outcome arrives in `onProductPurchased` or
                    // `onBillingError`.
                    bp.purchase(this, Constant.packages[good_position]);
                } else {
                    showToast("Your device doesn't support play store payment method");
                }
                break;
            case 2:
                isLoading = true;
                try {
                    paymentGateway(urls[position_in_array], usd_price);
                } catch (Exception e) {
                    isLoading = false;

                    showFailedFormatting();
                    e.printStackTrace();

                }
                break;
            default:
                showToast(getString(R.string.info_coming_soon));
                break;
        }
    }

    private void paymentGateway(String paymentMethodUrl, String paymentPrice) {
        isLoading = true;

        // The server is told who is buying (`uuid`) and what (`goods_name`, `goods_id`) at the
        // chosen price. Its first result object is the page url to open.
        request.paymentGateway(paymentMethodUrl, uuid, goods_name, paymentPrice, goods_id, new Request.OnRequestCallback() {
            @Override
            public void loading() {
                playLoading();
            }

            @Override
            public void onSuccess(@Nullable Object... objects) {
                isLoading = false;

                stopLoading();

                Intent intent = new Intent(PurchaseMethodActivity.this, WebViewActivity.class);
                intent.putExtra("url", (String) objects[0]);
                // Starting for a result is what makes `onActivityResult` see PAYMENT_GATEWAY and
                // fetch the token afterwards.
                startActivityForResult(intent, PAYMENT_GATEWAY);
            }

            @Override
            public void onFailed(Throwable error) {
                isLoading = false;

                if (error != null) {
                    error.printStackTrace();
                }

                stopLoading();
            }
        });
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        if (details != null) {
            // Only PurchasedSuccessfully and Canceled are handled; any other purchase state, or
            // null details, does nothing.
            switch (details.purchaseInfo.purchaseData.purchaseState) {
                case PurchasedSuccessfully:
                    isLoading = true;
                    // Consuming the purchase in Play billing lets the same product id be bought
                    // again later. The token is still read from `details`, which was captured
                    // before this call.
                    bp.consumePurchase(productId);
                    String token = details.purchaseInfo.purchaseData.purchaseToken;
                    // Sends the Play purchase token with `goods_id`, the product id, the app
                    // package name and `uuid`, so the server can record the purchase and grant
                    // VIP.
                    request.googlePay(token, goods_id, productId, "com.tms.mastervpnzn", uuid, new Request.OnRequestCallback() {
                        @Override
                        public void loading() {
                            playLoading();
                        }

                        @Override
                        public void onSuccess(@Nullable Object... objects) {
                            isLoading = false;

                            showToast(getString(R.string.info_now_vip));

                            stopLoading();
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            isLoading = false;
                            if (error != null) {
                                error.printStackTrace();
                            }

                            stopLoading();
                        }
                    });
                    break;
                case Canceled:
                    showToast(getString(R.string.info_completing_payment));
                    break;
            }
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        // Each billing error code becomes a toast; codes not listed here show nothing.
        switch (errorCode) {
            case Constants.BILLING_ERROR_FAILED_LOAD_PURCHASES:
                showToast("Item is currently inactive");
                break;
            case Constants.BILLING_ERROR_FAILED_TO_INITIALIZE_PURCHASE:
                showToast("Failed to retrieve item from server");
                break;
            case Constants.BILLING_ERROR_INVALID_SIGNATURE:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_LOST_CONTEXT:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_INVALID_MERCHANT_ID:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_OTHER_ERROR:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_CONSUME_FAILED:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_SKUDETAILS_FAILED:
                showToast(getString(R.string.info_format_failed));
                break;
            case Constants.BILLING_ERROR_BIND_PLAY_STORE_FAILED:
                showToast("Failed to bind to play store. Update your playstore to the latest");
                break;
        }
    }

    @Override
    public void onBillingInitialized() {

    }

    private void playLoading() {
        // Both views are checked because billing and network callbacks can arrive after `unbind`
        // has cleared them.
        if (recyclerView != null && loading != null) {
            recyclerView.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
