/*
 * Pages through welcome slides, one per entry of Constant.slide_images, taking the title and
 * description at the same index. Each page is inflated, bound to the adapter's own view fields,
 * filled and added to the container. The last page also shows the next button, whose click goes to
 * the listener. Rebinding on every instantiateItem leaves the fields pointing at the newest page.
 */
package com.tms.mastervpnzn.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tms.mastervpnzn.R;
import com.tms.mastervpnzn.helper.Constant;

public class WelcomeItemAdapter extends PagerAdapter {
    private Context context;
    @BindView(R.id.image_slide) ImageView image_slide;
    @BindView(R.id.tv_title_slide) TextView tv_title_slide;
    @BindView(R.id.tv_desc_slide) TextView tv_desc_slide;
    @BindView(R.id.btn_next) Button btnNext;

    public interface onButtonClickListener {
        void onButtonClick();
    }

    private onButtonClickListener listener;

    public void setListener(onButtonClickListener listener) {
        this.listener = listener;
    }

    public WelcomeItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from the image array alone, so the title and description arrays need at
        // least as many entries.
        return Constant.slide_images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_item_welcome, container, false);
        ButterKnife.bind(this, view);
        image_slide.setImageResource(Constant.slide_images[position]);
        tv_title_slide.setText(Constant.slide_title[position]);
        tv_desc_slide.setText(Constant.slide_descriptions[position]);
        // With 3 slides, only position 2 shows the button.
        if(position == Constant.slide_images.length - 1) {
            btnNext.setVisibility(View.VISIBLE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast requires the welcome layout's root to be a ConstraintLayout.
        container.removeView((ConstraintLayout) object);
    }

    @OnClick(R.id.btn_next)
    void onButtonNextClicked() {
        // With no listener, the click does nothing.
        if(listener != null) {
            listener.onButtonClick();
        }
    }
}
