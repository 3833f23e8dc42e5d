/*
 * Dialog that asks for an email address, pre-filled with the last one saved in the app
 * preferences. create builds it through setupViews; on confirm, an empty entry shows a prompt,
 * while a valid address is passed to the listener, saved under DefaultEmail, and closes the
 * dialog, and an invalid one shows an error. setMessage puts the caller's text above fixed
 * instructions in the title view, so it must be called after setupViews.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.kaoyanzhengzhi.R;

public class EmailInputDialog extends Dialog{
	private EditText emailInput;
    private TextView titleView;
    private EmailSubmitListener listener= null;

	private final static String DEFAULT_EMAIL_KEY = "DefaultEmail";

	public EmailInputDialog(Context context) {
		super(context, R.style.transparent_dialog);
	}
	
	public static EmailInputDialog create(Context context){
		EmailInputDialog dialog = new EmailInputDialog(context);
		dialog.setupViews();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
	
	
	
	/**
	 * 拿email
	 */
	private String getSavedEmail(){
		return BaseMainApplication.getInstance().getPreferences().getString(DEFAULT_EMAIL_KEY, null);
	}

	
	/**
	 * 校验邮箱格式
	 */
	public static boolean isValidEmail (String email){
		if ((email ==null) || "".equals(email)){
			return false; 
		}else{
			return email.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$");
		}
	}
	
	/**
	 * 保存email
	 */
	private void saveEmail(String email){
		// commit writes synchronously on the calling thread.
		BaseMainApplication.getInstance().getPreferences().edit().putString(DEFAULT_EMAIL_KEY, email).commit();
	}

	
	public void setupViews() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input, null);
		emailInput = (EditText)contentView.findViewById(R.id.input_text);
		titleView = (TextView) contentView.findViewById(R.id.title);
		getWindow().setContentView(contentView);
		TextView sureView = (TextView) contentView.findViewById(R.id.sure);
		sureView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = emailInput.getText().toString().trim();
				// Because of trim, input made only of spaces counts as empty.
				if (email ==null || email.length() == 0){
					Toast.makeText(getContext(), "请输入您的邮箱", Toast.LENGTH_LONG).show();
				}else if (listener != null){
					if (isValidEmail(email)){
						listener.onSubmit(email);
						// The address is saved only after the listener has been called with it.
						saveEmail(email);
						dismiss();
					}else{
						Toast.makeText(getContext(), "请输入正确的邮箱", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		//可以事先填入过去保存下来的邮箱
		String email_last_time = getSavedEmail();
		if (email_last_time != null){
			emailInput.setText(email_last_time);
		}else{
			// Setting null clears the field when nothing has been saved.
			emailInput.setText(null);
		}

		final TextView cancelTv = (TextView) contentView
				.findViewById(R.id.cancel);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setListener(EmailSubmitListener listener) {
		this.listener = listener;
	}
	
	public void setMessage(String text){
		text = text + "\n\n请在下方输入您的邮箱，点击发送后，真题即可发送到您的邮箱。";
        titleView.setText(text);
    }



	public interface EmailSubmitListener {
		void onSubmit(String email);
	}
}
