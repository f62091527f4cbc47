/*
 * Home screen shown after login. onCreate reads the stored session to fill in the user's name and
 * prints today's date. It then gives each section button a click listener that starts that
 * section's screen. openOnClick does the wiring for every section, so adding a section needs a
 * button id in the layout and one more call here. Logout is the only button handled separately,
 * because it must end the session as well as close this screen.
 */
package com.example.alpeshbhai.customlistview.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.alpeshbhai.customlistview.Activity.Dashboard.MyOrderToCompany;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.PaymentReports;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.UseFreeBalance;
import com.example.alpeshbhai.customlistview.Activity.Dashboard.WriteForCustomer;
import com.example.alpeshbhai.customlistview.Helper.SessionManager;
import com.example.alpeshbhai.customlistview.R;
import com.example.alpeshbhai.customlistview.WebAPI.SyncAllData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home screen after login: the user's name and today's date, and one button for each section.
 */
public class DashboardActivity extends AppCompatActivity {
    TextView tvCurrentDate;
    TextView tvFullName;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // The session is read right away because the name label below needs it, and the logout
        // listener uses the same instance later.
        session = new SessionManager(getApplicationContext());

        tvFullName = (TextView) findViewById(R.id.tvFullName);
        tvCurrentDate = (TextView) findViewById(R.id.tvCurrentDate);
        tvFullName.setText(session.getUserName());
        // Day-month-year with Locale.US, so the digits stay the same whatever the device language.
        // It is set once in onCreate and does not change if the screen stays open past midnight.
        tvCurrentDate.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()));

        openOnClick(R.id.write_for_customer, WriteForCustomer.class);
        openOnClick(R.id.my_order_to_company, MyOrderToCompany.class);
        openOnClick(R.id.use_free_balance, UseFreeBalance.class);
        openOnClick(R.id.payment_reports, PaymentReports.class);
        openOnClick(R.id.online_advice, OnlineAdviceActivity.class);
        openOnClick(R.id.paper_advise, PaperAdviseActivity.class);
        openOnClick(R.id.otc, OtcActivity.class);
        openOnClick(R.id.medical_store_order, MyCreateOrder.class);
        openOnClick(R.id.khata_book, KhataBookActivity.class);
        openOnClick(R.id.sync_data, SyncAllData.class);

        Button btnLogout = (Button) findViewById(R.id.logout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.logoutUser();
                // Finishing removes the dashboard from the back stack, so it is not left behind
                // after logout.
                finish();
            }
        });
    }

    /**
     * findViewById returns null for an id that is not in activity_dashboard, so each id passed
     * here must exist in that layout or setting the listener fails. The class must also be a
     * declared activity for startActivity to succeed.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        Button button = (Button) findViewById(buttonId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, screen));
            }
        });
    }
}
