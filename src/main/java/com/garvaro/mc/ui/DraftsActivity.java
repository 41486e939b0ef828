/*
 * Shows the files stored under one folder, the default folder unless the "folderName" extra names
 * another, loaded from DataProvider on a background thread. onCreate builds the list and starts
 * QueryFileAsyncTask with the folder name; the task queries in doInBackground and hands the result
 * to querySuccess on the main thread, which refills the adapter's list. Refresh and load-more are
 * disabled, so the list is loaded once per creation.
 */
package com.garvaro.mc.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.garvaro.mc.R;
import com.garvaro.mc.bean.AllFileInfo;
import com.garvaro.mc.db.DataProvider;
import com.garvaro.mc.ui.adapter.DraftsAdapter;
import com.superrecycleview.superlibrary.recycleview.SuperRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DraftsActivity extends BaseActivity {

    ImageView   leftBack;
    TextView    title;
     ImageView   rightBtn;
    SuperRecyclerView superRecyclerview;
    LinearLayout rootView;
    String       folderName = "回收站";

    private DraftsAdapter draftsAdapter;

    private List<AllFileInfo> fileBeanList = new ArrayList<>();

    /**
     * Static flag set while a query runs and cleared when it finishes; it is shared by all
     * instances.
     */
    public static boolean isQuery;

    public static String TAG = "DraftsActivity";

    QueryFileAsyncTask queryFileAsyncTask;

    /**
     * Static, so the path from the last created instance's "path" extra stays readable after this
     * activity is gone.
     */
    public static String  filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drafts);
        ButterKnife.bind(this);

        rightBtn.setVisibility(View.GONE);
        if(getIntent() != null){
            // The extra replaces the default only when it is present.
            if (getIntent().hasExtra("folderName")) {
                folderName = getIntent().getStringExtra("folderName");
            }
            filePath = getIntent().getStringExtra("path");
        }
        title.setText(folderName);
        initDraftsRecyclerView();

        queryFileAsyncTask = new QueryFileAsyncTask(this);
        // The folder name is the task's only parameter, read back as strings[0].
        queryFileAsyncTask.execute(folderName);
    }

    public void initDraftsRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        superRecyclerview.setRefreshProgressStyle(22);
        superRecyclerview.setLoadingMoreProgressStyle(22);
        superRecyclerview.setLayoutManager(linearLayoutManager);
        superRecyclerview.setRefreshEnabled(false);
        superRecyclerview.setLoadMoreEnabled(false);
        // The adapter receives folderName alongside the list that querySuccess refills in place.
        draftsAdapter = new DraftsAdapter(this, fileBeanList,folderName);
        superRecyclerview.setAdapter(draftsAdapter);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
                default:
        }
    }

    public void querySuccess(List<AllFileInfo> list){
        fileBeanList.clear();
        fileBeanList.addAll(list);
        if(draftsAdapter != null){
            draftsAdapter.notifyDataSetChanged();
        }
        // The null checks cover views that are no longer bound; completing refresh and load-more
        // ends any indicator even though both are disabled.
        if(superRecyclerview != null){
            superRecyclerview.completeRefresh();
            superRecyclerview.completeLoadMore();
        }
    }

    /**
     * Static nested class holding only a weak reference, so a running query does not keep a
     * finished activity from being collected.
     */
    static class QueryFileAsyncTask extends AsyncTask<String, Void, List<AllFileInfo>>{

        private WeakReference<Activity> activityWeakReference;
        public QueryFileAsyncTask(DraftsActivity draftsActivity) {
            activityWeakReference = new WeakReference<>(draftsActivity);
        }

        @Override
        protected List<AllFileInfo> doInBackground(String... strings) {
            isQuery = true;
            Log.i(TAG,"-----查询开始-----" + System.currentTimeMillis());
            // Runs off the main thread; the activity is passed as the context argument of the
            // query.
            return DataProvider.queryAllInfoData(activityWeakReference.get(),strings[0]);
        }

        @Override
        protected void onPostExecute(List<AllFileInfo> list) {
            super.onPostExecute(list);
            isQuery = false;
            // The activity may be gone when the query ends, and then the result is dropped.
            DraftsActivity draftsActivity = (DraftsActivity) activityWeakReference.get();
            if(draftsActivity != null){
                draftsActivity.querySuccess(list);
            }
        }
    }
}
