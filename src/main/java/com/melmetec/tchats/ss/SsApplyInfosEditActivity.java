/*
 * Form for the hospital application step, with rows for name, city, zcText, hospital and
 * department phone, each filled through another screen and read back in onActivityResult.
 * fillEditResult uses the result code to pick up hidden values: hospitalId for code 100, and
 * province and city for the city picker's code. It uses the returned edit type to choose which row
 * gets the text. The next button checks that all five rows are filled, that hospitalId is set, and
 * that the name passes RegexChecker and the phone passes EncryptUtils, then opens
 * SsApplyPhotoInfoEditActivity with those values. The screen finishes itself when the broadcast
 * action registered in onCreate arrives.
 */
package com.melmetec.tchats.ss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.EncryptUtils;
import com.melmetec.tchat.util.RegexChecker;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.SsModifyInfoActivity;
import com.galretro.yunkangservice.R;

public class SsApplyInfosEditActivity extends BaseActivity implements View.OnClickListener{

    protected VNewTitleBar titleBar;
	
	protected TextView nameText;
	
	protected RelativeLayout nameLayout;

	protected TextView cityText;
	
	protected RelativeLayout cityLayout;

	private TextView zcText;

	private RelativeLayout zcLayout;
	
	protected TextView hospitalText;

	protected RelativeLayout hospitalLayout;

	protected TextView classTelText;
	
	protected RelativeLayout classTelLayout;
	
	protected Button nextButton;

	/**
	 * Set only from a result that comes back with code 100; the next button moves on only while
	 * this is non-empty.
	 */
	private String hospitalId;

	private String city;

	/**
	 * province and city come back together from the city picker and are passed on to the hospital
	 * picker, so both stay null until a city result with that code arrives.
	 */
	private String province;

	
	public static final String EXTRA_EDIT_TYPE = "editType";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_PROVINCE = "province";
    public static final String EXTRA_CITY = "city";

