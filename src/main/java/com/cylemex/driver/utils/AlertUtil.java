/*
 * Builds a message dialog from the dialog_alert layout with a given title and message, sets two
 * bundled fonts on it, and shows it; its OK button only closes it.
 */
package com.cylemex.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylemex.driver.R;

public class AlertUtil {
	public static void showAlert(final Context context, String title, String sms) {
		// Any failure while building the dialog, such as a font asset that cannot load, is caught
		// and printed, so the caller gets no dialog and no exception.
		try {
			final Dialog dialog= new Dialog(context);
			// Must run before setContentView, because window features cannot be requested once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_alert);
			final TextView txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
			final TextView txtcontent = (TextView) dialog.findViewById(R.id.tvMessage);

			final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);


			txtTitle.setText(title);
			txtcontent.setText(sms);
			btnOk.setText(context.getResources().getString(R.string.ok));

			Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_regular.otf");
			Typeface face_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/myriad_pro_semibold.otf");
			
			txtTitle.setTypeface(face_semibold);
			txtcontent.setTypeface(face);
			btnOk.setTypeface(face_semibold);


			btnOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();


		}
	}


}
