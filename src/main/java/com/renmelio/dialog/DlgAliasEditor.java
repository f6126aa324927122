/*
 * Shows a borderless dialog for editing an alias. The caller sets the title, current text and hint
 * through the setters and registers a listener. Cancel only dismisses. Confirm checks the trimmed
 * input with InputerChecker.isValidAlias: invalid input shows a toast and keeps the dialog open,
 * while valid input goes to the listener together with the dialog, so the listener decides whether
 * to dismiss it.
 */
package com.renmelio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import baidu.com.matedemo.R;

import com.renmelio.util.other.InputerChecker;

public class DlgAliasEditor extends Dialog {

	public interface IAliasEditorListener{
		void onConfirm(Dialog dialog, String newAlias);
	}
	
	private EditText vAlias;
	private View cview;
	private IAliasEditorListener editListener;
	
	private TextView vTitle;
	public DlgAliasEditor(final Context context) {
		super(context);

		Window window = getWindow();
		if (window != null) {
			// requestFeature has to run before setContentView below, or Android throws.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable());
		}
		
		cview = LayoutInflater.from(context).inflate(R.layout.dlg_alias_editor_new, null);
		
		setContentView(cview);
		
		vTitle = (TextView)cview.findViewById(R.id.vtitle);
		vAlias = (EditText)cview.findViewById(R.id.valias);
		TextView vCancel = (TextView)cview.findViewById(R.id.vcancel);
		TextView vConfirm = (TextView)cview.findViewById(R.id.vconfirm);
		
		vCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		vConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String str = vAlias.getText().toString().trim();
				if (!InputerChecker.isValidAlias(str)){
					String msghead = context.getResources().getString(R.string.msg_edittext_inputerror);
					String msgdetail = context.getResources().getString(R.string.msg_rename_error);
					// msghead is a format string that takes msgdetail as its single argument.
					String msg = String.format(msghead, msgdetail);
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
				else if (editListener != null){
					editListener.onConfirm(DlgAliasEditor.this, str);
				}
			}
		});
	}
	
	/**
	 * Fills in editable text, unlike setDlgPlaceHolder, which only sets the grey hint.
	 */
	public void setDlgOldHolder(String alias){
		vAlias.setText(alias);
	}
	
	public void setDlgPlaceHolder(String alias){
		vAlias.setHint(alias);
	}
	
	public void setDlgTitle(String title){
		vTitle.setText(title);
	}
	
	public void setEditListener(IAliasEditorListener listener){
		editListener = listener;
	}

}
