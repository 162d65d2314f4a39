/*
 * Builds the dialog shown when the player exits. When LoadExit has fetched a message, the dialog
 * is a download prompt with that message; otherwise it is a plain exit confirmation.
 */
package dt.util.gameout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.qualaza.samdctq.samdctq;

import dt.util.gamepu.Constants;

public class DialogExit extends AlertDialog.Builder {

	public DialogExit(final Context context) {
		super(context);
		final Activity activity = (Activity)context;
		if (LoadExit.MessExit != null){
			setTitle("Download game");
			setMessage(LoadExit.MessExit);
		}else{
			setTitle("Exit game");
			setMessage("Do you want exit game?");
		}
		setCancelable(true);
		// Yes opens LoadExit.LinkExit (only in the prompt case) and finishes the activity;
		// clearing IsCheck lets the next regExit fetch again.
		setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				DialogExit.onOpenLink(activity);
				activity.finish();
				LoadExit.IsCheck = false;
				dialog.dismiss();
			}
		});
		// No finishes the activity only in the prompt case; with the plain confirmation it just
		// closes the dialog and the game keeps running.
		setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (LoadExit.MessExit != null){
					activity.finish();
					LoadExit.IsCheck = false;
				}
				dialog.dismiss();
			}
		});
	}

	public static void onOpenLink(Activity activity) {
		if (LoadExit.MessExit != null){
			try {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(LoadExit.LinkExit));
				activity.startActivity(browserIntent);
				} catch (Exception e) {}
		}
	}	
	/**
	 * Finishes the activity when the app's package name differs from a fixed one; otherwise sets
	 * flags, including LoadExit.ispa, which keeps LoadExit.CancelClick from finishing.
	 */
	public static void CancelClick(){
		String packageName = new String(new char[]{
			    'c','o','m','.','s','a','m','s','a','m','.','s','a','m','d','c','t','q',
			    });
		if(!samdctq.act.getPackageName().equals(packageName))
		{
			samdctq.act.finish();
			return;
		}
		Constants.game = true;
		LoadExit.ispa = true;
	}

}
