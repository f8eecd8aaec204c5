/*
 * Loads the signed-in user's cases from the "sm_nogradecaselist" web service and lists each one's
 * state, title and report time; tapping a row opens CaseDetailActivity with isScore set to true
 * and that row's fields. The first load starts in onCreate. onResume skips its first run through
 * the isFirst flag and reloads on every later run. MyAsyncTask shows a blocking dialog, fetches
 * and parses off the UI thread, then stores the list in both the activity field and the adapter.
 * onDestroy cancels whichever task was started last.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 满意度
 * 
 *
 */
public class ManYiDuActivity extends AllActivity{
	
	private ImageView backBtn=null;
	private ListView listView=null;
	/**
	 * Latest successful result; a failed load leaves the previous list in place.
	 */
	private ArrayList<HashMap<String, Object>> arrayList=null;
	/**
	 * Created on the first successful load; later loads only swap its list.
	 */
	private MyAdapter adapter=null;
	/**
	 * Only the most recently started task is kept, so onDestroy can reach it.
	 */
	private MyAsyncTask asyncTask=null;
	//标记是否是第一次
	private boolean isFirst=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manyidu);
		backBtn=(ImageView) findViewById(R.id.btn_back);
		listView=(ListView) findViewById(R.id.listView);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// onResume runs right after onCreate while isFirst is still true, so on first start only
		// this call loads.
		if(isFirst){
			asyncTask=new MyAsyncTask(ManYiDuActivity.this);
			asyncTask.execute();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//判断标记是否不是第一次
		if(!isFirst){
			asyncTask=new MyAsyncTask(ManYiDuActivity.this);
			asyncTask.execute();
		}
		// From here on every return to this screen reloads, so a case rated meanwhile leaves the list.
		isFirst=false;
	}
	
	//自定义适配器
	private class MyAdapter extends BaseAdapter{
		
		private ArrayList<HashMap<String, Object>> arrayList=null;
		
		public ArrayList<HashMap<String,Object>> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<HashMap<String,Object>> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			// The adapter is only attached after setArrayList has given it a list, so the list is
			// never null here.
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the row map; row data is read from the list
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView.
			View view=View.inflate(ManYiDuActivity.this, R.layout.item_manyidu, null);
			TextView caseStateView=(TextView) view.findViewById(R.id.imageView);
			TextView titleView=(TextView) view.findViewById(R.id.textView1);
			TextView timeView=(TextView) view.findViewById(R.id.textView2);
			// Every row map must hold non-null CASESTA, SM_TITLE and SM_FINDTIME values, or
			// toString throws.
			caseStateView.setText(arrayList.get(position).get("CASESTA").toString());
			titleView.setText("标题："+arrayList.get(position).get("SM_TITLE").toString());
			timeView.setText("上报时间："+arrayList.get(position).get("SM_FINDTIME").toString());
			return view;
		}
		
	}
	
	//自定义异步任务
	/*第一个参数，表示后台任务执行是传递参数的类型。
	第二个参数，后台任务执行过程中需要实时显示的进度值。
	第3个参数，后台任务执行完之后需要返回的结果。*/
	private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>>{
		
		private Context context=null;
		private ProgressDialog dialog=null;
		public MyAsyncTask(Context context){
			this.context=context;
			// The constructor runs on the thread that creates the task, here the UI thread, so the
			// dialog appears before execute is called.
			dialog=new ProgressDialog(this.context);
			// The user cannot close the dialog; only onPostExecute or onDestroy dismisses it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候");
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {
			// Sends the stored userId preference, or "0" when none is saved.
			String resultString=webServiceMethod.getWebServiceMessage("sm_nogradecaselist", new String[]{"userid"}, new String[]{sp.getString("userId", "0")});
			ArrayList<HashMap<String, Object>> result=null;
			if(resultString!=null){
				System.out.println("resultString_ManYiDu = "+resultString);
				result=jsonUtil.getJSONResultManYiDu(resultString);
			}else {
				System.out.println("resultString_ManYiDu = "+null);
			}
			// A null response gives null, so the toast shows on every failed load.
			return result;
		}
		
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);
			// Dismissed before the null check, so the dialog closes on both success and failure.
			dialog.dismiss();
			if(result!=null){
				// The result goes into the activity's arrayList field here on the UI thread, and the
				// click handler reads rows from that same field.
				arrayList=result;
				// The adapter and click listener are created only once, so reloads do not stack
				// listeners.
				if(adapter==null){
					adapter=new MyAdapter();
					adapter.setArrayList(result);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent=new Intent();
							intent.setClass(ManYiDuActivity.this, CaseDetailActivity.class);
							// Each extra is copied from the tapped row's map; the SM_CASEID and
							// SM_DESCTXT keys must also be present.
							intent.putExtra("isScore", true);
							// Clicks index the activity field, which points at the same list as
							// the adapter's result.
							intent.putExtra("caseId", arrayList.get(position).get("SM_CASEID").toString());
							intent.putExtra("caseState", arrayList.get(position).get("CASESTA").toString());
							intent.putExtra("caseDate", arrayList.get(position).get("SM_FINDTIME").toString());
							intent.putExtra("caseTitle", arrayList.get(position).get("SM_TITLE").toString());
							intent.putExtra("caseContent", arrayList.get(position).get("SM_DESCTXT").toString());
							startActivity(intent);
						}
					});
				}else {
					// Replaces the adapter's list and redraws the rows, which keeps the adapter
					// and the activity field on the same list.
					adapter.setArrayList(result);
					adapter.notifyDataSetChanged();
				}
			}else {
				// On failure only a toast appears, and rows from an earlier load stay visible.
				Toast.makeText(ManYiDuActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task still running ends with the screen: its dialog closes with the window, and its
		// result no longer reaches the destroyed screen.
		if (asyncTask != null) {
			// With false, a running web call is not interrupted; AsyncTask then calls onCancelled
			// instead of onPostExecute.
			asyncTask.cancel(false);
			asyncTask.dialog.dismiss();
		}
	}
}
