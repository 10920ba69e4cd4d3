/*
 * A non-cancelable dialog fragment that shows one of three card layouts, chosen by an int
 * argument: a VIP banner offer, a continue prompt with a title, or a password form with old, new
 * and retype fields. instance packs the type and title into arguments, and onCreateView inflates
 * and binds the matching layout. Clicks come back through the generated binding to three handlers.
 * Button clicks reach OnPromptClickListener as int codes, and password submit and cancel reach
 * OnValidationListener. Each handler ignores clicks while its listener is null, so the caller must
 * set the listeners for them to have any effect.
 */
package com.tms.mastervpnzn.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.tms.mastervpnzn.R;

import java.util.Objects;

public class CardPopUp extends DialogFragment {
    /**
     * Argument keys under which instance stores the layout type and the title text.
     */
    public static final String POP_UP_TYPE = "type";
    public static final String VALIDATION_TITLE = "title";

    /**
     * dismiss(String) finds a popup by the tag it was shown with, such as one of these strings.
     */
    public static final String CONTINUE_CARD_TAG = "continue_card";
    public static final String BUY_VIP_CARD_TAG = "buy_vip_card";
    public static final String WITH_INPUT_CARD_TAG = "with_input_card";

    private OnPromptClickListener onPromptClickListener;
    private OnValidationListener onValidationListener;

    /**
     * 1, 2 and 3 pick the layout in onCreateView; 1 and 2 are also sent to onButtonClick, and 4 is
     * only sent, when the close image is clicked.
     */
    public static final int POP_UP_CONTINUE = 1;
    public static final int POP_UP_BUY_VIP = 2;
    public static final int POP_UP_WITH_INPUT = 3;
    public static final int POP_UP_CLOSE = 4;

    @BindView(R.id.btn_watch_video)
    @Nullable
    Button btn_watch_video;

    @BindView(R.id.btn_continue)
    @Nullable
    Button btn_continue;

    @BindView(R.id.btn_cancel)
    @Nullable
    Button btn_cancel;

    @BindView(R.id.btn_submit)
    @Nullable
    Button btn_submit;

    @BindView(R.id.title)
    @Nullable
    TextView title;

    @BindView(R.id.old_password_input)
    @Nullable
    EditText old_password_input;

    @BindView(R.id.retype_password_input)
    @Nullable
    EditText retype_password_input;

    @BindView(R.id.new_password_input)
    @Nullable
    EditText new_password_input;

    @BindView(R.id.img_view_old_pass)
    @Nullable
    ImageView img_view_old_pass;

    @BindView(R.id.img_hide_old_pass)
    @Nullable
    ImageView img_hide_old_pass;

    @BindView(R.id.img_view_new_pass)
    @Nullable
    ImageView img_view_new_pass;

    @BindView(R.id.img_hide_new_pass)
    @Nullable
    ImageView img_hide_new_pass;

    @BindView(R.id.img_view_retype_pass)
    @Nullable
    ImageView img_view_retype_pass;

    @BindView(R.id.img_hide_retype_pass)
    @Nullable
    ImageView img_hide_retype_pass;

    @BindView(R.id.img_close_popup)
    @Nullable
    ImageView img_close_popup;

    @BindView(R.id.banner)
    @Nullable
    ImageView banner;

    private Context context;

    /**
     * With cancelable false, a back press or an outside touch does not dismiss the dialog, so it
     * closes only when code calls dismiss.
     */
    public CardPopUp() {
        setCancelable(false);
    }

    /**
     * type chooses the layout and must be 1, 2 or 3. title is shown only by the continue
     * layout and may be null.
     */
    public static CardPopUp instance(int type, @Nullable String title) {
        CardPopUp promptDialog = new CardPopUp();
        Bundle args = new Bundle();
        // The values are kept in the arguments bundle rather than in fields, so they are still
        // available when the system recreates the fragment.
        args.putInt(POP_UP_TYPE, type);
        args.putString(VALIDATION_TITLE, title);
        promptDialog.setArguments(args);

        return promptDialog;
    }

    public void setOnPromptClickListener(OnPromptClickListener onPromptClickListener) {
        this.onPromptClickListener = onPromptClickListener;
    }

