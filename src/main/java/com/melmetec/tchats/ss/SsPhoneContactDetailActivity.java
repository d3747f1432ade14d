/*
 * Shows one phone contact passed in as a serialized ContectMatchModel: its name, its numbers and
 * its photo. bindContact splits the comma-separated phone field into phones, which is shared with
 * PhoneListAdapter. It reads the photo from the contact's photo URI. showCallDialog formats the
 * number at a list position and opens a call/cancel dialog. sendInviteSms opens the SMS app with
 * an invite text addressed to selectedPhone, or to the first number when selectedPhone is empty.
 * The item, invite and back listeners each receive this activity.
 */
package com.melmetec.tchats.ss;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmetec.tchat.adapter.PhoneListAdapter;
import com.melmetec.tchat.http.ss.bean.ContectMatchModel;
import com.melmetec.tchat.im.UserInfoManager;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.BaseActivity;
import com.galretro.yunkangservice.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SsPhoneContactDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the ContectMatchModel this screen shows.
     */
    public static final String EXTRA_PHONE_INFO = "phone_info";

    private Button backButton;
    private TextView nameText;
    private ImageView avatarView;
    private ListView phoneList;
    private PhoneListAdapter phoneAdapter;
    /**
     * While empty, sendInviteSms falls back to the first number.
     */
    private String selectedPhone = "";
    /**
     * The adapter holds this same list, so bindContact clears and refills it in place.
     */
    private List<String> phones = new ArrayList<String>();
    private TextView inviteText;
    /**
     * Passed as the second argument to the sms_content format string.
     */
    public static final String appDownloadUrl = "http://download.example/app";

    ContectMatchModel contact;

    String code = "375";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_contact);

        // Can be null when the extra is missing; bindContact and sendInviteSms check for that.
        contact = (ContectMatchModel) getIntent().getSerializableExtra(EXTRA_PHONE_INFO);

        initViews();
        bindListeners();

        bindContact();
    }

    final void bindContact() {
        // Name, numbers and photo are each guarded on their own, so a contact without a name still
        // shows its numbers.
        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            nameText.setText(contact.getName());
        }
        if (contact != null && !TextUtils.isEmpty(contact.getPhone())) {
            phones.clear();
            // "111,222" becomes ["111", "222"]; String.split drops trailing empty strings, so
            // "111," gives one entry.
            phones.addAll(Arrays.asList(contact.getPhone().split(",")));
            Log.e("vvv", "number ="+phones.toString());
            // The first bind creates the adapter on phones; a later bind only notifies it of the
            // new contents.
            if (phoneAdapter == null) {
                phoneAdapter = new PhoneListAdapter(SsPhoneContactDetailActivity.this, phones);
                phoneList.setAdapter(phoneAdapter);
            }
            else {
                phoneAdapter.notifyDataSetChanged();
            }
        }
        if (contact != null && !TextUtils.isEmpty(contact.getLocalContactPhotoUrl())) {
            Uri photoUri = Uri.parse(contact.getLocalContactPhotoUrl());
            InputStream photoStream = ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), photoUri);
            // The finally block closes the stream even if decoding throws; a failed close is only
            // logged.
            try {
                Bitmap photo = BitmapFactory.decodeStream(photoStream);
                avatarView.setImageBitmap(photo);
            } finally {
                if (photoStream != null) {
                    try {
                        photoStream.close();
                    } catch (IOException e) {
                        Log.e("vvv", "close photo stream failed", e);
                    }
                }
            }
        }


    }

    private void bindListeners() {
        phoneList.setOnItemClickListener(new PhoneContactItemClickListener(this));
        inviteText.setOnClickListener(new PhoneContactClickListener(this));
        backButton.setOnClickListener(new PhoneContactCloseClickListener(this));
    }

    /**
     * 显示拨打电话的对话框
     *
     * @param reqCode
     */
    final void showCallDialog(int reqCode) {
        // reqCode is the tapped list position and indexes phones; the adapter formats the number
        // for display and dialing.
        final String number = phoneAdapter.formatPhone(phones.get(reqCode));
        // The formatted number is the dialog title and is also handed to the dial handler.
        PopupManager.getInstance().createStyle2Dialog(SsPhoneContactDetailActivity.this, reqCode, number, null, getString(R.string.call), getString(R.string.cancel), new PhoneDialHandler(this, number));
    }

    private void startPhotoLoad() {
        new Thread(new PhoneContactQueryTask(this)).start();
    }

    /**
     * 发送邀请短信
     */
    public void sendInviteSms() {
        // With no contact or no phone field there is nothing to address.
        if (contact == null || TextUtils.isEmpty(contact.getPhone())) {
            return;
        }
        String num;
        if (TextUtils.isEmpty(selectedPhone)) {
            // Spaces are stripped, so "12 34 56" becomes "123456".
            num = phones.get(0).replace(" ", "");
        }
        else {
            num = selectedPhone.replace(" ", "");
        }
        // Numbers that fail PhoneNumberUtils.isGlobalPhoneNumber are dropped silently, and no SMS
        // screen opens.
        if (PhoneNumberUtils.isGlobalPhoneNumber(num)) {
            // The smsto: URI sets the recipient, and sms_body pre-fills the text with
            // "nickname（phone）" and the download address.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
            intent.putExtra("sms_body", //
                    String.format(getString(R.string.sms_content), //
                            UserInfoManager.getInstance().getNickName() + "（" + UserInfoManager.getInstance().getPhone() + "）", //
                            appDownloadUrl));
            startActivity(intent);
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back);
        nameText = (TextView) findViewById(R.id.name);
        phoneList = (ListView) findViewById(R.id.phone);
        inviteText = (TextView) findViewById(R.id.invite);
        avatarView = (ImageView) findViewById(R.id.avatar);
    }

}
