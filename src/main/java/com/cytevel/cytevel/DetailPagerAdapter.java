/*
 * Builds one page per HomeBean in a list shared with the activity, rendering the title as HTML in
 * a TextView with the current text size in sp and a black or white colour chosen by day mode. Size
 * and mode are plain fields read only while a page is being created, so their setters take effect
 * once pages are recreated. getItemPosition returns POSITION_NONE, which makes
 * notifyDataSetChanged drop and rebuild every page; ad entries get a shared view or an empty one
 * instead.
 */
package com.cytevel.cytevel;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class DetailPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private ArrayList<HomeBean> articleBeans;
    private Context context;
    /**
     * In sp units, applied through TypedValue.COMPLEX_UNIT_SP.
     */
    private int textSize;
    private boolean isDayMode;

    public DetailPagerAdapter(Context context, ArrayList<HomeBean> articleBeans, int textSize) {
        this.context = context;
        this.articleBeans = articleBeans;
        inflater = LayoutInflater.from(context);
        this.textSize = textSize;
    }

    @Override
    public int getCount() {
        return articleBeans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomeBean articleBean = articleBeans.get(position);
        View itemView;
        // Beans with id 0 get viewAds instead of an inflated layout, or a blank view while
        // viewAds is null.
        if (articleBean.getId() != AppConstant.NATIVE_ADS_ID) {
            itemView = inflater.inflate(R.layout.layout_desc_item, container, false);
            TextView tvDesc = itemView.findViewById(R.id.tv_desc);
            tvDesc.setVisibility(View.VISIBLE);
            setTextData(tvDesc, articleBean);
            // The tag names the page by index, e.g. "pager_item3" for position 3.
            itemView.setTag("pager_item" + position);
        } else
            itemView = viewAds != null ? viewAds : new View(context);
        // The page view itself is returned as the key object, which is why isViewFromObject
        // compares by identity and destroyItem casts it back to a View.
        container.addView(itemView);
        return itemView;
    }

    private View viewAds = null;

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setDayMode(boolean isDayMode) {
        this.isDayMode = isDayMode;
    }

    private void setTextData(TextView tvDesc, HomeBean articleBean) {
        // Html.fromHtml turns markup in the title into styled text.
        tvDesc.setText(Html.fromHtml(articleBean.getTitle()));
        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tvDesc.setTextColor(isDayMode ? Color.BLACK : Color.WHITE);
    }
}