    /**
     * Request code for SsModifyInfoActivity; fillEditResult compares the result code, not the
     * request code, with this value.
     */
    public static final int REQUEST_CODE_MODIFY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_hospital_apply_info);

        Intent intent = getIntent();

        initViews();
        
        setListeners();
        // The same action string that handleBroadcastReceiver checks before it finishes the
        // activity.
        addReceiveAction("com.melmetec.tchats.ss.authesuccessactivity.broadCast");
    }

    protected void initViews() {
        this.initTitleBar();
        
        nameText = (TextView)findViewById(R.id.ss_yk_nicknamel);
        nameLayout = (RelativeLayout)findViewById(R.id.yk_apply_namelay);
        
        cityText = (TextView)findViewById(R.id.yk_apply_city);
        cityLayout = (RelativeLayout)findViewById(R.id.yk_apply_citylay);
        
        hospitalText =  (TextView)findViewById(R.id.yk_apply_hospital);
        hospitalLayout = (RelativeLayout)findViewById(R.id.yk_apply_hospitallay);

        zcText =  (TextView)findViewById(R.id.yk_apply_zc);
        zcLayout = (RelativeLayout)findViewById(R.id.yk_apply_zclay);
        
        classTelText = (TextView)findViewById(R.id.yk_apply_classtel);
        classTelLayout = (RelativeLayout)findViewById(R.id.yk_apply_classtellay);
        
        nextButton = (Button)findViewById(R.id.yk_next_btn);
    }

    protected void initTitleBar() {
        titleBar = (VNewTitleBar) findViewById(R.id.titleView);
        titleBar.setTitle(getResources().getString(R.string.yk_apply_hospital_info));
        titleBar.setCenterViewHidden();
        titleBar.setRightHidden(View.GONE);
    }

    private void setTitleListener() {
        titleBar.setOnTitleListener(new ApplyInfosBackListener(this));
    }

    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
        super.handleBroadcastReceiver(context, intent);
        if(context == null || intent == null){
			return;
		}
		if("com.melmetec.tchats.ss.authesuccessactivity.broadCast".equals(intent.getAction())){
			// Closes this form when the registered broadcast arrives.
			finish();
		}
    }

    protected void setListeners() {
        setTitleListener();
        
        nameLayout.setOnClickListener(this);
        
        cityLayout.setOnClickListener(this);

        hospitalLayout.setOnClickListener(this);

        zcLayout.setOnClickListener(this);
        
        classTelLayout.setOnClickListener(this);
        
        nextButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
       switch(v.getId()){
       case R.id.yk_apply_namelay:
    	   // 修改名字
    	   String name = nameText.getText().toString();
    	   // The current text goes out as src_data, so the editor starts from what is already
    	   // shown.
    	   startModifyActivity(SsModifyInfoActivity.TYPE_NAME, name);
    	   break;
    	   
       case R.id.yk_apply_citylay:
    	// 修改市区
    		Intent intentcity = new Intent(this, SsCityChoseActivity.class);
    		startActivityForResult(intentcity, 0);
    	   break;

    		
       case R.id.yk_apply_zclay:
		   Intent intent1 = new Intent(this, SsZcChoseActivity.class);
    	   startActivityForResult(intent1, 0);
    	   break;
    		
       case R.id.yk_apply_hospitallay:
    		// The hospital picker needs a city first. The check reads the city row's text, while
    		// the extras sent are the province and city fields set by the last city result.
    		if(TextUtils.isEmpty(cityText.getText().toString())){
    			showCanceableLoadingDlg("请先选择城市");
    			break;
    		}
    		Intent inten = new Intent(this, SsHospitalChoseActivity.class);
    		inten.putExtra(EXTRA_PROVINCE, province);
    		inten.putExtra(EXTRA_CITY, city);
    	    startActivityForResult(inten, 0);
    	   break;
    	   
       case R.id.yk_next_btn:
    	   // If any of the five rows is empty, the tap stops here with a message.
    	   if(TextUtils.isEmpty(nameText.getText().toString())||
    			   TextUtils.isEmpty(cityText.getText().toString())||
    			   TextUtils.isEmpty(zcText.getText().toString())||
    			   TextUtils.isEmpty(hospitalText.getText().toString())||
    			   TextUtils.isEmpty(classTelText.getText().toString())){
    		   showCanceableLoadingDlg("请填写完基本信息");
    		   break;
    	   }
    	   // When hospitalId is empty, or when the phone check fails, the tap ends with no message
    	   // and no new screen.
    	   if(!TextUtils.isEmpty(hospitalId)){
    		   if(!RegexChecker.isChineseOrEnglishName(nameText.getText().toString())){
    			   showCanceableLoadingDlg("姓名请输入纯英文或中文格式");
    			   break;
    		   }
    		   // The five values go out as strings under fixed keys, with hospitalId sent in place
    		   // of the hospital's display name.
    		   if(EncryptUtils.getInstance().checkPhone(classTelText.getText().toString())){
    			   Intent intent = new Intent(this, SsApplyPhotoInfoEditActivity.class);
    			   intent.putExtra("ykApplyName", nameText.getText().toString());
    			   intent.putExtra("ykApplyCity", cityText.getText().toString());
    			   intent.putExtra("ykApplyZC", zcText.getText().toString());
    			   intent.putExtra("hospitalId", hospitalId);
    			   Log.d("test", hospitalId+"......");
    			   intent.putExtra("ykApplyClassTel", classTelText.getText().toString());
    			   startActivity(intent);
    		   }
    	   }
    	   break;
    	   
       case R.id.yk_apply_classtellay:
    	   String classtel = classTelText.getText().toString();
    	   startModifyActivity(SsModifyInfoActivity.TYPE_PHONE, classtel);
    	   break;
    	   
       }
    }
    
    /**
     * Every editor started by this helper uses REQUEST_CODE_MODIFY; the returned edit type later
     * decides which row changes.
     */
    private void startModifyActivity(int editType, String src_data){
    	Intent intent = new Intent(this, SsModifyInfoActivity.class);
		intent.putExtra(EXTRA_EDIT_TYPE, editType);
		intent.putExtra("src_data", src_data);
		startActivityForResult(intent, REQUEST_CODE_MODIFY);
    }

    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is processed, whatever its result code, including
        // RESULT_CANCELED.
        if (data != null) {
            fillEditResult(data, resultCode);
        }
    }

    private void fillEditResult(Intent data, int code) {
        if (data != null) {
            int editType = data.getIntExtra(EXTRA_EDIT_TYPE, -1);
            String value = data.getStringExtra(EXTRA_VALUE);
            // code is the result code. If a code-100 result has no hospitalId extra,
            // getStringExtra gives null and the stored id is cleared.
            if(code == REQUEST_CODE_MODIFY){
            	hospitalId = data.getStringExtra("hospitalId");
            }else if(code == SsCityChoseActivity.RESULT_CODE_CITY){
            	province = data.getStringExtra(EXTRA_PROVINCE);
            	city = data.getStringExtra(EXTRA_CITY);
            }
            logd("[fillEditeResult] -- editType : " + editType + ", value : " + value);
            switch (editType) {
               case SsModifyInfoActivity.TYPE_NAME:
            	   setTextSafe(nameText, value);
            	   break;
               // A new city also empties the hospital row, so the empty-row check blocks the next
               // button until a hospital is chosen again.
               case 8:
            	   setTextSafe(cityText, value);
            	   setTextSafe(hospitalText, "");
            	   break;
               // 7 fills the hospital row and 10 fills zcText; both literals must differ from
               // TYPE_NAME and TYPE_PHONE for the switch to compile.
               case 7:
            	   setTextSafe(hospitalText, value);
            	   break;
               case 10:
            	   setTextSafe(zcText, value);
            	   break;
               case SsModifyInfoActivity.TYPE_PHONE:
            	   setTextSafe(classTelText, value);
            	   break;
            }
           
        }
    }
    
    /**
     * Null or empty content becomes an empty string and a null view is skipped, so a result
     * without a value clears its row.
     */
    protected void setTextSafe(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        if (textView != null) {
            textView.setText(content);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
