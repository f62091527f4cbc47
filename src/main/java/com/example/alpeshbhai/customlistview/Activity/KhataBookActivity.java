/*
 * Lists the session user's customers with a running total, lets the user filter them by search
 * text, and pushes unsynced records to a server. onCreate binds views, creates the database,
 * session, connectivity and request-queue helpers, and enables search only if the user has rows at
 * that moment. onStart runs every time the screen becomes visible: it rebuilds the list,
 * recomputes the total, sorts by name, sets the adapter and, when online, starts sync. Sync is a
 * chain: customers with status "0" are posted first; their reply stores server ids, then detail
 * rows with status "0" are gathered and posted, and that reply marks them "1". jsonArray and
 * jsonArray1 are fields read later by getParams, so each must be filled before its request is
 * queued.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.alpeshbhai.customlistview.Adapter.KhataBookAdapter;
import com.example.alpeshbhai.customlistview.Connection.ConnectionDetector;
import com.example.alpeshbhai.customlistview.Constant;
import com.example.alpeshbhai.customlistview.Database.DatabaseHelper;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KhataBookActivity extends AppCompatActivity {
    DatabaseHelper db;
    TextView tvTotal;
    ListView listKhata;
    ImageView ivBack, btn_add;
    SessionManager session;
    /**
     * khataBookModelArrayList backs the adapter and is rebuilt in onStart;
     * khataBookModelArrayList2 is built once in onCreate and only decides whether search is
     * enabled.
     */
    List<KhataBookModel> khataBookModelArrayList, khataBookModelArrayList2;
    KhataBookModel khataBookModel;
    KhataBookAdapter adapter;
    KhataBookModel khatabookMedel;
    JSONArray jsonArray, jsonArray1;
    ConnectionDetector cd;
    EditText etSearch;
    boolean Search = false;
    ArrayList<KhataBookModel> arrayList;
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khata_book);
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        session = new SessionManager(KhataBookActivity.this);
        db = new DatabaseHelper(KhataBookActivity.this);
        cd = new ConnectionDetector(getApplicationContext());
        // One request queue serves every sync call of this screen; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(KhataBookActivity.this);

        tvTotal = (TextView) findViewById(R.id.tvTotal);
        listKhata = (ListView) findViewById(R.id.listKhata);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        btn_add = (ImageView) findViewById(R.id.btn_add);
        etSearch = (EditText) findViewById(R.id.etSearch);


        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KhataBookActivity.this, KhataBokkAddActivity.class));
                // The list screen closes here; the add screen starts a fresh one after saving.
                finish();
            }
        });
        try {
            // Only number and name are copied, and only for rows whose user id matches the session
            // user.
            List<KhataBookModel> khatabook = db.AllKhataBook(session.getUserID());
            khataBookModelArrayList2 = new ArrayList<>();
            for (int i = 0; i < khatabook.size(); i++) {
                khatabookMedel = new KhataBookModel();
                if (session.getUserID().equals(khatabook.get(i).getStrUserId())) {
                    khatabookMedel.setStrNo(khatabook.get(i).getStrNo());
                    khatabookMedel.setStrName(khatabook.get(i).getStrName());
                    khataBookModelArrayList2.add(khatabookMedel);
                }
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        try {
            // With no rows at creation, no search listener is attached for this instance. If
            // AllKhataBook threw, khataBookModelArrayList2 may be null and the catch below absorbs
            // it.
            if (khataBookModelArrayList2.size() > 0) {
                etSearch.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        try {
                            String text = etSearch.getText().toString()
                                    .toLowerCase(Locale.getDefault());
                            // adapter is created in onStart, which runs before the user can type.
                            // When onStart found no rows the adapter stays null, and the catch
                            // absorbs the failure. The text is lowercased with the device locale
                            // before filtering.
                            adapter.filter(text);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared queue so no more queued sync requests are dispatched after the screen
        // is gone.
        queue.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The total starts from zero on every onStart, so returning to the screen recomputes it
        // instead of adding to the old value.
        double dblAmount = 0;
        try {
            List<KhataBookModel> khataBook = db.AllKhataBook(session.getUserID());
            khataBookModelArrayList = new ArrayList<>();
            for (int i = 0; i < khataBook.size(); i++) {
                List<KhataBookModel> khatabook = db.getKhataBookDetail(khataBook.get(i).getStrId());
                try {
                    // A customer with no detail rows yet is listed too, with a total of 0.
                    Log.e("Name", khataBook.get(i).getStrName());
                    // Only rows whose delete flag is "0" are totalled and listed.
                    if (khataBook.get(i).getStrDelete().equals("0")) {
                        try {
                            Log.e("SelectKhata: ", khataBook.get(i).getStrAmount());
                            // Amounts are stored signed, so debits subtract: "500" and "-200" give
                            // 300.0, shown as "Total Amount: 300.0". An amount that does not
                            // parse, including an empty one, throws NumberFormatException; the
                            // outer catch skips that row entirely. tvTotal is set only inside this
                            // loop, so with no countable rows it keeps its earlier text.
                            dblAmount += Double.parseDouble(khataBook.get(i).getStrAmount());

                            tvTotal.setText("Total Amount: " + dblAmount);

                            if (khataBook.get(i).getStrAmount().length() != 0) {
                                khatabookMedel = new KhataBookModel();
                                // Rows belonging to another user are counted in the total but not
                                // listed.
                                if (session.getUserID().equals(khataBook.get(i).getStrUserId())) {
                                    khatabookMedel.setStrNo(khataBook.get(i).getStrNo());
                                    khatabookMedel.setStrName(khataBook.get(i).getStrName());
                                    khatabookMedel.setStrDate(khataBook.get(i).getStrDate());
                                    khatabookMedel.setStrDebit(khataBook.get(i).getStrDebit());
                                    khatabookMedel.setStrDelete(khataBook.get(i).getStrDelete());
                                    khatabookMedel.setStrComment(khataBook.get(i).getStrComment());
                                    khatabookMedel.setStrAmount(khataBook.get(i).getStrAmount());
                                    khatabookMedel.setStrId(khataBook.get(i).getStrId());
                                    khatabookMedel.setStrUserId(khataBook.get(i).getStrUserId());
                                    khatabookMedel.setStrAdd(khataBook.get(i).getStrAdd());
                                    khatabookMedel.setStrStatus(khataBook.get(i).getStrStatus());
                                    khatabookMedel.setStrKhataBookIserver(khataBook.get(i).getStrKhataBookIserver());
                                    khataBookModelArrayList.add(khatabookMedel);
                                }
                            }
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }

                    }

                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                } catch (IndexOutOfBoundsException ioe) {
                    ioe.printStackTrace();
                }
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }


        // With an empty list, no sync is started and no adapter is set.
        if (khataBookModelArrayList.size() > 0) {
            try {
                // Sync runs only when online; the list below is shown either way.
                if (cd.isOnline()) {
                    jsonArray = new JSONArray();

                    for (int i = 0; i < khataBookModelArrayList.size(); i++) {
                        // Status "0" marks a customer the server has not yet confirmed.
                        if (khataBookModelArrayList.get(i).getStrStatus().equals("0")) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                // "NA" means no server id is known yet, so an empty id is sent.
                                if (khataBookModelArrayList.get(i).getStrKhataBookIserver().equals("NA")) {
                                    jsonObject.put("khatabook_customer_id", "");
                                } else {
                                    jsonObject.put("khatabook_customer_id", khataBookModelArrayList.get(i).getStrKhataBookIserver());
                                }
                                jsonObject.put("deleted", khataBookModelArrayList.get(i).getStrDelete());
                                jsonObject.put("local_id", khataBookModelArrayList.get(i).getStrId());
                                jsonObject.put("name", khataBookModelArrayList.get(i).getStrName());
                                jsonObject.put("address", khataBookModelArrayList.get(i).getStrAdd());
                                jsonObject.put("mobile_no", khataBookModelArrayList.get(i).getStrNo());

                                jsonArray.put(jsonObject);
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }
                        }
                    }
                    // Unsynced customers are sent first; their collections follow after the server replies
                    if (jsonArray.length() == 0) {
                        webApiapikhatabookcustomerCollection(session.getUserID());
                    } else {
                        webApiapikhatabookcustomer(session.getUserID());
                    }
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }

            // The sort is case-insensitive by name. It runs after the requests are queued, which
            // return asynchronously and do not change this list.
            Collections.sort(khataBookModelArrayList, new SortBasedOnName());
            adapter = new KhataBookAdapter(KhataBookActivity.this, khataBookModelArrayList);
            listKhata.setAdapter(adapter);
        }
    }

    /**
     * Compares by name ignoring case; a row with a null name would throw here.
     */
    public class SortBasedOnName implements Comparator {
        public int compare(Object o1, Object o2) {
            KhataBookModel dd1 = (KhataBookModel) o1;
            KhataBookModel dd2 = (KhataBookModel) o2;
            return dd1.getStrName().compareToIgnoreCase(dd2.getStrName());
        }
    }

    /**
     * Posts the unsynced customers in the jsonArray field, together with the user id. On success
     * it records the server ids it gets back, then continues to the collection step.
     */
    private void webApiapikhatabookcustomer(final String strUserId) {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.URL_KHATABOOK_CUST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("DKhataBook; ", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // The reply's "data" field must hold JSON array text. Each element's
                            // "id" and "khatabook_customer_id" are passed to both updates, the
                            // first with status "1".
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                db.UpdateServerDetail(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_id"), "1");
                                db.UpdateServerLocalDetailColl(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_id"));
                            }
                            // Collections are sent only after the customer reply parses. A network
                            // or JSON error ends the chain here, and the rows wait for the next
                            // onStart.
                            webApiapikhatabookcustomerCollection(session.getUserID());
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e("DKhataBook Erro; ", error.getMessage());
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // getParams runs when the request is sent, so it reads whatever jsonArray holds at
                // that moment.
                params.put("khatabook_customers", String.valueOf(jsonArray));
                params.put("user_id", strUserId);

                Log.e("DKhataBook P", String.valueOf(params));
                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Builds jsonArray1 from detail rows whose server flag is "0" and that belong to the session
     * user, then posts them. Nothing is posted when there are none.
     */
    private void webApiapikhatabookcustomerCollection(final String userID) {
        arrayList = new ArrayList<>();
        // The userID argument is not used for this lookup; ownership is checked against the
        // session on each row instead.
        List<KhataBookModel> khataBook = db.getKhataBookDetailServer("0");

        for (int i = 0; i < khataBook.size(); i++) {
            khataBookModel = new KhataBookModel();
            if (session.getUserID().equals(khataBook.get(i).getStrUserId())) {
                khataBookModel.setStrBookId(khataBook.get(i).getStrBookId());
                khataBookModel.setStrName(khataBook.get(i).getStrName());
                khataBookModel.setStrAmount(khataBook.get(i).getStrAmount());
                khataBookModel.setStrDate(khataBook.get(i).getStrDate());
                khataBookModel.setStrComment(khataBook.get(i).getStrComment());
                khataBookModel.setStrDebit(khataBook.get(i).getStrDebit());
                khataBookModel.setStrDelete(khataBook.get(i).getStrDelete());

                khataBookModel.setStrId(khataBook.get(i).getStrId());
                khataBookModel.setStrStatus(khataBook.get(i).getStrStatus());
                khataBookModel.setStrKhataBookIserver(khataBook.get(i).getStrKhataBookIserver());
                khataBookModel.setStrServerLocalId(khataBook.get(i).getStrServerLocalId());

                arrayList.add(khataBookModel);
            }
        }

        if (arrayList.size() > 0) {
            jsonArray1 = new JSONArray();

            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();

                try {
                    // As with customers, "NA" means no server collection id yet, so an empty id is
                    // sent.
                    if (arrayList.get(i).getStrKhataBookIserver().equals("NA")) {
                        jsonObject1.put("khatabook_customer_collection_id", "");
                    } else {
                        jsonObject1.put("khatabook_customer_collection_id", arrayList.get(i).getStrKhataBookIserver());
                    }
                    // The add screen stores dates as dd/MM/yyyy, and they are sent as yyyy-MM-dd,
                    // in Latin digits whatever the device's locale. A row that fails to parse is
                    // still sent, just without "date".
                    SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                    String stDate = arrayList.get(i).getStrDate();

                    jsonObject1.put("deleted", arrayList.get(i).getStrDelete());
                    jsonObject1.put("local_id", arrayList.get(i).getStrId());
                    jsonObject1.put("comment", arrayList.get(i).getStrComment());
                    // Links the collection to its customer's server id, which the customer reply
                    // stored through UpdateServerLocalDetailColl.
                    jsonObject1.put("khatabook_customer_id", arrayList.get(i).getStrServerLocalId());
                    try {
                        jsonObject1.put("date", output.format(input.parse(stDate)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // For rows from the add screen, "amount" is unsigned and "method" holds
                    // "credit" or "debit" to give the direction.
                    jsonObject1.put("method", arrayList.get(i).getStrDebit());
                    jsonObject1.put("amount", arrayList.get(i).getStrAmount());

                    // A row that hits a JSON error or a null field before this point is left out
                    // of jsonArray1.
                    jsonArray1.put(jsonObject1);

                    Log.e("JsonArray1: ", String.valueOf(jsonArray1));
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }
            // Sent once after the loop, even if some rows were skipped.
            webApi_SaveCollectionData(userID);
        }
    }


    private void webApi_SaveCollectionData(final String userID) {
        StringRequest sr = new StringRequest(Request.Method.POST, Constant.URL_KHATABOOK_CUST_COLL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("DKhataBookColl @ R ", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            JSONArray jsonArray = new JSONArray(jsonObject.optString("data"));

                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each returned element's "id" and server collection id are
                                    // stored with status "1", so that row is not gathered again.
                                    db.UpdateServerDetailColl(jsonArray.optJSONObject(i).optString("id"), jsonArray.optJSONObject(i).optString("khatabook_customer_collection_id"), "1");
                                }
                            }
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            Log.e("DKhataBookColl Erro; ", error.getMessage());
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userID);
                // jsonArray1 is read when the request is sent, the same as jsonArray in the
                // customer request.
                params.put("khatabook_customers_collection", String.valueOf(jsonArray1));

                Log.e("DataParams: ", String.valueOf(params));
                return params;
            }
        };
        queue.add(sr);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this screen; the dashboard is then opened explicitly.
        super.onBackPressed();
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
