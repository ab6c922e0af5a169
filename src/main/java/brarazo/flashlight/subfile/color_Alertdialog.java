/*
 * Shows a message in a styled dialog whose only button closes it. showAlertdialog stores the text
 * and then calls show(). The first show runs onCreate, which builds the views from the layout and
 * puts the stored text into the message view. Clicks are routed to this class, and only the OK
 * button dismisses the dialog.
 */
package brarazo.flashlight.subfile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import brarazo.flashlight.R;

public class color_Alertdialog extends Dialog implements OnClickListener
{
	private Button ok_Button;
	private String text_Message;
	
	public color_Alertdialog(Context context)
	{
		super(context);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_alertdialog);
		
		// Replaces the default window background with the app's drawable, so the dialog takes its
		// shape and colour from that resource.
		getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.alertdialog_background));
		
		setTitle(R.string.alert_dialog_title);
		TextView message = (TextView) findViewById(R.id.message);
		message.setText(text_Message);
		message.setTextColor(getContext().getResources().getColor(R.color.black));
		
		ok_Button = (Button) findViewById(R.id.ok_button);
		ok_Button.setOnClickListener(this);
		
		// getIdentifier returns 0 when the platform has no view with that name, and then the
		// divider step is skipped.
		int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		if (dividerId != 0)
		{
	        View divider = findViewById(dividerId);
	        // The id can exist while this dialog's layout has no view with it, so the null check
	        // is still needed.
	        if (divider != null)
	        {
	        	divider.setBackgroundColor(getContext().getResources().getColor(R.color.white));
	        }
	    }
		TextView title = (TextView) findViewById(android.R.id.title);
		title.setTextColor(getContext().getResources().getColor(R.color.black));
		title.setGravity(Gravity.CENTER);
	}
	
	@Override
	public void onClick(View v)
	{
		// The same listener could be attached to other views, so the click is checked against the
		// OK button before dismissing.
		if (v == ok_Button)
		{
			dismiss();
		}
	}

	/**
	 * The text is stored before show() because onCreate reads it. onCreate runs only on the first
	 * show, so the message view is set again after each show.
	 */
	public void showAlertdialog(String message)
	{
		text_Message = message;
		show();
		((TextView) findViewById(R.id.message)).setText(text_Message);
	}
}
