/*
 * Lets the user tick phone contacts and add them to the black number list. Contacts are loaded on
 * a background thread; the UI thread then builds the adapter, hides the loading view and attaches
 * the list. Tapping a row toggles both the row's CheckBox and the ContactInfo's checked flag.
 * Commit gathers the checked contacts and passes each number through dao.find and dao.add. If at
 * least one contact was added, it logs the count, sends a broadcast and closes the screen;
 * otherwise it stays open and shows a toast.
 */
package com.brinedor.privacyguard.activity.blacknumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.blacknumber.BlackNumberDao;
import com.brinedor.privacyguard.blacknumber.ContactInfoUtils;
import com.brinedor.privacyguard.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectBlackNumberContactActivity extends FullscreenNeedPasswordActivity {

    private ImageView iv_add_blacknumber_contact_back;
    private ImageView iv_commit_contact;
    /**
     * Written by the loading thread and null until loading finishes; the adapter reads it, which
     * is why the adapter is created only after the load.
     */
    private List<ContactInfo> infos;
    private ListView lv_contact;
    private BlackNumberDao dao;
    /**
     * Reused on every commit tap to hold that tap's checked contacts.
     */
    private List<ContactInfo> datainfos;

    private RelativeLayout rl_contacts_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blacknumber_contact);

        iv_add_blacknumber_contact_back  =      (ImageView)     findViewById(R.id.iv_add_blacknumber_contact_back);
        iv_commit_contact                =      (ImageView)     findViewById(R.id.iv_commit_contact);
        lv_contact                 =      (ListView)     findViewById(R.id.lv_contact);
        rl_contacts_loading        =      (RelativeLayout)     findViewById(R.id.rl_contacts_loading);

        dao     =   new BlackNumberDao(this);
        datainfos = new ArrayList<ContactInfo>();

        // The contact query runs off the main thread so the screen is not blocked while it reads.
        new Thread(){
            @Override
            public void run() {
                infos = ContactInfoUtils.getContactInfos(SelectBlackNumberContactActivity.this);
                // View changes must happen on the UI thread, so the adapter is built and attached
                // there.
                SelectBlackNumberContactActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new ContactAdapter();
                        rl_contacts_loading.setVisibility(View.INVISIBLE);
                        lv_contact.setAdapter(adapter);
                    }
                });

            }
        }.start();

        // Listeners are installed before contacts finish loading; a commit tap during loading
        // finds infos null and shows the no-choice toast.
        initClickListener();

    }

    public void initClickListener(){

        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through ContactAdapter.getItem, so the object is the
                // ContactInfo for that row.
                Object obj = lv_contact.getItemAtPosition(position);
                if(obj != null){
                    ContactInfo info = (ContactInfo) obj;
                    // The model flag is what getView uses to restore rows when they are recycled
                    // and what commit reads, so it must change together with the CheckBox.
                    CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                    if(info.isChecked()){
                        cb.setChecked(false);
                        info.setChecked(false);
                    }else{
                        cb.setChecked(true);
                        info.setChecked(true);
                    }
                }
            }
        });

        iv_add_blacknumber_contact_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }
        });

        iv_commit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing first stops selections from an earlier commit tap from being counted
                // again.
                datainfos.clear();

                if(infos != null && infos.size() > 0){
                    for(ContactInfo info : infos){
                        if(info.isChecked()){
                            datainfos.add(info);
                        }
                    }
                }

                if(datainfos != null && datainfos.size() > 0){

                    // result becomes true once any add succeeds, and count is the number of
                    // successful adds.
                    boolean result = false , oneresult;
                    int count = 0 ;
                    for(ContactInfo datainfo : datainfos){

                        String  resultname;
                        resultname = dao.find(datainfo.getPhone());
                        // Only numbers that find does not match get added, and the rest are
                        // skipped without notice; for example, with three checked contacts of
                        // which one is already listed, count ends at 2 and result is true.
                        if(resultname == null){

                            // Spaces are stripped before saving, so "555 0100" is stored as
                            // "5550100".
                            oneresult = dao.add(datainfo.getPhone().replace(" ", ""),datainfo.getName());
                            if(oneresult){
                                result = true;
                                count ++;
                            }

                        }

                    }//辨別是否有重複號碼

                    // If no add succeeded, whether because every number was found or every add
                    // failed, the screen stays open and shows the toast_number_exist message.
                    if(result){//不重複輸進資料庫
                        if(count != 0){
                            BrinedorAnalysis.logHarassInterAddFromContacts(count);
                        }

                        //關閉頁面//頁面回到前頁
                        Intent intent = new Intent();
                        // The broadcast tells the list screen that contacts were added; the extra
                        // is a fixed string.
                        intent.setAction("com.brinedor.privacyguard.ADDBLACKNUMBER");
                        intent.putExtra("contacts", "yoxi");
                        sendBroadcast(intent);

                        finish();
                        overridePendingTransition(R.anim.hold, R.anim.fade_out);
                    }else{
                        Toast.makeText(SelectBlackNumberContactActivity.this,getResources().getString(R.string.toast_number_exist),Toast.LENGTH_SHORT).show();
                    }

                }else{
                     Toast.makeText(SelectBlackNumberContactActivity.this,getResources().getString(R.string.toast_no_choice),Toast.LENGTH_SHORT).show();
                }


             }
        });


    }

    private ContactAdapter adapter;
    /**
     * Holds a row's child views in its tag, so recycled rows skip the findViewById calls.
     */
    class ViewHolder{
        TextView tv_contact_name;
        TextView tv_contact_phone;
        CheckBox cb;
    }

    private class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // infos is assumed to be non-null here, which holds because the adapter is only
            // created after loading.
            return infos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ContactInfo info = infos.get(position);

            View view;
            ViewHolder holder;

            if(convertView != null){
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }else {
                view = View.inflate(getApplicationContext(), R.layout.item_black_number_contact, null);
                holder = new ViewHolder();
                holder.tv_contact_name = (TextView) view.findViewById(R.id.tv_contact_name);
                holder.tv_contact_phone = (TextView) view.findViewById(R.id.tv_contact_phone);
                holder.cb = (CheckBox) view.findViewById(R.id.cb);
                view.setTag(holder);
            }
            holder.tv_contact_name.setText(info.getName());
            holder.tv_contact_phone.setText(info.getPhone());
            // The checked state is set again on every bind; otherwise a recycled row would show
            // the previous contact's tick.
            holder.cb.setChecked(info.isChecked());
            return view;
        }

        @Override
        public Object getItem(int position) {
            ContactInfo info = infos.get(position);
            return info;
        }

        @Override
        public long getItemId(int position) {
            // Every row returns id 0; the item click handler uses the position instead.
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity, and the fade matches the back icon.
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

}
