/*
 * Converts an amount between currencies using a rate list fetched from the server when the screen
 * opens. getHuiLv stores the list in dataList, and setSpinner fills both spinners from it in the
 * same order, so a spinner position is also an index into dataList. huanSuan relies on that to
 * pick the source and target rates. Until a non-empty list arrives, the spinners stay empty and
 * huanSuan only shows a no-data toast.
 */
package com.rentevan.jiejing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentevan.jiejing.R;
import com.rentevan.jiejing.bean.HuiLvBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 汇率换算：汇率是一单位外币值多少人民币
 */
public class HuiLvActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private ImageView backIv;
    private Spinner fromSp;
    private Spinner toSp;
    private EditText moneyEt;
    private Button huanBtn;
    private TextView resultTv;
    /**
     * Its order must match the spinner entries. It is replaced only when a non-empty list arrives.
     */
    private List<HuiLvBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huilv);
        AppUtil.setBarTextColor(this, true);
        activity = this;
        backIv = findViewById(R.id.back_iv);
        fromSp = findViewById(R.id.huilv_from_sp);
        toSp = findViewById(R.id.huilv_to_sp);
        moneyEt = findViewById(R.id.huilv_money_et);
        huanBtn = findViewById(R.id.huilv_btn);
        resultTv = findViewById(R.id.huilv_result_tv);
        backIv.setOnClickListener(this);
        huanBtn.setOnClickListener(this);
        getHuiLv();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.huilv_btn:
                huanSuan();
                break;
        }
    }

    private void getHuiLv() {
        Map<String, String> map = new HashMap<>();
        map.put("versions", getString(R.string.update_version));
        map.put("qudao", getString(R.string.youmeng_channel));
        RxManager rxManager = new RxManager();
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://api.jiejing.example/jingdian_ty/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getHuiLv(map), new RxObserverListener<List<HuiLvBean>>() {
            @Override
            public void onSuccess(List<HuiLvBean> result) {
                // A null or empty reply leaves the previous list and spinners untouched.
                if (result != null && !result.isEmpty()) {
                    dataList.clear();
                    dataList.addAll(result);
                    setSpinner();
                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1002".equals(errorBean.getStatus())) {
                    ToastHelper.showCenterToast("暂无汇率数据");
                }
            }
        }));
    }

    private void setSpinner() {
        List<String> names = new ArrayList<>();
        // Stays 0 when no entry has code "CNY", so the target then defaults to the first currency;
        // if several entries match, the last one wins.
        int cnyIndex = 0;
        for (int i = 0; i < dataList.size(); i++) {
            names.add(dataList.get(i).getName() + " " + dataList.get(i).getCode());
            if ("CNY".equals(dataList.get(i).getCode())) {
                cnyIndex = i;
            }
        }
        fromSp.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_huilv, names));
        toSp.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_huilv, names));
        // 默认换算成人民币
        toSp.setSelection(cnyIndex);
    }

    //金额 * 源币汇率 / 目标币汇率，保留两位小数
    private void huanSuan() {
        String money = moneyEt.getText().toString().trim();
        if (ExampleUtil.isEmpty(money)) {
            ToastHelper.showCenterToast("请输入金额");
            return;
        }
        if (dataList.isEmpty()) {
            ToastHelper.showCenterToast("暂无汇率数据");
            return;
        }
        double amount;
        try {
            // parseDouble also accepts forms such as "1e3" or a leading minus, and these pass
            // through as numbers.
            amount = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            ToastHelper.showCenterToast("请输入正确的金额");
            return;
        }
        HuiLvBean from = dataList.get(fromSp.getSelectedItemPosition());
        HuiLvBean to = dataList.get(toSp.getSelectedItemPosition());
        // For example, with a source rate of 7.1 and a target rate of 1, an amount of 100 gives
        // 100 * 7.1 / 1 = 710.00. A target rate of 0 yields Infinity, or NaN for an amount of 0,
        // and that is printed as is.
        double result = amount * from.getRate() / to.getRate();
        // Locale.CHINA fixes the decimal point as '.' whatever the device locale is.
        resultTv.setText(String.format(Locale.CHINA, "%.2f", result));
    }
}
