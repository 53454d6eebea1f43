/*
 * Shows the logged-in host's copper income and sends a withdraw request for the typed amount.
 * `initView` wires only the submit button and the return arrow to `onClick`. The request runs off
 * the main thread through `OKhttpHelper.sendWithdrawals`, and its answer comes back to the main
 * thread as a toast.
 */
package com.zalnovel.dongdonglive.view.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.model.MySelfInfo;
import com.zalnovel.dongdonglive.presenter.OKhttpHelper;
import com.zalnovel.dongdonglive.view.customview.BaseFragment;

/**
 * The host's withdraw page: the income (copper), an amount and the request to the server, whose
 * answer is shown. Return puts the me page back in the main panel.
 */
public class RefundFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read once for each submit; the text is trimmed but is otherwise sent to the server
     * unchecked.
     */
    private EditText et_amount;

    @Override
    public View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_refund, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText("提现");
        ((TextView) view.findViewById(R.id.tv_refund_income)).setText(MySelfInfo.getInstance().getCopper());
        et_amount = (EditText) view.findViewById(R.id.et_refund_amount);
        view.findViewById(R.id.btn_refund_submit).setOnClickListener(this);
        view.findViewById(R.id.menu_return).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only two views are wired to this listener, so any id other than the return arrow is the
        // submit button.
        if (v.getId() == R.id.menu_return) {
            getFragmentManager().beginTransaction().replace(R.id.fl_main_content_panel, new MeFragment()).commit();
            return;
        }
        // The text is read here on the main thread and captured as a final, so the background
        // request never touches the EditText.
        final String amount = et_amount.getText().toString().trim();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return OKhttpHelper.getInstance().sendWithdrawals(amount);
            }

            @Override
            protected void onPostExecute(String answer) {
                // A null answer is shown as a network failure; any other answer is the server's
                // own message, shown as it is.
                Toast.makeText(context, answer == null ? "提现申请失败，请检查网络" : answer, Toast.LENGTH_SHORT).show();
            }
        }.execute();
    }
}
