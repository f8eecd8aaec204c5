/*
 * Lists the user's past cases reported between a start date and an end date, fetched from a web
 * service. onCreate fills the two date fields with the first of the current month and today, then
 * starts a MyAsyncTask. Picking a new date in either field starts another task. Each task blocks
 * the screen with a progress dialog, reads the stored userId and both date texts, calls
 * "sm_his_caselist", and on the UI thread rebinds the list and its row-click handler. Tapping a
 * row opens CaseDetailActivity with that row's fields, and the field myAsyncTask keeps only the
 * latest task so that onDestroy can cancel it.
 */
package com.zallazo.wuqi.mlbx.ui;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zallazo.wuqi.mlbx.R;
import com.zallazo.wuqi.mlbx.util.AllActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LiShiActivity extends AllActivity {

	private TextView textViewStart = null;
	private TextView textViewEnd = null;

	/**
	 * Set to the current time once in onCreate and never changed by a date choice, so both pickers
	 * always open on today rather than on the date already shown.
	 */
	private Calendar rightNow = Calendar.getInstance();

	private ImageView backBtn = null;
	private ListView listView = null;
	private ArrayList<HashMap<String, Object>> arrayList = null;
	private MyAdapter adapter = null;
	private MyAsyncTask myAsyncTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lishi);

		textViewStart = (TextView) findViewById(R.id.dateStart);
		textViewEnd = (TextView) findViewById(R.id.dateEnd);

		rightNow.setTimeInMillis(System.currentTimeMillis());

		// Calendar months are zero-based, hence the +1: month value 2 is shown as 3. The start is
		// day 1 of that month, with no zero padding, and the text is sent to the service exactly
		// as shown.
		textViewStart.setText(rightNow.get(Calendar.YEAR) + "-" + (rightNow.get(Calendar.MONTH) + 1) + "-1");

		// The end is today, in the same unpadded year-month-day form as the start.
		textViewEnd.setText(rightNow.get(Calendar.YEAR) + "-" + (rightNow.get(Calendar.MONTH) + 1) + "-" + rightNow.get(Calendar.DATE));

		textViewStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int myear = rightNow.get(Calendar.YEAR);// 年
				int mmonth = rightNow.get(Calendar.MONTH);// 月
				int mday = rightNow.get(Calendar.DATE);// 日

				// The zero-based month from Calendar is passed as it is, because DatePickerDialog
				// takes the same zero-based month.
				new DatePickerDialog(LiShiActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker datePicker, int year, int month, int day) {

						// The picker's month is zero-based again, so it gets +1 to match the
						// format from onCreate. A new query starts right away and replaces
						// myAsyncTask, so only this latest task is cancelled in onDestroy.
						textViewStart.setText(year + "-" + String.valueOf(month + 1) + "-" + day);
						myAsyncTask = new MyAsyncTask(LiShiActivity.this);
						myAsyncTask.execute();

					}
				}, myear, mmonth, mday).show();
			}
		});

		textViewEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int myear = rightNow.get(Calendar.YEAR);// 年
				int mmonth = rightNow.get(Calendar.MONTH);// 月
				int mday = rightNow.get(Calendar.DATE);// 日

				new DatePickerDialog(LiShiActivity.this, new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker datePicker, int year, int month, int day) {

						textViewEnd.setText(year + "-" + String.valueOf(month + 1) + "-" + day);
						myAsyncTask = new MyAsyncTask(LiShiActivity.this);
						myAsyncTask.execute();

					}
				}, myear, mmonth, mday).show();
			}
		});

		backBtn = (ImageView) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listView);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first load uses the default range of the month's first day through today.
		myAsyncTask = new MyAsyncTask(LiShiActivity.this);
		myAsyncTask.execute();
	}

	/**
	 * A null result means there was no service response; onPostExecute turns that into an error
	 * toast.
	 */
	private class MyAsyncTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, Object>>> {

		private Context context = null;
		private ProgressDialog dialog = null;

		/**
		 * The dialog is shown from the constructor, so the task has to be built on the UI thread,
		 * as each caller here does.
		 */
		public MyAsyncTask(Context context) {
			this.context = context;
			dialog = new ProgressDialog(this.context);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请等候");
			dialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Void... params) {

			String[] arrKey = { "userid", "start", "end" };
			// The dates are read when the background work runs, so they carry the field text at
			// that moment. A user with no stored userId is sent as "0".
			String[] arrValue = { sp.getString("userId", "0"), textViewStart.getText().toString(), textViewEnd.getText().toString() };

			String resultString_LiShi = webServiceMethod.getWebServiceMessage("sm_his_caselist", arrKey, arrValue);

			ArrayList<HashMap<String, Object>> result = null;
			// With no response the result stays null; any string that comes back is passed to the
			// parser.
			if (resultString_LiShi != null) {
				System.out.println("resultString_LiShi = " + resultString_LiShi);
				result = jsonUtil.getJSONResultLiShi(resultString_LiShi);
			} else {
				System.out.println("resultString_LiShi = null");
			}

			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			super.onPostExecute(result);

			dialog.dismiss();

			if (result != null) {
				// The field changes here on the UI thread; a failed query keeps the rows shown.
				arrayList = result;
				// A non-empty result gets a fresh adapter and listener. The listener reads the
				// outer arrayList at click time, so it always indexes the rows currently shown.
				if (!arrayList.isEmpty()) {

					adapter = new MyAdapter();
					adapter.setArrayList(arrayList);
					listView.setAdapter(adapter);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

							Intent intent = new Intent();
							intent.setClass(LiShiActivity.this, CaseDetailActivity.class);
							intent.putExtra("isScore", false);
							// Each key must be present in the row map, because toString() on a
							// missing value throws a NullPointerException.
							intent.putExtra("caseId", arrayList.get(position).get("SM_CASEID").toString());
							intent.putExtra("caseState", arrayList.get(position).get("CASESTA").toString());
							intent.putExtra("caseDate", arrayList.get(position).get("SM_FINDTIME").toString());
							intent.putExtra("caseTitle", arrayList.get(position).get("SM_TITLE").toString());
							intent.putExtra("caseContent", arrayList.get(position).get("SM_DESCTXT").toString());
							startActivity(intent);
						}
					});
				} else {
					// An empty result clears the rows only if an adapter already exists. Before
					// any non-empty load the list simply stays blank.
					if (adapter != null) {
						adapter.setArrayList(arrayList);
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				Toast.makeText(LiShiActivity.this, "获取数据失败，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds its own reference to the row list. setArrayList must be called before the ListView is
	 * attached, or getCount fails on null.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> arrayList = null;

		public ArrayList<HashMap<String, Object>> getArrayList() {
			return arrayList;
		}

		public void setArrayList(ArrayList<HashMap<String, Object>> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object 	getItem(int position) {
			// Returns the position itself, not the row map, so callers must index the list
			// themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so no views are reused.
			View view = View.inflate(LiShiActivity.this, R.layout.item_lishi, null);

			TextView imageText = (TextView) view.findViewById(R.id.imageView);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);

			// The state text goes into a TextView whose id is imageView.
			imageText.setText(arrayList.get(position).get("CASESTA").toString());

			textView1.setText("标题：" + arrayList.get(position).get("SM_TITLE").toString());

			textView2.setText("上报时间：" + arrayList.get(position).get("SM_FINDTIME").toString());

			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task still running ends with the screen: its dialog closes with the window, and its
		// result no longer reaches the destroyed screen.
		if (myAsyncTask != null) {
			myAsyncTask.cancel(false);
			myAsyncTask.dialog.dismiss();
		}
	}
}
