/*
 * Shows the account screen as a RecyclerView list: row 0 is a banner with the user's free or VIP
 * status, and each later row p shows entry p - 1 of Constant.profileItemsTitle, so the list has
 * one more row than that array. getItemViewType picks the layout from that mapping,
 * onCreateViewHolder inflates it, and onBindViewHolder fills it from string resources and values
 * read through a SessionManager. The context and SessionManager come from the parent in
 * onCreateViewHolder, so binding relies on a holder having been created first. Row taps go to the
 * listener set with setListener.
 */
package com.tms.mastervpnzn.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.Constant;
import com.tms.mastervpnzn.helper.SessionManager;

public class ProfileItemAdapter extends RecyclerView.Adapter<ProfileItemAdapter.ViewHolder>{

    /**
     * Set from the parent view on each onCreateViewHolder call and used by onBindViewHolder for
     * drawables and strings; it is null until the first holder is created.
     */
    private Context context;
    /**
     * Rebuilt on every onCreateViewHolder; onBindViewHolder reads user_name, email, version and
     * user_type through it.
     */
    private SessionManager sessionManager;
    /**
     * View types returned by getItemViewType: an empty placeholder for a zero title entry, a plain
     * account row, and the top banner.
     */
    private final int VIEW_ITEM_NULL = 0;
    private final int VIEW_ITEM_PROFILE = 1;
    private final int VIEW_BANNER_PROFILE = 2;

    /**
     * Receives the adapter position of a tapped row. Position 0 is the banner, so a title entry's
     * index is position - 1. The position is RecyclerView.NO_POSITION (-1) while the row's place
     * is pending.
     */
    public interface onItemClickListener{
        void onItemClick(int position);
    }

    private onItemClickListener listener;

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();

