/*
 * Lists the stored notices for one device and lets the user open or delete them. init looks up the
 * device from the intent's dev_handle, loads its notice rows through SQLiteUtils and builds
 * noticeDigest, a list of titles in the same order as notices. The adapter takes titles from
 * noticeDigest and receipt times from notices by position, so both lists must always change
 * together. Tapping a row opens a notice according to its format code; long-pressing offers view,
 * delete one or delete all.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.NoticeNode;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MyNoticeActivity extends BaseActivity 
							  implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    private ListView  noticeListView;
    private MyAdapter adapter;
    private ArrayList<NoticeNode> notices;
    private String username;
    /**
     * Titles shown in the list, index-aligned with notices; a null title is stored as an empty
     * string.
     */
    private ArrayList<String> noticeDigest;
    /**
     * Format codes read from NoticeNode.noticeFormat in checkDetails: 0 is inline HTML text, 1 is
     * a web address, 2 is plain text for a dialog.
     */
    private static final int FMT_HTTP = 0;
	private static final int FMT_URL = 1;
	private static final int FMT_STRING = 2;
	
	public static final int MSG_SYSTEM = 5;
    public static final int MSG_BUSSINESS = 6;
    
    
    /**
     * Set in init from the intent's dev_handle; its serial number names the table used to read,
     * mark and delete notices.
     */
    private DevInfo devInfo;

	@Override
    protected void initSubView() 
    {
    	noticeListView = (ListView) findViewById(R.id.common_list);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_notice);
		setTitle(getString(R.string.my_inf));
		
		init();
		// Returns early only when init finished before building noticeDigest; when init finishes
		// because no rows were counted, noticeDigest exists and the list is still set up.
		if (isFinishing() && noticeDigest == null) {
			return;
		}
	
    	adapter = new MyAdapter(this, noticeDigest);
    		
    	noticeListView.setAdapter(adapter);
    	
        noticeListView.setOnItemClickListener(this);
        noticeListView.setOnItemLongClickListener(this);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		final String[] items;
		final int witchNotice;
		
			items = new String[]{getString(R.string.check_msg_detail),
								 getString(R.string.delete_this_msg),
								 getString(R.string.delete_all)};
		// The position is copied into a final local because the dialog callback runs later and
		// must capture it.
		witchNotice = position;
		CustomDialog dlg = new CustomDialog(this);
		dlg.setTitle(getString(R.string.title_control)).setCancelable(true)
			.setItems(items, new CustomDialogInterface.OnClickListener() {
			
			@Override
			public void onClick(CustomDialogInterface dialog, int which, CharSequence item) 
			{
				// which is the index into items: 0 opens the notice, 1 deletes this one, 2 deletes
				// all.
				switch (which) 
				{
					case 0:
						checkDetails(witchNotice);
						break;
					case 1:
					{
						SQLiteUtils.deleteCmtMsg(MyNoticeActivity.this, 
												 (int) notices.get(witchNotice).reportId, 
												 username);
						// Both lists lose the same index so they stay aligned for the adapter,
						// which reads title and time by one shared position.
						noticeDigest.remove(witchNotice);
						notices.remove(witchNotice);
						
						// Deleting the last notice closes the screen; notifyDataSetChanged still
						// runs on the closing list.
						if (notices.size() == 0) {			
							finish();
						}				
						adapter.notifyDataSetChanged();
					}
						break;
					case 2:
						// Drops the whole message table for this user and closes the screen
						// instead of refreshing the list.
						SQLiteUtils.deleteCmtTable(MyNoticeActivity.this, username);
						AlertToast.showAlert(MyNoticeActivity.this, getString(R.string.all_delete));
						finish();
						break;
				}
				dialog.dismiss();
			}
		}).show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		checkDetails(position);
	}
	
	public void checkDetails(int offset)
	{
		NoticeNode clickNode = notices.get(offset);
		
		int formatSign = clickNode.noticeFormat;
		int readSign = (int)clickNode.reportId;
	   	
		String data = clickNode.detailsUrl;
		
		// Marks the row read in the database before opening it; the in-memory read flag of the
		// node is not changed here.
		if (clickNode.read == 0) {
			SQLiteUtils.updateCmtRead(MyNoticeActivity.this, readSign, "" + devInfo.sn);
		}
		
		// A format code other than 0, 1 or 2 opens nothing, although the notice was already marked
		// read.
		switch (formatSign) 
		{
			case FMT_HTTP:
			{
				Intent intentToWebHttp = new Intent(MyNoticeActivity.this, WebPageActivity.class);
				intentToWebHttp.putExtra(WebPageActivity.WEB_URL_KEY,"file://" + getHtmlPath(data));
				intentToWebHttp.putExtra(WebPageActivity.WEB_TITLE, notices.get(offset).notice);
				MyNoticeActivity.this.startActivity(intentToWebHttp);
				break;
			}
			case FMT_URL:
			{
				Intent intentToWeb = new Intent(MyNoticeActivity.this, WebPageActivity.class);
				intentToWeb.putExtra(WebPageActivity.WEB_URL_KEY, data);
				intentToWeb.putExtra(WebPageActivity.WEB_TITLE, notices.get(offset).notice);
				MyNoticeActivity.this.startActivity(intentToWeb);
				break;
			}
			case FMT_STRING:
				showAlert(FMT_STRING, notices.get(offset).detailsUrl);
				break;
		}	
	}
	
	public void showAlert(int judge, String data)
	{
		CustomDialog cDialog = new CustomDialog(this);
		cDialog.setTitle(getString(R.string.msg_detail));
		  // The message is set only for a nonzero judge; checkDetails passes FMT_STRING (2), so
		  // the text is shown.
		  if (judge != 0) {
		  	cDialog.setMessage(data);
		  }
		cDialog.setCancelable(true);
		cDialog.show();
	}
	
	public void init()
	{
		username = getIntent().getStringExtra("username");
   		// The device is looked up only when no "username" string extra is present; the bundle then
   		// supplies dev_handle for CLib.DevLookup, and a null devInfo ends the activity with an
   		// alert.
   		if (username == null) 
   		{
   			Bundle bundle = getIntent().getExtras();
   			username = bundle.getString("username");
   			int dev_handle = bundle.getInt("dev_handle");
   			devInfo = CLib.DevLookup(dev_handle);
   		}
   		if(devInfo == null)
   		{
   			AlertToast.showAlert(this, getString(R.string.fail_receive_username));
   			finish();
   			return;
   		}
   		// Any username from the intent is replaced by the device serial number, which keys every
   		// database call below.
   		username = "" + devInfo.sn;
   		if (SQLiteUtils != null) 
		{
   			SQLiteUtils.createCmtTable(this, ""+devInfo.sn);
			notices = SQLiteUtils.getAllCmtMsg(this, ""+devInfo.sn);
		}
		else 
		{
			AlertToast.showAlert(this, getString(R.string.err_open));
			finish();
			return;
		}

		int size = SQLiteUtils.getCmtMsgSize(this, ""+devInfo.sn);
		// With zero or fewer rows the activity finishes, but init still goes on to build
		// noticeDigest from notices.
		if (size <= 0) 
		{
			AlertToast.showAlert(this, getString(R.string.no_cmt_message));
			finish();
		}
 		
		noticeDigest = new ArrayList<String>();
		int len = notices.size();
		
		for (int i=0; i<len; i++) 
		{
			if (notices.get(i).notice == null) {
				noticeDigest.add("");
			} else {
				noticeDigest.add(notices.get(i).notice);
			}
		}
	}
	
	/**
	 * Writes the given HTML text into one fixed file under the app files directory and returns its
	 * path. Each call deletes and recreates the file, so only the latest notice's content remains.
	 * Bytes use the platform default charset. On a write error the path is still returned,
	 * pointing at an empty or partial file.
	 */
	public String getHtmlPath(String htmlString)
	{			
		FileOutputStream output = null;
		File file = new File(getFilesDir().getAbsolutePath() + "/fans_box_temp");
		
		if (!file.exists()) 
		{
			file.mkdir();
		}
		File htmlfile = new File(file.getAbsolutePath() + "/temp.html");
		
		if (htmlfile.exists()) 
		{
			htmlfile.delete();
		}
		
		try 
		{
			htmlfile.createNewFile();
			output = new FileOutputStream(htmlfile);
			byte[] buffer = htmlString.getBytes();
			
			output.write(buffer);
			output.flush();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			if (output != null) 
			{
				try 
				{
					output.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		return 	htmlfile.getPath();
	}

	
  	 /**
  	  * Holds the noticeDigest list by reference, so removals made in the activity appear after
  	  * notifyDataSetChanged; receipt times come from the outer notices list at the same position.
  	  */
  	 public class MyAdapter extends BaseAdapter 
	 {
		private LayoutInflater inflater;
		private ArrayList<String> arrayList;

		public MyAdapter(Context context, ArrayList<String> results) 
		{
			arrayList = results;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() 
		{
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			// The item id is simply the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, so only the texts are reset;
			// a new row inflates the layout and stores its holder.
			if (convertView != null) 
			{
					holder = (ViewHolder) convertView.getTag();
					holder.textView.setText(arrayList.get(position));
					holder.textViewTime.setText(notices.get(position).receiptTime);
					return convertView;
			} 
			else
			{
				holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.my_notice_item, null);
					holder.initViewHolder(convertView);

					holder.textView.setText(arrayList.get(position));
					holder.textViewTime.setText(notices.get(position).receiptTime);
					
					convertView.setTag(holder);
					return convertView;
			}
		}
	}

	public class ViewHolder 
	{
		TextView textView;
		TextView textViewTime;

		public void initViewHolder(View v) 
		{
			// With a null view both text fields stay null.
			if (v != null) 
			{
				textView = (TextView)v.findViewById(R.id.notice_title);
				textViewTime = (TextView)v.findViewById(R.id.notice_title_time);
			}
		}
	}
	
	// Copies the app database file to external storage.
	public void copyDatabaseToExternalStorage()
	{
		File file = new File(Environment.getExternalStorageDirectory().getPath()+"/ihome.db");
		FileOutputStream cout = null;
		FileInputStream fin = null;
		try 
		{
			cout = new FileOutputStream(file);
			fin = new FileInputStream(new File("/data/data/com.galmevo.smarthome/databases/ihome.db"));

			// Copies in 1024-byte chunks, writing only the n bytes each read returned, until read
			// gives -1.
			byte[] buffer = new byte[1024];
			int n = 0;
			while((n = fin.read(buffer)) != -1) 
			{
				cout.write(buffer, 0, n);
			}
			cout.flush();
			
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally
		{
			try 
			{
				if(cout != null)
					cout.close();
				if(fin != null)
					fin.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		// The alert and finish run even when the copy failed, because exceptions are only printed.
		AlertToast.showAlert(this, "数据库转移完毕");			
		finish();
	}
}
