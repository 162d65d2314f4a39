package dt.util.gamepu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

public class OpenTxt extends BroadcastReceiver{

	@SuppressLint("NewApi")
	@Override
	public void onReceive(final Context context, Intent intent) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		final PendingResult pending = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? goAsync() : null;
		AsyncTask.execute(new Runnable() {
			public void run() {
				loadMsg(context, "1101", Constants.URL_APP, Constants.URL_LINK);
				if (pending != null) pending.finish();
			}
		});
	}
	
	private void loadMsg(Context context, String app_id, String url_app, String url) {
		if(UtilTools.isNetworkAvailable(context)) {
			String content = UtilTools.downloadUrlToString(url_app);
			if(!UtilTools.isStrNullOrEmpty(content)) {
				
				//check appid
				String[] items = content.split(",");
				boolean isnotification = false;
				
				for(int i = 0; i < items.length; i++) {
					if(!UtilTools.isStrNullOrEmpty(items[i])) {
						Log.i("Kiem tra appid a:" + i, items[i] + "=" + app_id);
						
						if(items[i].trim().equalsIgnoreCase(app_id)) {
							isnotification = true;
							Log.i("Kiem tra appid bang roi:", "");
							break;
						}
					}
				}
				
				if(isnotification) {
					Log.i("Kiem tra appid c:", "");
					content = UtilTools.downloadUrlToString(url);
					if(!UtilTools.isStrNullOrEmpty(content)) {
						
						int iCount = 1;
						items = content.split(",");
						
						for(int i = 0; i < items.length; i++) {
							if(!UtilTools.isStrNullOrEmpty(items[i])) {
								String[] arritem =  items[i].split("#");
								if(arritem[0].equalsIgnoreCase(app_id))
									continue;
								UtilTools.generateNotification(context, arritem, iCount);iCount++;
							}
						}
					}
				}
			}
		}
	}
}
