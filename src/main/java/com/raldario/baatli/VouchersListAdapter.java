package com.raldario.baatli;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Downloaded vouchers with a check box each. The list is kept by reference, so the caller refills
 * it in place and calls notifyDataSetChanged. A row is checked iff its serial is in
 * selectedSerialNums; getSelectedVouchers() is the live list of the checked vouchers.
 */
public class VouchersListAdapter extends BaseAdapter {
    Activity context;
    List<Voucher> vouchers;
    List<Voucher> selectedVouchers = new ArrayList<>();
    /**
     * The serial set decides what is checked; selectedVouchers follows it. Two vouchers with the
     * same serial share one checked state.
     */
    Set<String> selectedSerialNums = new HashSet<>();

    public VouchersListAdapter(List<Voucher> vouchers, Activity context) {
        this.vouchers = vouchers;
        this.context = context;
    }

    public List<Voucher> getSelectedVouchers() {
        return selectedVouchers;
    }

    /**
     * The "select all" boxes rewrite only the serial set, so the selected list is brought back in
     * line with it (and with the current vouchers) before the rows are redrawn.
     */
    @Override
    public void notifyDataSetChanged() {
        // The loop only removes entries; it never adds a voucher. It drops vouchers no longer
        // listed, serials no longer in the set, and a second entry for a serial already kept. E.g.
        // [A(s1), B(s1)] with set {s1} becomes [A].
        Set<String> kept = new HashSet<>();
        Iterator<Voucher> it = selectedVouchers.iterator();
        while (it.hasNext()) {
            Voucher v = it.next();
            if (!vouchers.contains(v) || !selectedSerialNums.contains(v.getSerialNumber()) || !kept.add(v.getSerialNumber()))
                it.remove();
        }
        // Every row's selected flag is rewritten from the set, including rows whose serial the
        // select-all boxes changed.
        for (Voucher v : vouchers)
            v.setSelected(selectedSerialNums.contains(v.getSerialNumber()));
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Voucher getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The voucher's own id, so it does not shift with position.
        return vouchers.get(position).getIdVoucher();
    }

    private class ViewHolder {
        CheckBox check;
        TextView serial;
        TextView code;
        TextView expiration;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.voucher_list_item, null);
            holder = new ViewHolder();
            holder.check = (CheckBox) convertView.findViewById(R.id.voucherCheckBox);
            holder.serial = (TextView) convertView.findViewById(R.id.voucherSerial);
            holder.code = (TextView) convertView.findViewById(R.id.voucherRechargeCode);
            holder.expiration = (TextView) convertView.findViewById(R.id.voucherExpiration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Voucher voucher = vouchers.get(position);
        holder.serial.setText("N° série: " + voucher.getSerialNumber());
        holder.code.setText("Code: " + voucher.getRechargeCode());
        holder.expiration.setText("Expire le: " + voucher.getExpirationDate());
        // The listener is removed while the recycled box is set, so setChecked does not toggle
        // another voucher.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selectedSerialNums.contains(voucher.getSerialNumber()));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // add returns false for a serial already in the set, so a voucher is never
                    // listed twice.
                    if (selectedSerialNums.add(voucher.getSerialNumber()))
                        selectedVouchers.add(voucher);
                } else {
                    selectedSerialNums.remove(voucher.getSerialNumber());
                    // Removal uses Voucher's equals, while the set uses the serial;
                    // notifyDataSetChanged reconciles the two.
                    selectedVouchers.remove(voucher);
                }
                voucher.setSelected(isChecked);
            }
        });
        return convertView;
    }
}
