/*
 * Form for basic applicant details, where each row opens an editor and the answer is written back
 * into that row's text. The name, company, company phone, ID number and certificate number rows
 * launch SsModifyApplyInfoActivity with an edit type. The city row launches SsCityChoseActivity,
 * and the sex row shows a popup whose choice goes to ApplyInfoEditHandler. Every editor is started
 * with request code 0, so fillEditResult picks the row from the edit type carried back in the
 * result intent. setSexText turns the numeric sex value into the row's text.
 */
package com.melmetec.tchats.ss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

/**
 * @description (基本信息填写)
 * 
 */

public class SsApplyInfoEditActivity extends BaseActivity implements View.OnClickListener{

    protected VNewTitleBar titleBar;
	
	protected TextView nameText;
	
	protected RelativeLayout nameLayout;
	
	protected TextView sexText;
	
	protected RelativeLayout sexLayout;
	
	protected TextView cityText;
	
	protected RelativeLayout cityLayout;
	
	protected TextView companyText;
	
	protected RelativeLayout companyLayout;
	
	protected TextView companyTelText;
	
	protected RelativeLayout companyTelLayout;
	
	protected TextView idNumText;
	
	protected RelativeLayout idNumLayout;
	
	protected TextView certNumText;
	
	protected RelativeLayout certNumLayout;
	
	protected EditText introEdit;
	
	protected Button nextButton;
	
	
	/**
	 * Key names read from the result intent by fillEditResult; a row updates only when the editor
	 * returns its type and new text under these same names.
	 */
	public static final String EXTRA_EDIT_TYPE = "editType";
    public static final String EXTRA_VALUE = "value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_applyinfo_edit);

        Intent intent = getIntent();

        // initViews must run before setListeners, because setListeners attaches click listeners to
        // the layouts that initViews looks up.
        initViews();
        
