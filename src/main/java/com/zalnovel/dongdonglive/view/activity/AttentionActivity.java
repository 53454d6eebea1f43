/*
 * Shows the follow screen layout, looks up its list view and wires only the back arrow, which
 * closes the screen.
 */
package com.zalnovel.dongdonglive.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalnovel.dongdonglive.R;
import com.zalnovel.dongdonglive.view.customview.BaseActivity;
import com.zalnovel.dongdonglive.view.customview.XListView;

/**
 * 关注
 */
public class AttentionActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_left_finish;
    private XListView xlv_contribution;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window up when the soft keyboard opens, instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_attention);

        initView();
    }

    private void initView() {
        iv_left_finish = (ImageView) findViewById(R.id.iv_left_finish);
        xlv_contribution = (XListView)findViewById(R.id.xlv_contribution);

        iv_left_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow's id leads to finish; other ids are ignored.
        switch (v.getId()){
            case R.id.iv_left_finish:
                finish();
                break;
        }

    }
}
