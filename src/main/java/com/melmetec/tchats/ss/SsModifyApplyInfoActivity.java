/*
 * Edits one text field of an application form on a single-line screen and returns it to the
 * caller. The caller passes an int "editType" extra. initData uses it to choose a title of the
 * form "edit" prefix plus field name. returnResult sends back the trimmed text together with the
 * same editType as RESULT_OK and then closes the screen through ActivityStack. initData and
 * initListeners use the views that initViews finds, so they must run after it. The title,
 * text-change and clear listeners each receive this activity.
 */
package com.melmetec.tchats.ss;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.management.activity.ActivityStack;
import com.melmetec.tchat.view.VNewTitleBar;
import com.melmetec.tchats.AbstractActivity;
import com.galretro.yunkangservice.R;

// modify apply info
public class SsModifyApplyInfoActivity extends AbstractActivity {

    // edit text type
    public static final int    editTypeName            = 0;                  //name
    public static final int    editTypeCompany          = 1;                  // company
    public static final int    editTypeCompanyTel         = 2;                  // company tel
    public static final int    editTypeIdNum            = 3;
    public static final int    editTypeCertificateNum             = 4;
    public static final int    editTypeClassTel              = 5;
    public static final int    editTypeZg      = 6;
	public static final int    editTypeHospital      = 7;                  // hospital
	/**
	 * Same value as editTypeZyAlias below.
	 */
	public static final int    editTypeZy        = 8;                  // zy

    /**
     * Shares 8 with editTypeZy, so the caller cannot tell the two apart and initData gives both
     * the zy title.
     */
    public static final int    editTypeZyAlias          = 8;
    /**
     * No branch in initData matches 9 or 10, so these types keep the title bar's default title.
     */
    public static final int    editTypeNine   = 9;
    public static final int    editTypeTen     = 10;
 
    // title bar

    private VNewTitleBar        titleBar;

    EditText editText;
    ImageView           deleteImage;
    private TextView            hintView;
    /**
     * Stays -1 when there is no intent or no "editType" extra; then no title branch matches and -1
     * is sent back by returnResult.
     */
    private int                 editType                = -1;                 // default is -1

    @Override
    protected int getLayoutId() {
        return R.layout.nomal_singleedit;
    }

    @Override
    protected void loadData() {

    }

    @SuppressLint("WrongViewCast")
	@Override
    protected void initViews() {
        titleBar = (VNewTitleBar)findViewById(R.id.titleView);
        titleBar.setCenterViewHidden();
        titleBar.setRightText(getResources().getString(R.string.paysuccessed));
        titleBar.setRightTextColor(getResources().getColor(R.color.white));

        editText = (EditText)findViewById(R.id.edit_text);
        // Plain single-line text input for every field type, including the phone and ID ones.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);    
        // setMaxEms limits the field's width in ems; it does not limit how many characters can be
        // typed.
        editText.setMaxEms(30);
        deleteImage = (ImageView)findViewById(R.id.del_image);
        hintView = (TextView)findViewById(R.id.hint);
        // The hint row is hidden for every field type.
        hintView.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            // The -1 default matches the field's initial value.
            editType = intent.getIntExtra("editType", -1);
        }
        // Each branch joins the shared edit prefix with one field label; for example, editType 3
        // gives yk_apply_edit followed by yk_apply_idnum.
        if (editType == editTypeName) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_name)).toString());
        } else if (editType == editTypeCompany) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_company)).toString());
        } else if (editType == editTypeCompanyTel) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_companytel)).toString());
        } else if (editType == editTypeIdNum) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_idnum)).toString());
        } else if (editType == editTypeCertificateNum) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_certificatenum)).toString());
        } else if (editType == editTypeClassTel) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_classtel)).toString());
        } else if (editType == editTypeZg) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_zg)).toString());
        } else if (editType == editTypeHospital) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_hospital)).toString());
        } else if (editType == editTypeZy) {
            titleBar.setTitle(new StringBuilder(String.valueOf(getResources().getString(R.string.yk_apply_edit))).append(getResources().getString(R.string.yk_apply_zy)).toString());
        }
    }

    @Override
    protected void initListeners() {
        // Needs titleBar, editText and deleteImage already found by initViews, or these calls
        // throw.
        titleBar.setOnTitleListener(new ModifyApplyInfoClickListener(this));
        editText.addTextChangedListener(new ApplyInfoTextWatcher(this));
        deleteImage.setOnClickListener(new ClearTextClickListener(this));  
    }
    final void returnResult() {
        // Leading and trailing spaces are dropped, so "  abc " is returned as "abc" and a blank
        // entry as an empty string.
        String newVal = editText.getText().toString().trim();
        Intent intent = new Intent();
        // Echoes the field type so the caller knows which field the value belongs to.
        intent.putExtra("editType", editType);
        intent.putExtra("value", newVal);
        // The result is set before the activity is closed, so the caller receives it.
        setResult(RESULT_OK, intent);
        ActivityStack.getInstance().finishCurrentActivity();
    }
}