        setListeners();
    }

    protected void initViews() {
        this.initTitleBar();
        
        nameText = (TextView)findViewById(R.id.yk_apply_name);
        nameLayout = (RelativeLayout)findViewById(R.id.yk_apply_namelay);
        
        sexText = (TextView)findViewById(R.id.yk_apply_sex);
        sexLayout = (RelativeLayout)findViewById(R.id.yk_apply_sexlay);
        
        cityText = (TextView)findViewById(R.id.yk_apply_city);
        cityLayout = (RelativeLayout)findViewById(R.id.yk_apply_citylay);
        
        companyText =  (TextView)findViewById(R.id.yk_apply_company);
        companyLayout = (RelativeLayout)findViewById(R.id.yk_apply_companylay);
        
        companyTelText = (TextView)findViewById(R.id.yk_apply_companytel);
        companyTelLayout = (RelativeLayout)findViewById(R.id.yk_apply_companytellay);
        
        idNumText = (TextView)findViewById(R.id.yk_apply_idnum);
        idNumLayout = (RelativeLayout)findViewById(R.id.yk_apply_idnumlay);
        
        certNumText = (TextView)findViewById(R.id.yk_apply_certificatenum);
        certNumLayout = (RelativeLayout)findViewById(R.id.yk_apply_certificatenumlay);
        
        introEdit = (EditText)findViewById(R.id.yk_apply_personalintro);
        
        nextButton = (Button)findViewById(R.id.yk_next_btn);
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.titleView);
        titleBar.setTitle(getResources().getString(R.string.yk_apply_info));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden(View.GONE);
    }

    private void setTitleListener() {
        titleBar.setOnTitleListener(new ApplyInfoEditDialogListener(this));
    }

    protected void setListeners() {
        setTitleListener();
        
        nameLayout.setOnClickListener(this);
        
        sexLayout.setOnClickListener(this);
        
        cityLayout.setOnClickListener(this);
        
        companyLayout.setOnClickListener(this);
        
        companyTelLayout.setOnClickListener(this);
        
        idNumLayout.setOnClickListener(this);
        
        certNumLayout.setOnClickListener(this);
        
        introEdit.setOnClickListener(this);
        
        nextButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
       switch(v.getId()){
       case R.id.yk_apply_namelay:
    	   // 修改名称
   			startModifyActivity(SsModifyApplyInfoActivity.editTypeName);
    	   break;
    	   
       case R.id.yk_apply_sexlay:
    	   // 修改性别
    	   showSexPicker();
    	   break;
    	   
       case R.id.yk_apply_citylay:
    	   // 修改市区
    	   startActivityForResult(new Intent(this,SsCityChoseActivity.class), 0);
    	   break;
    	   
       case R.id.yk_apply_companylay:
    	   // 修改所在单位
    	   startModifyActivity(SsModifyApplyInfoActivity.editTypeCompany);
    	   break;
    	   
       case R.id.yk_apply_companytellay:
    	   startModifyActivity(SsModifyApplyInfoActivity.editTypeCompanyTel);
    	   break;
    	   
       case R.id.yk_apply_idnumlay:
    	   startModifyActivity(SsModifyApplyInfoActivity.editTypeIdNum);
    	   break;
    	   
       case R.id.yk_apply_certificatenumlay:
    	   startModifyActivity(SsModifyApplyInfoActivity.editTypeCertificateNum);
    	   break;
    	   
       }
    }
    
    /**
     * index is one of SsModifyApplyInfoActivity's edit type constants; it goes out under
     * EXTRA_EDIT_TYPE and is read back from the result.
     */
    private void startModifyActivity(int index){
    	Intent intent = new Intent(this, SsModifyApplyInfoActivity.class);
		intent.putExtra(EXTRA_EDIT_TYPE, index);
		startActivityForResult(intent, 0);
    }

    private void showSexPicker(){
    	ApplyInfoEditHandler handler = new ApplyInfoEditHandler(this);
		// The popup is anchored to the sex row, and the chosen value reaches this activity through
		// the handler, which is built around it.
		PopupManager.getInstance().showSexPopup(this, sexLayout, handler);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the field keeps its old text.
        // The city picker answers with its own code.
        if (data != null && (resultCode == Activity.RESULT_OK || resultCode == SsCityChoseActivity.RESULT_CODE_CITY)) {
            fillEditResult(data);
        }
    }

    private void fillEditResult(Intent data) {
        if (data != null) {
            // A result without a type gives -1, which then goes to the switch. value is null when
            // no text came back, and setTextSafe turns that into an empty row.
            int editType = data.getIntExtra(EXTRA_EDIT_TYPE, -1);
            String value = data.getStringExtra(EXTRA_VALUE);
            logd("[fillEditeResult] -- editType : " + editType + ", value : " + value);
            switch (editType) {
               case SsModifyApplyInfoActivity.editTypeName:
            	   setTextSafe(nameText, value);
            	   break;
               case SsModifyApplyInfoActivity.editTypeCompany:
            	   setTextSafe(companyText, value);
            	   break;
               case SsModifyApplyInfoActivity.editTypeCompanyTel:
            	   setTextSafe(companyTelText, value);
            	   break;
               case SsModifyApplyInfoActivity.editTypeIdNum:
            	   setTextSafe(idNumText, value);
            	   break;
               case SsModifyApplyInfoActivity.editTypeCertificateNum:
            	   setTextSafe(certNumText, value);
            	   break;
               // City results use the literal 8; a switch cannot hold two equal labels, so none of
               // the edit type constants above can also be 8.
               case 8:
            	   setTextSafe(cityText, value);
            	   break;
            }
           
        }
    }
    
    /**
     * Turns null or empty content into an empty string and skips a null view, so a result without
     * a value clears its row and does not fail. For example, null content with nameText present
     * sets nameText to "".
     */
    protected void setTextSafe(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (textView != null) {
            textView.setText(content);
        }
    }
    
    /**
     * 0 shows the woman string, 1 shows the man string, and any other value, such as -1, clears
     * the row.
     */
    final void setSexText(int sex){
    	if(sex == 0){
    		sexText.setText(getString(R.string.woman));
    	}else if (sex == 1){
    		sexText.setText(getString(R.string.man));
    	}else{
    		sexText.setText("");
    	}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
