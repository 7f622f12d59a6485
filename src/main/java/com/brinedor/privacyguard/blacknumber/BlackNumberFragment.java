package com.brinedor.privacyguard.blacknumber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.activity.blacknumber.AddBlackNumberActivity;
import com.brinedor.privacyguard.activity.blacknumber.ContactSmsLogActivity;
import com.brinedor.privacyguard.activity.blacknumber.SelectBlackNumberContactActivity;
import com.brinedor.privacyguard.model.ContactInfo;

import java.util.List;

/**
 * The black list tab: each number with its name, a delete button per row, and the two ways to add
 * a number (typing it, picking contacts). A row opens the SMS blocked from that number. The list
 * reloads on the ADDBYYOU and ADDBLACKNUMBER broadcasts of the add screens. Deleting a number also
 * drops its blocked calls and SMS and sends BLACKCONTACTDELETE so the intercept tab reloads.
 */
public class BlackNumberFragment extends Fragment {

    private ListView lv_black_number;
    private TextView tv_no_black_number;
    private List<ContactInfo> infos;
    private BlackNumberAdapter adapter;
    private BlackNumberDao dao;
    private BroadcastReceiver addReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_black_number, container, false);
        lv_black_number = (ListView) view.findViewById(R.id.lv_black_number);
        tv_no_black_number = (TextView) view.findViewById(R.id.tv_no_black_number);
        dao = new BlackNumberDao(getActivity());
        adapter = new BlackNumberAdapter();
        load();
        lv_black_number.setAdapter(adapter);
        lv_black_number.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                ContactInfo info = infos.get(position);
                Intent intent = new Intent(getActivity(), ContactSmsLogActivity.class);
                intent.putExtra("name", info.getName());
                intent.putExtra("phone", info.getPhone());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
        view.findViewById(R.id.bt_add_by_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddScreen(AddBlackNumberActivity.class);
            }
        });
        view.findViewById(R.id.bt_add_from_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddScreen(SelectBlackNumberContactActivity.class);
            }
        });

        addReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                load();
            }
        };
        IntentFilter filter = new IntentFilter("com.brinedor.privacyguard.ADDBYYOU");
        filter.addAction("com.brinedor.privacyguard.ADDBLACKNUMBER");
        getActivity().registerReceiver(addReceiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(addReceiver);
    }

    private void openAddScreen(Class<?> screen) {
        BrinedorAnalysis.logHarassInterAddClicked();
        startActivity(new Intent(getActivity(), screen));
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    private void load() {
        infos = dao.findAll();
        tv_no_black_number.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void delete(String phone) {
        if (!dao.delete(phone)) {
            return;
        }
        Context context = getActivity();
        new ContactsCallDao(context).delete(phone);
        new ContactLogDao(context).deleteAll(phone);
        new SmsLogDao(context).deleteAll(phone);
        BrinedorAnalysis.logHarassInterDeleteFromBlack();
        Intent intent = new Intent("com.brinedor.privacyguard.BLACKCONTACTDELETE");
        intent.putExtra("blackdelete", phone);
        context.sendBroadcast(intent);
        load();
    }

    private class BlackNumberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_black_number, null);
            }
            final ContactInfo info = infos.get(position);
            ((TextView) view.findViewById(R.id.tv_black_name)).setText(info.getName());
            ((TextView) view.findViewById(R.id.tv_black_number)).setText(info.getPhone());
            view.findViewById(R.id.tv_black_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(info.getPhone());
                }
            });
            return view;
        }
    }
}
