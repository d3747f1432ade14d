/*
 * Edits one line of text passed in by intent and returns the trimmed text as the activity result.
 * applyEditType reads the editType and src_data extras and picks the title, hint, input type and
 * length filter for that type. submitResult rejects empty text, and for the real-name type text
 * that is not pure Chinese or pure English. It then returns editType and value, adding
 * real_modified=false when nothing changed. setListeners attaches the title bar, text watcher and
 * clear-button listeners.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.util.RegexChecker;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.view.VNewTitleBar;
import com.galretro.yunkangservice.R;

public class SsModifyInfoActivity extends BaseActivity {
	
	private VNewTitleBar titleBar;
	
	public static final int TYPE_NAME = 0;
	public static final int TYPE_REMARK = 1;
	public static final int TYPE_SIGNATURE = 3;
	public static final int TYPE_PHONE = 4;
	public static final int TYPE_REAL_NAME = 5;
	public static final String EXTRA_SRC_DATA = "src_data";
	public static final String EXTRA_REAL_MODIFIED = "real_modified";
	
	private TextView hintText;
	EditText editText;
	ImageView clearImage;
	private String originalValue = "";
	/**
	 * Stays -1 when the extra is missing; that falls to the last branch, which limits text to 30
	 * chars without inputFilter.
	 */
	private int editType = -1;
	
	/**
	 * One shared filter, combined with a length limit in the name, real-name, remark and signature
	 * branches.
	 */
	InputFilter inputFilter = new InputTextFilter(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nomal_singleedit);
		initViews();
		setListeners();

		// Runs after initViews, which assigns the titleBar and editText used here.
		applyEditType();
	}

	protected void applyEditType() {

		Intent intent = getIntent();
		if (intent != null) {
			editType = intent.getIntExtra("editType", -1);
			// May be null; TextUtils.isEmpty treats null as empty, so the field is then left
			// blank.
			originalValue = intent.getStringExtra(EXTRA_SRC_DATA);
		}
		
		if (!TextUtils.isEmpty(originalValue)) {
			editText.setText(originalValue);
		}
		if (editType == TYPE_NAME) {
			titleBar.setTitle("编辑名字");
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setHint(R.string.hint_yk_name);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10), inputFilter });	
		} else if (editType == TYPE_REAL_NAME) {
			titleBar.setTitle("编辑名字");
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setHint(R.string.hint_yk_name_number);
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), inputFilter });	
		} else if (editType == TYPE_REMARK) {
			titleBar.setTitle(getResources().getString(R.string.yk_remarksmg));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30), inputFilter });	
			editText.setHint(R.string.yk_setremarks);
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if(editType == TYPE_SIGNATURE) {
			titleBar.setTitle(getResources().getString(R.string.yk_signature));
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50), inputFilter });	
			editText.setHint(getString(R.string.yk_signature) + "(50字以内，不包含表情！)");
		} else if(editType == TYPE_PHONE) {
			titleBar.setTitle("设置手机号");
			editText.setHint("输入电话号码");
		} else {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30)});
		}
		// Puts the cursor after any prefilled text.
		editText.setSelection(editText.getText().length());
	}

	protected void initViews(){
		titleBar = (VNewTitleBar) findViewById(R.id.titleView);
		titleBar.setCenterViewHidden();
		titleBar.setRightText(getResources().getString(R.string.paysuccessed));
		titleBar.setRightTextColor(getResources().getColor(R.color.white));
		editText = (EditText) findViewById(R.id.edit_text);
		clearImage = (ImageView) findViewById(R.id.del_image);
		hintText  = (TextView) findViewById(R.id.hint);
	}
	
	final void submitResult(){
		//关闭输入法
		closeInputMethod(this);
		// Trimmed, so text of only spaces is refused as empty.
		String text = editText.getText().toString().trim();
		if (TextUtils.isEmpty(text)){
			ToastUtils.show(this, getResources().getString(R.string.nicknamenotnull), Toast.LENGTH_SHORT);
			return;
		}
		if (editType == TYPE_REAL_NAME && !RegexChecker.isChineseOrEnglishName(text)){
			ToastUtils.show(this, "真实姓名为纯中文或纯英文", Toast.LENGTH_SHORT);
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("editType", editType);
		
		intent.putExtra("value", text);
		// The flag is added only when unchanged; e.g. original "Tom" and input " Tom " trim to
		// "Tom", giving false. A null original never matches.
		if (text.equals(originalValue)){
			intent.putExtra(EXTRA_REAL_MODIFIED, false);
		}
		setResult(RESULT_OK, intent);
		
		// Closes the screen through ActivityStack rather than calling finish().
		ActivityStack.getInstance().finishCurrentActivity();
	}
	
	protected void setListeners(){
		titleBar.setOnTitleListener(new ModifyInfoDialogListener(this));
		editText.addTextChangedListener(new ClearButtonTextWatcher(this));
		clearImage.setOnClickListener(new ClearTextClickListener(this));

	}
}
