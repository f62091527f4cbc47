/*
 * Builds the list of the logged-in user's orders from the local database and lets the user open
 * one. onCreate may first start an upload of orders. orderList then turns each order into a map of
 * display strings and binds the maps to the order_list row layout. Its click handler hands the
 * row's local id to OrderDetailView. depotName is shared with OrderDetailView to turn a stored
 * depot id into a name.
 */
package com.example.alpeshbhai.customlistview.Activity.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.DashboardActivity;
import com.example.alpeshbhai.customlistview.AppFunction;
import com.example.alpeshbhai.customlistview.Database.SimbanicFunction;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.Model.Depot;
import com.example.alpeshbhai.customlistview.Model.RetailerOrder;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.APIRetailerOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the logged-in user's orders to depots from the local store and opens OrderDetailView for
 * the row that is tapped. Started with "connection" = "online" it first uploads pending orders.
 */
public class OrderListView extends AppCompatActivity {

    SimbanicFunction simbahelper = new SimbanicFunction(this);
    SessionManager session;
    AppFunction appFunction;
    ListView lvOrderList;
    /**
     * Backing data for the adapter. It is created in onCreate before orderList runs, and orderList
     * only appends to it.
     */
    ArrayList<HashMap<String, String>> orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        session = new SessionManager(getApplicationContext());
        appFunction = new AppFunction();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && "online".equals(bundle.getString("connection"))) {
            // Started before the list is read. The list itself always comes from the local store.
            new APIRetailerOrder(this).checkRetailerOrders();
        }
        lvOrderList = (ListView) findViewById(R.id.order_list_view);
        orderList = new ArrayList<>();
        orderList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_home) {
            startActivity(new Intent(this, DashboardActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void orderList() {
        // The session user id is stored as text and parsed here. A missing or non-numeric id makes
        // parseInt throw.
        for (RetailerOrder retailerOrder : simbahelper.getRetailerOrders(Integer.parseInt(session.getUserID()))) {
            HashMap<String, String> tmpOrder = new HashMap<>();
            tmpOrder.put("id", String.valueOf(retailerOrder.getId()));
            // Orders the portal has not acknowledged yet have no server number.
            tmpOrder.put("order_id", retailerOrder.getRetailerOrderID() != 0
                    ? String.valueOf(retailerOrder.getRetailerOrderID()) : "Not synced");
            tmpOrder.put("depot", depotName(simbahelper, retailerOrder.getDepotID()));
            tmpOrder.put("date", appFunction.convertYMDToDMY(retailerOrder.getDateCreated()));
            tmpOrder.put("status", retailerOrder.getStatus());
            // The total is taken as stored, whereas OrderDetailView recomputes its total from the
            // lines.
            tmpOrder.put("total", retailerOrder.getTotal());
            orderList.add(tmpOrder);
        }
        // The key array and the id array are matched by position: "id" fills order_auto_id,
        // "order_id" fills order_id, and so on, so both arrays must change together.
        lvOrderList.setAdapter(new SimpleAdapter(this, orderList, R.layout.order_list,
                new String[]{"id", "order_id", "depot", "date", "status", "total"},
                new int[]{R.id.order_auto_id, R.id.order_id, R.id.depot_name, R.id.order_date, R.id.order_status, R.id.order_total}));
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The local id is read back from the row's own view rather than from orderList by
                // position. It is the text stored under "id", and OrderDetailView parses it back
                // to an int.
                TextView tvID = (TextView) view.findViewById(R.id.order_auto_id);
                Intent in = new Intent(OrderListView.this, OrderDetailView.class);
                in.putExtra("order_id", tvID.getText().toString());
                startActivity(in);
                // The list is closed here, and Back on OrderDetailView opens a new one.
                finish();
            }
        });
    }

    /**
     * An order keeps the depot's user id; the name comes from the local depot table.
     */
    public static String depotName(SimbanicFunction simbahelper, int depot_id) {
        // Scans every depot on each call, which happens once per order row. An unknown id gives an
        // empty name.
        for (Depot depot : simbahelper.getDepots()) {
            if (depot.getUserID() == depot_id) {
                return depot.getFull_name();
            }
        }
        return "";
    }
}
