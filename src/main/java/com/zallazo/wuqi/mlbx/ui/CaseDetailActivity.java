/*
 * Shows one case's details passed in by the calling screen, then loads its handling history from
 * the web service and, when opened for rating, lets the user submit a score. onCreate fills the
 * header from intent extras and starts MyAsyncTask, whose onPostExecute binds the returned steps
 * to an expandable list through MyAdapter. The rating bar keeps the score field current, and the
 * submit button starts MyAsyncTaskScore, which sends that score and closes the screen on success.
 * Each task shows a modal dialog from its constructor until it finishes, and onDestroy cancels
 * whichever tasks are still held.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CaseDetailActivity extends AllActivity {

    /**
     * Read from the "isScore" extra; only true makes the rating and submit rows visible.
     */
    private boolean isScore = false;

    private String caseId = null;

    private String caseState = null;

    private String caseDate = null;

    private String caseTitle = null;

    private String caseContent = null;

    private ImageView backBtn = null;
    private Button scoreSubmit = null;

    private TextView imageView = null;
    private TextView textView1 = null;
    private TextView textView2 = null;
    private TextView textView3 = null;

    private ExpandableListView listView = null;

    private LinearLayout score_ll = null;
    private LinearLayout scoreBtn_ll = null;

    private RatingBar ratingBar = null;
    private TextView scoreNum = null;

    /**
     * Score sent on submit; it stays 5 until the rating bar reports a change, so submitting
     * without touching the bar sends "5".
     */
    private int score = 5;

    /**
     * Shared between the load task, which assigns it on the background thread, and onPostExecute,
     * which binds it; null until a response has been parsed.
     */
    private ArrayList<HashMap<String, Object>> arrayList = null;
    private MyAdapter adapter = null;
    private MyAsyncTask myAsyncTask = null;
    private MyAsyncTaskScore myAsyncTaskScore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casedetail);
        // getExtras() must not be null, so this screen has to be started with extras; a missing
        // "isScore" reads as false.
        isScore = getIntent().getExtras().getBoolean("isScore");
        caseId = getIntent().getExtras().getString("caseId");
        caseState = getIntent().getExtras().getString("caseState");
        caseDate = getIntent().getExtras().getString("caseDate");
        caseTitle = getIntent().getExtras().getString("caseTitle");
        caseContent = getIntent().getExtras().getString("caseContent");
        backBtn = (ImageView) findViewById(R.id.btn_back);
        scoreSubmit = (Button) findViewById(R.id.scoreSubmit);
        imageView = (TextView) findViewById(R.id.imageView);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);
        listView = (ExpandableListView) findViewById(R.id.expandableListView);
        score_ll = (LinearLayout) findViewById(R.id.score_ll);
        scoreBtn_ll = (LinearLayout) findViewById(R.id.scoreBtn_ll);
        // Without the flag the two rows keep whatever visibility the layout gives them.
        if (isScore) {
            score_ll.setVisibility(View.VISIBLE);
            scoreBtn_ll.setVisibility(View.VISIBLE);
        }
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        scoreNum = (TextView) findViewById(R.id.scoreNum);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                scoreNum.setText(rating + "分");
                // The cast truncates, so a rating of 3.5 shows "3.5分" but stores 3.
                score = (int) rating;
            }
        });
        scoreSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is made per click because an AsyncTask can run only once; the field
                // keeps just the latest so onDestroy can stop it.
                myAsyncTaskScore = new MyAsyncTaskScore(CaseDetailActivity.this);
                myAsyncTaskScore.execute();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imageView.setText(caseState);
        textView1.setText("标题：" + caseTitle);
        textView2.setText("上报时间：" + caseDate);
        textView3.setText(caseContent);
        // Its constructor shows the waiting dialog at once, so the screen is blocked until the
        // history loads or fails.
        myAsyncTask = new MyAsyncTask(CaseDetailActivity.this);
        myAsyncTask.execute();
    }

    /**
     * Presents each history entry as a group row with exactly one child row holding its
     * description; every map must hold non-null CASESTATU, UNAME, NTIME and CONTENT values, or
     * toString throws.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        private ArrayList<HashMap<String, Object>> arrayList = null;

        public ArrayList<HashMap<String, Object>> getArrayList() {
            return arrayList;
        }

        public void setArrayList(ArrayList<HashMap<String, Object>> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getGroupCount() {
            return arrayList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so no row carries
            // over a background tint from an earlier position.
            View itemView = View.inflate(CaseDetailActivity.this, R.layout.item_casedetail_group, null);
            TextView textView1 = (TextView) itemView.findViewById(R.id.textView1);
            TextView textView2 = (TextView) itemView.findViewById(R.id.textView2);
            TextView textView3 = (TextView) itemView.findViewById(R.id.textView3);
            textView1.setText("步骤：" + arrayList.get(groupPosition).get("CASESTATU").toString());
            textView2.setText("处理人：" + arrayList.get(groupPosition).get("UNAME").toString());
            textView3.setText("时间：" + arrayList.get(groupPosition).get("NTIME").toString());
            // Tints every second row: positions 1, 3, 5 give an even (position + 1), e.g. 1 + 1 =
            // 2, while 0, 2, 4 keep the layout background.
            if ((groupPosition + 1) % 2 == 0) {
                itemView.setBackgroundColor(Color.parseColor("#FFEBCD"));
            }
            return itemView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View itemView = View.inflate(CaseDetailActivity.this, R.layout.item_casedetail_child, null);
            TextView textView1 = (TextView) itemView.findViewById(R.id.textView1);
            textView1.setText("描述：" + arrayList.get(groupPosition).get("CONTENT").toString());
            return itemView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * 异步加载数据
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

        private Context context = null;

        /**
         * Shown from the constructor on the main thread and dismissed in onPostExecute or
         * onDestroy; being non-cancelable it blocks input meanwhile.
         */
        private ProgressDialog dialog = null;

        public MyAsyncTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候");
            dialog.show();
        }

        /**
         * 执行后台耗时操作，加载数据
         */
        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(Void... voids) {
            // Calls the "sm_casedetail" method with one parameter, sm_caseid, set to the id from
            // the intent; a null reply means no response was obtained.
            String resultString = webServiceMethod.getWebServiceMessage("sm_casedetail",
                    new String[]{"sm_caseid"},
                    new String[]{caseId});
            if (resultString != null) {
                System.out.println("resultString_CaseDetil = " + resultString);
                arrayList = jsonUtil.getJSONResultCaseDetail(resultString);
            } else {
                System.out.println("resultString_CaseDetil = null");
            }
            // Returns the activity's field, so when the call fails before any parse the result is
            // still null and onPostExecute reports a network error.
            return arrayList;
        }

        /**
         * 结束处理数据
         */
        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> hashMaps) {
            super.onPostExecute(hashMaps);
            dialog.dismiss();
            // hashMaps and arrayList are the same list here; an empty list leaves the view without
            // an adapter and shows no message.
            if (hashMaps != null) {
                if (!arrayList.isEmpty()) {
                    adapter = new MyAdapter();
                    adapter.setArrayList(arrayList);
                    listView.setAdapter(adapter);
                }
            } else {
                Toast.makeText(CaseDetailActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 异步提交评分
     */
    private class MyAsyncTaskScore extends AsyncTask<Void, Void, String> {

        private Context context = null;

        private ProgressDialog dialog = null;

        public MyAsyncTaskScore(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("请等候");
            dialog.show();
        }

        /**
         * 执行后台耗时操作，提交评分
         */
        @Override
        protected String doInBackground(Void... voids) {
            // Sends the case id and the score as text, e.g. a rating of 4 goes as "4".
            String resultString = webServiceMethod.getWebServiceMessage("sm_gradecase",
                    new String[]{"sm_caseid", "score"},
                    new String[]{caseId, String.valueOf(score)});
            if (resultString != null) {
                System.out.println("resultString_Score = " + resultString);
            } else {
                System.out.println("resultString_Score = null");
            }
            return resultString;
        }

        /**
         * 结束处理数据
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null) {
                // Success is judged only by the reply containing "成功"; any other non-null reply
                // counts as rejected and keeps the screen open for another try.
                if (result.contains("成功")) {
                    Toast.makeText(CaseDetailActivity.this, "提交评分成功。", Toast.LENGTH_SHORT).show();
                    // Closing here returns to the previous screen once the score is accepted.
                    finish();
                } else {
                    Toast.makeText(CaseDetailActivity.this, "提交评分失败，请重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CaseDetailActivity.this, "提交评分失败，请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task still running ends with the screen: its dialog closes with the window, and its
        // result no longer reaches the destroyed screen.
        if (myAsyncTask != null) {
            myAsyncTask.cancel(false);
            // Dismissed here because a cancelled task skips onPostExecute, where the dialog is
            // otherwise closed.
            myAsyncTask.dialog.dismiss();
        }
        if (myAsyncTaskScore != null) {
            myAsyncTaskScore.cancel(false);
            myAsyncTaskScore.dialog.dismiss();
        }
    }
}