    public void setOnValidationListener(OnValidationListener onValidationListener) {
        this.onValidationListener = onValidationListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Example: type 2 inflates layout_card_ads with the VIP banner, and type 1 with title "x"
        // inflates the validation layout showing "x". Any other type leaves view null. If the
        // fragment was built without instance, getArguments is null and this throws.
        if (getArguments().getInt(POP_UP_TYPE) == POP_UP_BUY_VIP) {
            view = inflater.inflate(R.layout.layout_card_ads, null);
            // Binding must come after inflation and before banner or title is touched, since those
            // fields are null until bound.
            ButterKnife.bind(this, view);
            banner.setImageResource(R.drawable.ic_vip_banner);
        }else if(getArguments().getInt(POP_UP_TYPE) == POP_UP_CONTINUE) {
            view = inflater.inflate(R.layout.layout_card_validation, null);
            ButterKnife.bind(this, view);
            title.setText(getArguments().getString(VALIDATION_TITLE));
        }
        else if(getArguments().getInt(POP_UP_TYPE) == POP_UP_WITH_INPUT) {
            view = inflater.inflate(R.layout.layout_card_with_input, null);
            ButterKnife.bind(this, view);
        }

        //Set background transparent
        //noinspection ConstantConditions
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onResume() {
        // Each time the fragment resumes, the dialog window is widened to the full screen width,
        // with height following the content.
        super.onResume();
        //Set width to match parent
        //noinspection ConstantConditions
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Optional
    @OnClick({R.id.img_view_old_pass, R.id.img_hide_old_pass, R.id.img_view_new_pass, R.id.img_hide_new_pass, R.id.img_view_retype_pass, R.id.img_hide_retype_pass})
    void onImageViewClick(View view){
        // This runs only while a validation listener is set. Clicking a view icon masks its field
        // with PasswordTransformationMethod and shows the matching hide icon. Clicking a hide icon
        // shows plain text and brings the view icon back, so one icon of each pair is visible at a
        // time.
        if (onValidationListener != null){
            switch (view.getId()) {
                case R.id.img_view_old_pass:
                    old_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_old_pass.setVisibility(View.VISIBLE);
                    img_view_old_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_old_pass:
                    old_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_old_pass.setVisibility(View.GONE);
                    img_view_old_pass.setVisibility(View.VISIBLE);
                    break;

                case R.id.img_view_new_pass:
                    new_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_new_pass.setVisibility(View.VISIBLE);
                    img_view_new_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_new_pass:
                    new_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_new_pass.setVisibility(View.GONE);
                    img_view_new_pass.setVisibility(View.VISIBLE);
                    break;

                case R.id.img_view_retype_pass:
                    retype_password_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    img_hide_retype_pass.setVisibility(View.VISIBLE);
                    img_view_retype_pass.setVisibility(View.GONE);
                    break;

                case R.id.img_hide_retype_pass:
                    retype_password_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    img_hide_retype_pass.setVisibility(View.GONE);
                    img_view_retype_pass.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Optional
    @OnClick({R.id.btn_continue, R.id.btn_watch_video, R.id.img_close_popup})
    void OnButtonClick(View view){
        // The clicked id is mapped to a code: btn_continue gives 1, btn_watch_video gives 2 and
        // img_close_popup gives 4. The listener decides what follows, including dismissing.
        if(onPromptClickListener != null) {
            switch (view.getId()) {
                case R.id.btn_continue:
                    onPromptClickListener.onButtonClick(POP_UP_CONTINUE);
                    break;
                case R.id.btn_watch_video:
                    onPromptClickListener.onButtonClick(POP_UP_BUY_VIP);
                    break;
                case R.id.img_close_popup:
                    onPromptClickListener.onButtonClick(POP_UP_CLOSE);
                    break;
            }
        }
    }

    @Optional
    @OnClick({R.id.btn_submit, R.id.btn_cancel})
    void OnValidationClick(View view){
        // Cancel reports onDismiss but does not close the dialog itself. Submit passes the raw
        // texts of the three fields in the order old, new, retype, and this class runs no checks
        // on them.
        if(onValidationListener != null){
            if (view.getId() == R.id.btn_cancel) {
                onValidationListener.onDismiss();
            }else if (view.getId() == R.id.btn_submit){
                onValidationListener.onResult(old_password_input.getText().toString(),
                        new_password_input.getText().toString(), retype_password_input.getText().toString());
            }
        }
    }

    public void dismiss(String tag) {
        // The lookup uses the host activity's fragment manager, not this instance. It throws if
        // the fragment is not attached, does nothing when no fragment has the tag, and requires
        // that any fragment found under the tag be a CardPopUp for the cast to succeed.
        Fragment f = Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag(tag);
        if (f != null) {
            ((CardPopUp) f).dismiss();
        }
    }

    /**
     * onResult receives the field texts in the order old, new, retype; onDismiss is sent for the
     * cancel button.
     */
    public interface OnValidationListener{
        void onResult(String old_password, String new_password, String re_password);
        void onDismiss();
    }

    /**
     * button is one of POP_UP_CONTINUE, POP_UP_BUY_VIP or POP_UP_CLOSE.
     */
    public interface OnPromptClickListener{

        void onButtonClick(int button);
    }
}
