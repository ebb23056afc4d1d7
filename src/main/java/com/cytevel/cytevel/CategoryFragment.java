/*
 * Fragment that lists the child categories of one parent category. It reads the parent id from its
 * arguments and builds a where clause. It loads matching rows through DbHelper off the main
 * thread, then shows them in a RecyclerView whose adapter reports taps back here. A tap opens
 * MainActivity again when the tapped row has children of its own, and otherwise opens DescActivity
 * with a query for that category's rows.
 */
package com.cytevel.cytevel;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CategoryFragment extends Fragment implements CategoryListAdapter.OnCustomClick{

    private ArrayList<CatBean> list = new ArrayList<>();
    private Activity activity;
    private View view;
    private int catId = 0;
    private DbHelper dbHelper;
    private String query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.layout_list, container, false);

        activity = getActivity();

        initDataFromArg();
        new DataFromDB().execute();
        return view;
    }

    /**
     * The list is filled on a background thread and read only in onPostExecute, which runs on the
     * main thread after doInBackground returns.
     */
    class DataFromDB extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.fetchHomeData(list,query,activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result, from no matching rows or from an error that fetchHomeData catches,
            // only shows a toast and leaves the RecyclerView without an adapter.
            if(list.size()>0){
                setupList();
            }else {
                Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initDataFromArg() {

        Bundle bundle = getArguments();

        if(bundle!=null){
            // Without arguments catId stays 0, so the clause becomes parent_id=0; a CAT_ID of 7
            // gives parent_id=7.
            catId = bundle.getInt(AppConstant.CAT_ID);
        }

        query = DbHelper.COLUMN_PARENT_ID + "=" + catId;

        // Taken from the application object, so AppApplication.onCreate must already have run.
        dbHelper = AppApplication.getInstance().getDBObject();

    }

    private void setupList(){
        RecyclerView rv = view.findViewById(R.id.itemsRecyclerView);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(new CategoryListAdapter(list, this));
    }

    @Override
    public void onCustomItemClick(int position) {
        Intent i;
        // A category that has at least one row naming it as parent opens another category screen;
        // a category with none opens the item screen filtered by category_id.
        if(dbHelper.isMoreCat(list.get(position).getId())){
            i = new Intent(activity,MainActivity.class);
        }else {
            i = new Intent(activity,DescActivity.class);
            i.putExtra(AppConstant.QUERY,DbHelper.COLUMN_CAT_ID + "=" + list.get(position).getId());
        }
        i.putExtra(AppConstant.TITLE,list.get(position).getTitle());
        i.putExtra(AppConstant.CAT_ID,list.get(position).getId());
        activity.startActivity(i);
    }
}
