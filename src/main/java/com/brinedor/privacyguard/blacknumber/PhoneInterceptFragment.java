/*
 * Shows the blocked callers held by ContactsCallDao in a list, switching between the list panel
 * and an empty-state panel, and opens ContactCallLogActivity for a tapped entry. The list
 * contactscallinfo is shared by the adapter, the click listener and the broadcast receiver. On
 * reload it is replaced as a whole, then setListView and notifyDataSetChanged bring the screen in
 * line. The receiver is registered when the view is created and unregistered when it is destroyed,
 * and it reloads on either of two actions.
 */
package com.brinedor.privacyguard.blacknumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.activity.blacknumber.ContactCallLogActivity;
import com.brinedor.privacyguard.model.BlackNumberInfo;
import com.brinedor.privacyguard.utils.SharedPreferencesUitl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhoneInterceptFragment extends Fragment {
    private ListView lv_phone_intercept;
    private RelativeLayout rl_has_intercept;
    private LinearLayout ll_no_intercept;
    /**
     * Current snapshot of blocked entries, read by position in getView and onItemClick. getCount
     * calls size() on it, so it is assigned before the adapter is attached.
     */
    private List<BlackNumberInfo> contactscallinfo;
    private MyContactReceiver callReceiver;
    private MyInterceptAdapter interceptAdapter;
    private ContactsCallDao contactsdao;
    private ContactLogDao logdao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the inflated view is not attached here, and the root layout parameters
        // from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_phone_intercept, null);
        lv_phone_intercept = (ListView) view.findViewById(R.id.lv_phone_intercept);
        rl_has_intercept = (RelativeLayout) view.findViewById(R.id.rl_has_intercept);
        ll_no_intercept = (LinearLayout) view.findViewById(R.id.ll_no_intercept);
        // Both DAOs must exist before initData and before the adapter's first getView, which call
        // them.
        contactsdao = new ContactsCallDao(getActivity());
        logdao = new ContactLogDao(getActivity());
        // Each time the view is created, the stored "Not_Viewed_Harass" count is reset to 0.
        SharedPreferencesUitl.setUserDefaultInteger("Not_Viewed_Harass", 0);
        // Order matters: setListView and the adapter both read the list that initData loads.
        initData();                //初始化数据
        setListView();
        interceptAdapter = new MyInterceptAdapter();
        lv_phone_intercept.setAdapter(interceptAdapter);
        lv_phone_intercept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes contactscallinfo directly, which is valid because getCount
                // reports that same list's size.
                BlackNumberInfo iteminfo = contactscallinfo.get(position);
                if (iteminfo != null) {
                    String itemname = iteminfo.getName();
                    String itemphone = iteminfo.getPhone();
                    // The tapped entry's name and phone are passed as extras under the keys "name"
                    // and "phone".
                    Intent callintent = new Intent(getActivity(), ContactCallLogActivity.class);
                    callintent.putExtra("name", itemname);
                    callintent.putExtra("phone", itemphone);
                    getActivity().startActivity(callintent);
                    getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
                }
            }
        });
        //初始化广播接收者，,监听拦截的电话是否有变化.
        callReceiver = new MyContactReceiver();
        // Both actions lead to the same reload in MyContactReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinedor.privacyguard.BLACKCONTACTCALL");
        filter.addAction("com.brinedor.privacyguard.BLACKCONTACTDELETE");
        // Registered on the activity, so onDestroyView must unregister on that same activity or
        // the receiver outlives the view.
        getActivity().registerReceiver(callReceiver, filter);
        return view;
    }

    /**
     * 数据的加载的初始化操作
     */
    public void initData() {
        // Replaces the list with a fresh findAll result. It does not touch the views, so callers
        // follow it with setListView and an adapter refresh.
        contactscallinfo = contactsdao.findAll();
    }

    /**
     * 根据是否有拦截记录,切换列表和空白提示的显示
     */
    public void setListView() {
        // A null or empty list shows the empty-state panel. INVISIBLE, rather than GONE, keeps the
        // hidden panel's layout space.
        if (contactscallinfo != null && contactscallinfo.size() > 0) {
            ll_no_intercept.setVisibility(View.INVISIBLE);
            rl_has_intercept.setVisibility(View.VISIBLE);
        } else {
            ll_no_intercept.setVisibility(View.VISIBLE);
            rl_has_intercept.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in onCreateView; nulling drops the reference until the next
        // onCreateView makes a new one.
        getActivity().unregisterReceiver(callReceiver);
        callReceiver = null;
    }

    //电话拦截adapter
    private class MyInterceptAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactscallinfo.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            BlackNumberInfo contactinfo = contactscallinfo.get(position);
            ContactCallViewHolder holder = null;
            if (view != null) {
                holder = (ContactCallViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.item_phone_intercept, null);
                holder = new ContactCallViewHolder();
                holder.tv_contact_call_name = (TextView) view.findViewById(R.id.tv_contact_call_name);
                holder.tv_contact_call_number = (TextView) view.findViewById(R.id.tv_contact_call_number);
                holder.tv_call_time = (TextView) view.findViewById(R.id.tv_call_time);
                view.setTag(holder);
            }
            holder.tv_contact_call_name.setText(contactinfo.getName());
            // The number line is the phone followed by getTime() in parentheses, e.g. phone "123"
            // and time 2 give "123 (2)".
            holder.tv_contact_call_number.setText(contactinfo.getPhone() + " (" + contactinfo.getTime() + ")");
            // The value is passed to new Date, so it is read as milliseconds since the epoch and
            // shown as a four-digit year, two-digit month and two-digit day, separated by slashes.
            Long date = logdao.findLastOne(contactinfo.getPhone());
            Date dd = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            String dt = sdf.format(dd);
            holder.tv_call_time.setText(dt);
            return view;
        }

    }

    /**
     * Caches the three row TextViews in the row's tag.
     */
    class ContactCallViewHolder {
        TextView tv_contact_call_name;
        TextView tv_contact_call_number;
        TextView tv_call_time;
    }

    //广播接收者,接收拦截电话变化和黑名单被删除的信息
    private class MyContactReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //收到电话有变化的广播
            if (intent.getAction().equals("com.brinedor.privacyguard.BLACKCONTACTCALL")) {
                // Both branches do the same thing and reload only once the adapter exists, so a
                // broadcast arriving before attachment changes nothing.
                if (interceptAdapter != null) {
                    contactscallinfo = contactsdao.findAll();
                    setListView();
                    interceptAdapter.notifyDataSetChanged();
                }
            }//收到有黑名单删除的广播
            else if (intent.getAction().equals("com.brinedor.privacyguard.BLACKCONTACTDELETE")) {
                if (interceptAdapter != null) {
                    contactscallinfo = contactsdao.findAll();
                    setListView();
                    interceptAdapter.notifyDataSetChanged();
                }
            }
        }
    }


}