        sessionManager = new SessionManager(context);
        View view = null;
        if (viewType == VIEW_BANNER_PROFILE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_with_banner_and_desc, parent, false);
        }
        else if (viewType == VIEW_ITEM_NULL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_none, parent, false);
        }
        //Profile button
        else if (viewType == VIEW_ITEM_PROFILE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_account, parent, false);
        }

        return new ViewHolder(view);
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder_profile, int position) {
        // Positions above 0 read Constant.profileItemsTitle[position - 1]; for example position 3
        // reads index 2. Entries equal to 0 are placeholder rows and get no binding.
        if (position > 0){
            //set title
            if((Constant.profileItemsTitle[position - 1] != 0)){
                // A recycled holder may carry another row's icon, arrow and secondary text.
                if (holder_profile.arrow != null) holder_profile.arrow.setVisibility(View.VISIBLE);
                if (holder_profile.secondary != null) holder_profile.secondary.setVisibility(View.GONE);
                //Set icon
                if (holder_profile.img_icon != null){
                    // The background is cleared first, so positions with no icon of their own
                    // below do not keep an icon from a recycled row.
                    holder_profile.img_icon.setBackground(null);
                    //bind email
                    if (position == 3) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_bind_email));}
                    //change password
                    else if (position == 4) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_change_password));}
                    //find password
                    else if (position == 5) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_find_password));}
                    //purchase history
                    else if (position == 7) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_purchase_history));}
                    //version
                    else if (position == 9) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_version));}
                    //question
                    else if (position == 11) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_question));}
                    //redeem code
                    else if (position == 13) {holder_profile.img_icon.setBackground(context.getResources().getDrawable(R.drawable.ic_redeem_code));}
                }

                //Set content
                switch (Constant.profileItemsTitle[position - 1]){
                    // Only the username, bind-email and version titles show secondary text; other
                    // titles keep the visible arrow and gone secondary set above.
                    case R.string.text_username:{
                        if (holder_profile.arrow != null && holder_profile.secondary != null) {
                            holder_profile.arrow.setVisibility(View.INVISIBLE);
                            holder_profile.secondary.setVisibility(View.VISIBLE);
                            holder_profile.arrow.setVisibility(View.INVISIBLE);
                            // When user_name is stored it is shown; otherwise the secondary text
                            // is hidden but keeps its space (INVISIBLE), as the arrow does.
                            if (sessionManager != null) {
                                String userName = sessionManager.getString("user_name");
                                if (userName != null) {
                                    holder_profile.secondary.setVisibility(View.VISIBLE);
                                    holder_profile.secondary.setText(userName);
                                }
                                else {
                                    holder_profile.secondary.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                        break;
                    }
                    case R.string.title_bind_email:{
                        if (holder_profile.arrow != null && holder_profile.secondary != null) {
                            holder_profile.arrow.setVisibility(View.INVISIBLE);
                            holder_profile.secondary.setVisibility(View.VISIBLE);
                            String email = sessionManager.getString("email");
                            // An email stored as the text "null" or as empty counts as unbound and
                            // shows info_unbinded; any other value is shown, with the arrow
                            // removed from layout (GONE).
                            if (email.equals("null") || email.isEmpty()){
                                holder_profile.secondary.setVisibility(View.VISIBLE);
                                holder_profile.secondary.setText(R.string.info_unbinded);
                            } else {
                                holder_profile.arrow.setVisibility(View.GONE);
                                holder_profile.secondary.setVisibility(View.VISIBLE);
                                holder_profile.secondary.setText(sessionManager.getString("email"));
                            }
                        }
                        break;
                    }

                    case R.string.text_version:{
                        if (holder_profile.arrow != null && holder_profile.secondary != null) {
                            holder_profile.arrow.setVisibility(View.INVISIBLE);
                            holder_profile.secondary.setVisibility(View.VISIBLE);
                            String version = sessionManager.getString("version");
                            // Shows the stored version, or a fixed string when none is stored.
                            if (version != null) {
                                holder_profile.secondary.setText(version);
                            }
                            else { holder_profile.secondary.setText("0.0.9");}
                        }
                        break;
                    }
                }
                // The title is set for every non-placeholder row after the switch, from the same
                // resource ID the switch tested.
                holder_profile.title.setText(Constant.profileItemsTitle[position - 1]);
            }
        } else if (position == 0){
            // Banner row: a user_type of "free", or no user_type at all, shows the free crown and
            // text; any other value shows the VIP crown and hides tv_buy_vip. Any exception here
            // is printed and the rest of the banner binding is skipped.
            try {
                if (sessionManager.getString("user_type") != null) {
                    if (sessionManager.getString("user_type").equals("free")) {
                        holder_profile.account_icon.setImageResource(R.drawable.ic_crown_free_user);
                        holder_profile.account_title.setText(context.getString(R.string.info_free_user));
                    } else {
                        holder_profile.account_icon.setImageResource(R.drawable.ic_crown_vip_user);
                        holder_profile.account_title.setText(context.getString(R.string.info_vip_user));
                        holder_profile.tv_buy_vip.setVisibility(View.GONE);
                    }
                } else {
                    holder_profile.account_icon.setImageResource(R.drawable.ic_crown_free_user);
                    holder_profile.account_title.setText(context.getString(R.string.info_free_user));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onBindViewHolder: position 0 is the banner, and for p > 0 entry p - 1
        // decides, so a zero entry gets the layout_none view.
        if (position == 0) return VIEW_BANNER_PROFILE;
        else {
            if (Constant.profileItemsTitle[position - 1] == 0) return VIEW_ITEM_NULL;
            else return VIEW_ITEM_PROFILE;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner: an array of n titles gives n + 1 rows.
        return Constant.profileItemsTitle.length + 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        @BindView(R.id.img_icon)
        ImageView img_icon;
        @Nullable
        @BindView(R.id.title)
        TextView title;
        @Nullable
        @BindView(R.id.secondary)
        TextView secondary;
        @Nullable
        @BindView(R.id.arrow)
        ImageView arrow;

        @Nullable
        @BindView(R.id.account_icon)
        ImageView account_icon;
        @Nullable
        @BindView(R.id.account_title)
        TextView account_title;
        @Nullable
        @BindView(R.id.tv_buy_vip)
        TextView tv_buy_vip;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder, this listener reads both the listener field and the adapter
            // position at tap time. It therefore stays correct after recycling and also sees a
            // listener set later through setListener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
