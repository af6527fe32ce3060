/*
 * Shows the agent's fund request history as a list. onCreateView reads the agent id and starts
 * FundHistoryAsync. The task shows a progress dialog, sends agent_id to the "FundRequestList"
 * service on a background thread, and on the main thread parses the JSON reply into
 * StatementModelClass rows for FundHistoryAdapter. Each row shows the transaction id, deposit
 * date, mode, amount and status, and a tap opens FundHistoryFullActivity with all sixteen fields
 * as extras. pd and fundHistoryAsync are shared between the view lifecycle and the task, and
 * onDestroyView cancels the task and dismisses the dialog.
 */
package com.sylenor.Wallet_Services;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylenor.R;
import com.sylenor.Util.BaseFragment;
import com.sylenor.Util.L;
import com.sylenor.Util.WebserviceCall;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundHistoryFragment extends BaseFragment {

    /**
     * Created in onPreExecute and dismissed either in onPostExecute or in onDestroyView.
     */
    private ProgressDialog pd;
    private String txn_key = "";
    private Context context;
    private SharedPreferences sharedPreferences;
    private Communicator2 comm;
    private String agentID;
    private ListView transactionList;
    private ArrayList<StatementModelClass> fundHistoryList=null;
    private TextView nodata;
    private FundHistoryAsync fundHistoryAsync;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement Communicator2, or this cast throws ClassCastException
        // when the fragment attaches.
        comm = (Communicator2) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_history, container, false);
        // Kept for the task and the adapter, which use it for dialogs, toasts, inflation and
        // starting activities.
        context = getActivity();
        sharedPreferences = context.getSharedPreferences("myPrefs",Context.MODE_PRIVATE);

        agentID = sharedPreferences.getString("agent_id", null);
       txn_key = sharedPreferences.getString("txn-key", null);

        transactionList=view.findViewById(R.id.transactionList);
       nodata=view.findViewById(R.id.nodata);

        // A new task is created every time the view is created, because an AsyncTask instance can
        // execute only once.
        fundHistoryAsync = new FundHistoryAsync();
        fundHistoryAsync.execute();
        return view;
    }

    /** The fetch ends with its view, so its reply touches no view or window that is gone. */
    @Override
    public void onDestroyView() {
        // cancel(false) lets a running doInBackground finish, but onPostExecute is then not called
        // for the cancelled task.
        fundHistoryAsync.cancel(false);
        pd.dismiss();
        super.onDestroyView();
    }

    /**
     * Declares no methods; it only fixes the type the host activity must have.
     */
    public interface Communicator2 {
    }
    /**
     * An inner class, so getView can call the fragment's getResources for the status colours.
     */
    public class FundHistoryAdapter extends BaseAdapter{
        private Context context;
        /**
         * Replaced by the list passed to the constructor, which the adapter then uses directly.
         */
        private ArrayList<StatementModelClass> fundHistoryArrayData = new ArrayList<StatementModelClass>();

        public FundHistoryAdapter(Context c, ArrayList<StatementModelClass> fundHistoryArray){
            this.context=c;
            this.fundHistoryArrayData= fundHistoryArray;
        }


        @Override
        public int getCount() {
            return fundHistoryArrayData.size();
        }

        @Override
        public Object getItem(int position) {
            return fundHistoryArrayData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            // Inflates a row only when none is recycled and caches its views in a ViewHolder
            // stored in the row's tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.fund_history_items, parent, false);
                holder = new ViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            holder.fund_item_txn_id.setText("Txn Id : " + fundHistoryArrayData.get(position).getFundTransactionId());
            holder.fund_item_date_time.setText("Date : " + fundHistoryArrayData.get(position).getFundDepositDate());
            holder.fund_item_pay_mode.setText(fundHistoryArrayData.get(position).getFundModeofPayment());
            // The amount is shown after a rupee sign.
            holder.fund_item_amount.setText("\u20b9 " + fundHistoryArrayData.get(position).getFundAmount());
            // Only an exact, case-sensitive "Approved" is drawn green; every other status uses the
            // default text colour.
            if (fundHistoryArrayData.get(position).getFundStatus().equals("Approved")){
                holder.fund_item_status.setText(fundHistoryArrayData.get(position).getFundStatus());
                holder.fund_item_status.setTextColor(getResources().getColor(R.color.green));
            }else {
                holder.fund_item_status.setText(fundHistoryArrayData.get(position).getFundStatus());
                holder.fund_item_status.setTextColor(getResources().getColor(R.color.textColor));
            }

            // The listener is replaced on every bind, so a recycled row opens the record at its
            // current position.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, FundHistoryFullActivity.class);
                    i.putExtra("TransactionId", fundHistoryArrayData.get(position).getFundTransactionId());
                    i.putExtra("ModeofPayment", fundHistoryArrayData.get(position).getFundModeofPayment());
                    i.putExtra("Amount", fundHistoryArrayData.get(position).getFundAmount());
                    i.putExtra("BankName", fundHistoryArrayData.get(position).getFundBankName());
                    i.putExtra("AccountNo", fundHistoryArrayData.get(position).getFundAccountNo());
                    i.putExtra("BranchName", fundHistoryArrayData.get(position).getFundBranchName());
                    i.putExtra("BranchCity", fundHistoryArrayData.get(position).getFundBranchCity());
                    i.putExtra("ChequeDDDate", fundHistoryArrayData.get(position).getFundChequeDDDate());
                    i.putExtra("ChequeDDNo", fundHistoryArrayData.get(position).getFundChequeDDNo());
                    i.putExtra("DepositDate", fundHistoryArrayData.get(position).getFundDepositDate());
                    i.putExtra("Remark", fundHistoryArrayData.get(position).getFundRemark());
                    i.putExtra("ApprovedBy", fundHistoryArrayData.get(position).getFundApprovedBy());
                    i.putExtra("ApprovedDate", fundHistoryArrayData.get(position).getFundApprovedDate());
                    i.putExtra("Status", fundHistoryArrayData.get(position).getFundStatus());
                    i.putExtra("BankTxnId", fundHistoryArrayData.get(position).getFundBankTxnId());
                    i.putExtra("DeclineReason", fundHistoryArrayData.get(position).getFundDeclineReason());
                    context.startActivity(i);
                }
            });

            return row;
        }

        /**
         * Holds the five text views of one row, so they are looked up once per inflated row.
         */
        class ViewHolder{
            private TextView fund_item_txn_id, fund_item_date_time, fund_item_pay_mode, fund_item_amount,fund_item_status;
            public ViewHolder(View v){
                fund_item_txn_id = v.findViewById(R.id.fund_item_txn_id);
                fund_item_date_time = v.findViewById(R.id.fund_item_date_time);
                fund_item_pay_mode = v.findViewById(R.id.fund_item_pay_mode);
                fund_item_amount= v.findViewById(R.id.fund_item_amount);
                fund_item_status=v.findViewById(R.id.fund_item_status);

            }

        }
    }

    private class FundHistoryAsync extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // Indeterminate, and a touch outside closes it without cancelling the task.
            pd = ProgressDialog.show(context, "", "Loading. Please wait...", true);
            pd.setProgress(1);
            pd.setCanceledOnTouchOutside(true);
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("agent_id", agentID);
            L.log("hashMap--->", hashMap.toString());
            // The service reply string is handed to onPostExecute.
            return new WebserviceCall().serviceRequest("FundRequestList", hashMap);
        }

        @Override
        protected void onPostExecute(String result) {
            L.log("fundHistory_success-->", result);
            // Dismissed before parsing, so the dialog closes on every outcome, including JSON
            // errors.
            pd.dismiss();
            try {
                JSONObject resultJsonObject = new JSONObject(result);
                // A fresh list is built for each reply.
                fundHistoryList = new ArrayList<StatementModelClass>();
                // response_code is compared with the string "0"; if the key is missing, get throws
                // JSONException, which the catch below turns into the generic toast.
                if (resultJsonObject.get("response_code") != null && resultJsonObject.get("response_code").equals("0")) {
                    JSONArray listJsonArray = (JSONArray) resultJsonObject.get("FundReportList");
                    // An empty array shows a toast and leaves the list without an adapter.
                    if (listJsonArray.length()>0 && !listJsonArray.equals(null)){
                        for (int i=0;i<listJsonArray.length();i++) {
                            // getString throws if any of the sixteen keys is missing, which drops
                            // the whole list and shows the generic toast.
                            JSONObject jsonObject = listJsonArray.getJSONObject(i);
                            L.log("fundHistory_success--1>", jsonObject.toString());
                            StatementModelClass statementModel= new StatementModelClass();
                            statementModel.setFundTransactionId(jsonObject.getString("TransactionId"));
                            statementModel.setFundModeofPayment(jsonObject.getString("ModeofPayment"));
                            statementModel.setFundAmount(jsonObject.getString("Amount"));
                            statementModel.setFundBankName(jsonObject.getString("BankName"));
                            statementModel.setFundAccountNo(jsonObject.getString("AccountNo"));
                            statementModel.setFundBranchName(jsonObject.getString("BranchName"));
                            statementModel.setFundBranchCity(jsonObject.getString("BranchCity"));
                            statementModel.setFundChequeDDDate(jsonObject.getString("ChequeDDDate"));
                            statementModel.setFundChequeDDNo(jsonObject.getString("ChequeDDNo"));
                            statementModel.setFundDepositDate(jsonObject.getString("DepositDate"));
                            statementModel.setFundRemark(jsonObject.getString("Remark"));
                            statementModel.setFundApprovedBy(jsonObject.getString("ApprovedBy"));
                            statementModel.setFundApprovedDate(jsonObject.getString("ApprovedDate"));
                            statementModel.setFundStatus(jsonObject.getString("Status"));
                            statementModel.setFundBankTxnId(jsonObject.getString("BankTxnId"));
                            statementModel.setFundDeclineReason(jsonObject.getString("DeclineReason"));
                            fundHistoryList.add(statementModel);
                        }
                        // The adapter is set only after every row has parsed.
                        FundHistoryAdapter fundHistoryAdapter = new FundHistoryAdapter(context,fundHistoryList);
                        transactionList.setAdapter(fundHistoryAdapter);
                    }else {
                        Toast.makeText(context, "No Transaction Available! ", Toast.LENGTH_LONG).show();
                    }
                }
                else if (resultJsonObject.get("response_code") != null && resultJsonObject.get("response_code").equals("1")) {
                    Toast.makeText(context, (String)resultJsonObject.get("response_message"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Something went wrong !!!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong !!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
