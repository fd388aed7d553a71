/*
 * Shows paired Bluetooth devices, and when one is tapped a background thread builds a receipt from
 * the intent extras, sends it over an RFCOMM socket, sets the result and finishes on the UI
 * thread. If Bluetooth is missing or off, or nothing is paired, a toast shows and the activity
 * finishes at once.
 */
package thinker.cordova.plugins.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import thinker.android.R;

/**
 * 选一台已配对的蓝牙打印机，经串口(SPP)打印小票，以结果码1和SCAN_RESULT(订单号)返回
 */
public class PrintActivity extends Activity {
	/**
	 * Standard serial port profile UUID for the RFCOMM connection.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * Filled in the same order as the list names, so a tapped position indexes straight into it.
	 */
	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			Toast.makeText(this, R.string.bluetooth_is_not_enabled, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The bonded devices arrive as a set; copying them into this list fixes one order for the
		// names and the click lookup.
		devices.addAll(adapter.getBondedDevices());
		if (devices.isEmpty()) {
			Toast.makeText(this, R.string.none_paired, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.dialog_bluetooth_list);
		List<String> names = new ArrayList<String>();
		for (BluetoothDevice device : devices) {
			names.add(device.getName() + "\n" + device.getAddress());
		}
		ListView listView = (ListView) findViewById(R.id.lvPairedDevices);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final BluetoothDevice device = devices.get(position);
				// Connecting and writing block, so they run off the UI thread.
				new Thread(new Runnable() {
					public void run() {
						print(device);
					}
				}).start();
			}
		});
	}

	private void print(BluetoothDevice device) {
		Intent extras = getIntent();
		StringBuilder receipt = new StringBuilder();
		// An absent extra is appended as the text null.
		receipt.append(extras.getStringExtra("storename")).append("\n");
		receipt.append("地址：").append(extras.getStringExtra("storeaddress")).append("\n");
		receipt.append("订单号：").append(extras.getStringExtra("orderno")).append("\n");
		receipt.append("电话：").append(extras.getStringExtra("phone")).append("\n");
		receipt.append("商品：").append(extras.getStringExtra("commoditys")).append("\n");
		receipt.append("数量：").append(extras.getStringExtra("count")).append("\n");
		receipt.append("合计：").append(extras.getStringExtra("total")).append("\n");
		receipt.append("优惠：").append(extras.getStringExtra("preferential")).append("\n");
		receipt.append("时间：").append(extras.getStringExtra("ordertime")).append("\n");
		receipt.append("下载：").append(extras.getStringExtra("downloadUrl")).append("\n\n\n");
		try {
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			OutputStream out = socket.getOutputStream();
			// ESC @ comes first so the printer starts from its default state before the text.
			out.write(new byte[] { 0x1B, 0x40 }); // ESC @ 初始化打印机
			// The text is sent as GBK bytes, so the Chinese labels reach the printer in that
			// encoding.
			out.write(receipt.toString().getBytes("GBK"));
			out.flush();
			out.close();
			socket.close();
			Intent intent = new Intent();
			intent.putExtra("SCAN_RESULT", extras.getStringExtra("orderno"));
			// Set only after a full write; after an IOException the activity still finishes,
			// leaving the default canceled result.
			setResult(1, intent);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// finish is posted back to the UI thread from the worker.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}
}
