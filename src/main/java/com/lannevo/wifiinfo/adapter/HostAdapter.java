/*
 * Shows discovered hosts in a RecyclerView, one host_list_item row per Host. onCreateViewHolder
 * inflates a row and caches its views in myview. onBindViewHolder fills those views from the Host
 * at that position and makes a tap open HostInformation with that host.
 */
package com.lannevo.wifiinfo.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevo.wifiinfo.Activity.HostInformation;
import com.lannevo.wifiinfo.R;
import com.lannevo.wifiinfo.modal.Host;
import com.lannevo.wifiinfo.utility.Wireless;

import java.util.List;

public class HostAdapter extends RecyclerView.Adapter<HostAdapter.myview> {
    private static final String TAG ="output" ;
    /**
     * This is the same list object the caller passed, so later changes to it show up once the
     * adapter is notified.
     */
    List<Host> hosts;
    Context context;
    public HostAdapter(Context context,List<Host> host_list){
        this.context = context;
        hosts = host_list;
    }

    @NonNull
    @Override
    public HostAdapter.myview onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.host_list_item,parent,false);
        return new HostAdapter.myview(view);

    }

    @Override
    public void onBindViewHolder(HostAdapter.myview holder, int position) {
        // Declared final so the click listener below captures this row's Host. Holders are
        // recycled, so each bind replaces the previous listener.
        final Host data = hosts.get(position);

        holder.ip.setText(data.getIp());
        holder.mac.setText(data.getMac());

        // Any exception here is printed, and the row still keeps the IP and MAC text set above.
        try {

            Log.d(TAG, data.getIp());
            // The row matching this device's own address gets a fixed label and a phone icon
            // instead of vendor data.
            if(data.getIp().equals(Wireless.getInternalMobileIpAddress()))
            {
                holder.machost.setText("Your Device");
                Log.d("ip",data.getIp());
                holder.icon.setImageResource(R.drawable.ic_smartphone);
            }
            else {
                holder.machost.setText(data.getMacVendor());
                holder.icon.setImageResource(data.getMacIcon());

            }

        }catch (Exception e){
            e.printStackTrace();
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, HostInformation.class);
                intent.putExtra("HOST",data);
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return hosts.size();
    }

    /**
     * Holds the row's views, looked up once when the row is inflated so that binding makes no
     * findViewById calls.
     */
    public class myview extends RecyclerView.ViewHolder{

        TextView machost;
        TextView mac;
        TextView ip;
        ImageView icon;
        RelativeLayout root;
        myview(View view){
            super(view);
            machost = view.findViewById(R.id.hostMacVendor);
            mac = view.findViewById(R.id.hostMac);
            ip = view.findViewById(R.id.hostIp);
            icon = view.findViewById(R.id.device_icon);
            root = view.findViewById(R.id.root);
        }
    }


}
