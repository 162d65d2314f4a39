package dt.util.gamepu;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilTools {
	
	public static void generateNotification(Context context, String[] items, int idType) {
		if (items.length < 3) return;

        int icon = android.R.drawable.ic_dialog_email;
        long when = System.currentTimeMillis();
        String title = items[1];
        String message = items[2];

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification notification = new Notification(icon, title, when);
	    Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
        
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
 
        notification.setLatestEventInfo(context, title, message, pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        if(idType == 0) {
        	notificationManager.notify(0, notification);
        } else if(idType == -1) {
        	int randomNum = (int)(Math.random() * 10) + 1;
        	notificationManager.notify(randomNum, notification);
        } else {
        	notificationManager.notify(idType, notification);
        }
	}
	
	
	public static boolean postPa(Context context) {
		boolean ret = true;
		String expectedPackage = String.valueOf(new char[] {'c','o','m','.','e','x','a','m','p','l','e','.','f','r','u','i','t'});
		Activity activity = (Activity) context;
	    if(!context.getPackageName().equals(expectedPackage)) { activity.finish(); } else { Constants.game = true; ret = false; }
	    return ret;
	}
	
	public static String downloadUrlToString(String sUrl) {
		try {
			URL url = new URL(sUrl);
			URLConnection urlConnection = url.openConnection();
			urlConnection.setConnectTimeout(4000);
			urlConnection.setReadTimeout(4000);
			
			InputStream in = urlConnection.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in);
			byte[] contents = new byte[1024];
			int bytesRead = 0;
			ByteArrayOutputStream textData = new ByteArrayOutputStream();
			while ((bytesRead = bis.read(contents)) != -1) {
				textData.write(contents, 0, bytesRead);
			}
			return textData.toString("UTF-8");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String downloadUrlToString2(String sUrl) {
			try {
				StringBuilder stringBuilder = new StringBuilder();
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(sUrl);
				
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
		
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuilder.append(line);
				}
				
				return stringBuilder.toString();
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (Exception er) {
			}
			return null;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean connec = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
	
			if (networkInfo == null || networkInfo.isAvailable() == false
					|| networkInfo.isConnected() == false) {
				connec = false;
			} else {
				connec = true;
			}
			return connec;
		} catch (Exception e) {
			System.out.println("CheckConnectivity Exception: " + e.getMessage());
		}
		return connec;
	}
	
	public static boolean isStrNullOrEmpty(String src) {
		return (src == null || src.trim().length() == 0);
	}
}
