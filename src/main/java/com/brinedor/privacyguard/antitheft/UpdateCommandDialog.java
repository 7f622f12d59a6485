/*
 * Dialog for editing one command string taken from a list. OK is enabled only when the text is
 * non-empty and matches no other entry in that list. The caller supplies the title, the list and
 * the position being edited through setTitleCommandInfo. It gets the result through the listener's
 * onCommandSet or onCommandCancel, and neither button dismisses the dialog itself. Layout
 * inflation and listener wiring all happen in the constructor.
 */
package com.brinedor.privacyguard.antitheft;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.locker.common.Constants;

public class UpdateCommandDialog extends Dialog {
	private EditText etCommand;
	private String[] strCommands;
	private int index = 0;
	private TextView txtOK, txtCancel, txtTitle;
	private setCommandClickedListener listener;
	private Context mContext;
	public UpdateCommandDialog(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public UpdateCommandDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		initView();
	}
	@SuppressLint("InflateParams")
	private void initView(){
		// Asks for the soft keyboard to be shown when the dialog window takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_update_command_dialog, null);
		addContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initViewLayout(view);
	}
	private void initViewLayout(View view)
	{
		etCommand = (EditText)view.findViewById(R.id.et_command);
		txtOK = (TextView)view.findViewById(R.id.txt_ok);
		txtCancel = (TextView)view.findViewById(R.id.txt_cacel);
		txtTitle = (TextView)view.findViewById(R.id.txt_title);
		// This default text is set before initEtUsed attaches the watcher, so it does not run the
		// duplicate check.
		etCommand.setText(Constants.InitLocateCommand);
		initEtUsed();
		initTxtCancelClicked();
		initTxtOKClicked();
	}
	private void initEtUsed(){
		etCommand.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// Empty text always disables OK and gives it the theme text colour, without
				// consulting the list.
				if("".equals(temp))
				{
					txtOK.setEnabled(false);
					txtOK.setTextColor(mContext.getResources().getColor(R.color.theme_text));
				}
				else
				{
					try {
						// The text is compared against every list entry except the one at index,
						// so leaving an entry unchanged still counts as valid.
						if(isSameCommand(temp, index))
						{
							txtOK.setEnabled(true);
							txtOK.setTextColor(mContext.getResources().getColor(R.color.white));
						}else 
						{
							txtOK.setEnabled(false);
							txtOK.setTextColor(mContext.getResources().getColor(R.color.theme_text));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        });
	}
	private void initTxtOKClicked(){
		txtOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCommandSet(etCommand.getText().toString());
				}
			}
		});
	}
	private void initTxtCancelClicked(){
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCommandCancel();
				}
			}
		});
	}
	/**
	 * A null listener is ignored and the previous one is kept.
	 */
	public void setListener(setCommandClickedListener listener) {
		if(listener != null){
			this.listener = listener;
		}
	}
	public interface setCommandClickedListener{
		public void onCommandSet(String Command);
		public void onCommandCancel();
	}
	public void setTitleCommandInfo(String title, String[] strs, int index) {
		if(title != null){
			txtTitle.setText(title);
		}
		// The list and index are stored before setText, because setText fires the watcher, which
		// reads both.
		strCommands = strs;
		// An out-of-range index keeps the previous index and text, but the list is still replaced.
		if(index >= 0 && index < strs.length)
		{
			this.index = index;
			etCommand.setText(strs[index]);
			// Places the cursor at the end of the inserted text.
			etCommand.setSelection(strs[index].length());
		}
	}
	/**
	 * Returns true when the command equals no entry other than the one at index. For example, with
	 * list {"a","b"} and index 0, "a" gives true and "b" gives false. An index outside the list
	 * compares against every entry.
	 */
	private boolean isSameCommand(String command, int index){
		boolean isSame = true;
		for(int i = 0; i < strCommands.length; i++){
			if(i != index){
				if(command.equals(strCommands[i])){
					isSame = false;
					break;
				}
			}
		}
		return isSame;
	}
}
