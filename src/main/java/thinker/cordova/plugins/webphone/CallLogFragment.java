/*
 * Shows the local call log and places a call when a row is tapped. onCreateView opens calllog.db,
 * reads every calllog row ordered by the data column descending into callDetailList with the time
 * formatted for display, then binds the ListView through an AsyncTask whose onPostExecute calls
 * setData. A tap removes spaces from the number, starts Call.call on a worker thread, opens
 * TelPhoneActivity and inserts a new log row with the current time. The database handle stays open
 * from onCreateView until onDestroyView so the click handler can write to it.
 */
package thinker.cordova.plugins.webphone;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevex.voip.Call;
import com.talvomex.sdk.ui.TalvomexApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import thinker.android.GlobalData;
import thinker.android.R;

//拨打记录
public class CallLogFragment extends Fragment {
	private static final String TAG = "CallLogFragment";
	/**
	 * Rows in display order; a list position is used directly as an index into this list by both
	 * the adapter and the click handler.
	 */
	List<CallDetail> callDetailList = new ArrayList<CallDetail>();
	private Context context;
	private ListView lv_calllog;
	/**
	 * Opened in onCreateView and closed in onDestroyView; click inserts rely on it being open in
	 * between.
	 */
	private SQLiteDatabase db;
	private TalvomexApi api;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calllog_fragment, container,
				false);
		MyOpenHelper helper = new MyOpenHelper(getActivity(), "calllog.db",
				null, 1);
		db = helper.getWritableDatabase();
		// The list is a field and outlives the view, so it is cleared before a reload when
		// onCreateView runs again; otherwise rows would be added twice.
		if (callDetailList != null) {
			callDetailList.clear();
		}
		// Sorted by the stored time string in descending text order, which is the order the list
		// shows.
		Cursor c = db.query("calllog", null, null, null, null, null,
				"data desc", null);

		while (c.moveToNext()) {
			String name = c.getString(c.getColumnIndex("name"));
			String phone = c.getString(c.getColumnIndex("phone"));
			String data = c.getString(c.getColumnIndex("data"));
			CallDetail callDetail = new CallDetail();
			String time = DateUtil.friendlyFormat(data);
			callDetail.setUsername(name);
			callDetail.setPhonenumber(phone);
			callDetail.setTime(time);
			callDetailList.add(callDetail);
		}
		c.close();
		initView(view);
		initData();
		Log.i(TAG, "callDetailList===" + callDetailList.toString());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		db.close();
	}

	private void initView(View view) {
		// Kept for the toast that the worker thread posts back.
		context = getActivity();
		api = TalvomexApi.getInstance();
		lv_calllog = (ListView) view.findViewById(R.id.calllog_view);
	}

	/**
	 * The background step does nothing. The task only makes setData run on the UI thread after
	 * onCreateView has returned.
	 */
	private void initData() {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				setData();
			}
		};
		asyncTask.execute();
	}

	
	protected void setData() {
		MyAdapter adapter = new MyAdapter();
		lv_calllog.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		lv_calllog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Kept on the listener so the worker thread and the intent both read the stripped
			// number; each tap overwrites it.
			private String phonenumb;

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				String phonenumber = callDetailList.get(position)
						.getPhonenumber();
				String name = callDetailList.get(position).getUsername();

				// Spaces are removed for the number called and handed to the call screen. The row
				// saved below keeps the number as listed.
				if (phonenumber.contains(" ")) {
					// strip the spaces out of the number
					String[] split = phonenumber.split(" ");
					StringBuilder sb = new StringBuilder();
					// Joining the pieces drops every space, e.g. "12 34 56" gives "123456";
					// consecutive spaces only produce empty pieces that add nothing.
					for (String s : split) {
						sb.append(s);
					}
					phonenumb = sb.toString();
				} else {
					phonenumb = phonenumber;
				}
				// Call.call runs on its own thread so the UI thread isn't held. The call screen opens
				// anyway; an exception from it is shown as a toast.
				new Thread() {
					public void run() {
						try {
							Call.call(GlobalData.UID, GlobalData.PASSWORD,
									phonenumb, "1", "Android", "2.1.3");
						} catch (final Exception e) {
							// The error toast is posted to the list view so it is shown on the UI
							// thread, not on the worker thread.
							lv_calllog.post(new Runnable() {
								public void run() {
									Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
								}
							});
						}
					};
				}.start();

				Intent intent = new Intent(getActivity(),
						TelPhoneActivity.class);
				// The extras pass GlobalData.PHONE_NUMBER and the stripped number that was
				// dialled.
				intent.putExtra("zhujiao", GlobalData.PHONE_NUMBER);
				intent.putExtra("beijiao", phonenumb);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.tran_in,
						R.anim.tran_out); // start动画
				// The time is stored as text from DateUtil.timeToStr; friendlyFormat reads this
				// same column back when the log is loaded.
				Date currentTime = DateUtil.getDate();
				String date = DateUtil.timeToStr(currentTime);
				// The new row goes only to the database; callDetailList is not updated, so the
				// call shows in the list after the next onCreateView reload.
				db.beginTransaction();
				db.execSQL(
						"insert into calllog(name, phone, data)values(?, ?, ?);",
						new Object[] { name, phonenumber, date });
				db.setTransactionSuccessful();
				db.endTransaction();
			}
		});
	}

	/**
	 * Binds callDetailList to the rows and reuses inflated item views through the ViewHolder
	 * stored in each view's tag.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Gives the list size, or 0 when the list is null or empty.
			return callDetailList != null && callDetailList.size() > 0 ? callDetailList
					.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled view already holds its ViewHolder, set in the branch below, so no new
			// findViewById lookups are needed.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();

			} else {
				view = View
						.inflate(getActivity(), R.layout.calllog_item, null);
				holder = new ViewHolder();
				holder.tv_usename = ((TextView) view
						.findViewById(R.id.tv_usename));
				holder.tv_number = ((TextView) view
						.findViewById(R.id.tv_number));
				holder.tv_time = ((TextView) view.findViewById(R.id.tv_time));
				view.setTag(holder);
			}
			String username = callDetailList.get(position).getUsername();
			String phonenumber = callDetailList.get(position).getPhonenumber();
			holder.tv_number.setText(phonenumber);
			holder.tv_usename.setText(username);
			holder.tv_time.setText(callDetailList.get(position).getTime());

			return view;
		}
	}

	class ViewHolder {
		TextView tv_usename;
		TextView tv_number;
		TextView tv_time;
	}
}
