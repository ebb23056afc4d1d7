/*
 * RecyclerView adapter that shows the trimmed title of each CatBean in a one-text-view row. It
 * keeps the caller's list reference, so changes to that list appear after a notify call. Each row
 * holder remembers the position it was last bound to and passes that index to the OnCustomClick
 * callback when tapped.
 */
package com.cytevel.cytevel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private ArrayList<CatBean> categoryBeans;
    private OnCustomClick onCustomClick;

    public CategoryListAdapter(ArrayList<CatBean> categoryBeans, OnCustomClick onCustomClick) {
        this.categoryBeans = categoryBeans;
        this.onCustomClick = onCustomClick;
    }

    /**
     * Receives the adapter position of a tapped row; the receiver indexes its own list with it, so
     * both sides must hold the same list.
     */
    public interface OnCustomClick{
        void onCustomItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout and holder, so the instanceof check in
        // onBindViewHolder passes for every holder made here.
        View articleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_image_text, parent, false);
        return new ArticleViewHolder(articleView,onCustomClick);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            CatBean catBean = categoryBeans.get(position);
            // Stored on each bind because holders are reused for different rows; the click handler
            // reads this field.
            articleViewHolder.position = position;
            // trim changes only the displayed text; the bean keeps its title as stored.
            articleViewHolder.category.setText(catBean.getTitle().trim());
        }
    }

    @Override
    public int getItemCount() {
        return categoryBeans.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {

        TextView category;
        int position;

        OnCustomClick onClick;

        public ArticleViewHolder(View itemView, OnCustomClick onClick) {
            super(itemView);
            this.onClick = onClick;
            category = itemView.findViewById(R.id.item_cat_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onClick.onCustomItemClick(position);
        }
    }
}
