package com.cyrovia.httpreq;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import common.LayoutIds;
import common.ViewIds;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.util.DesCipher;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import mvp.BasePresenter;

import utils.ShareUtils2;
import app.common.ToastUtils;

//导出插件
public class ExportActivity extends BaseMvpActivity {
    public EditText titleInput;
    public EditText hintInput;
    public EditText deviceIdInput;
    public TextView dateText;
    public TextView timeText;
    public Group hintGroup;
    public Group dateGroup;
    public Group timeGroup;
    public CheckBox endTimeCheck;
    public CheckBox deviceIdCheck;
    public String jsonData;
    public int inputSize = 0;

    //供日期/时间选择监听使用
    public static TextView getTimeText(ExportActivity activity) {
        return activity.timeText;
    }

    public static TextView getDateText(ExportActivity activity) {
        return activity.dateText;
    }

    @Override
    public void handleIntent(Intent intent){
        jsonData = intent.getStringExtra("json");
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_export;
    }


    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateText.setText(year+"-"+(month+1)+"-"+day);

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            inputSize = jsonObject.optJSONObject("inputInfo").optInt("inputSize");
            if (inputSize==1) {
                hintInput.setHint("1个提示语");
            }else {
                hintInput.setHint(inputSize+"个提示语,以逗号分开");
            }
            JSONArray hints = jsonObject.optJSONArray("hints");
            if (hints!=null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hints.length(); i++) {
                    if (sb.length()<=0) {
                        sb.append(hints.get(i));
                    }else {
                        sb.append(",").append(hints.get(i));
                    }
                }
                hintInput.setText(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (inputSize>0) {
            hintGroup.setVisibility(View.VISIBLE);
        }else {
            hintGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        titleInput = findViewById(ViewIds.titleInput);
        hintInput = findViewById(ViewIds.hintInput);
        deviceIdInput = findViewById(ViewIds.deviceIdInput);
        dateText = findViewById(ViewIds.dateText);
        timeText = findViewById(ViewIds.timeText);
        hintGroup = findViewById(ViewIds.hintGroup);
        dateGroup = findViewById(ViewIds.dateGroup);
        timeGroup = findViewById(ViewIds.timeGroup);
        endTimeCheck = findViewById(ViewIds.endTimeCheck);
        deviceIdCheck = findViewById(ViewIds.deviceIdCheck);
        //回显
        if (!endTimeCheck.isChecked()) {
            dateGroup.setVisibility(View.GONE);
        }
        if (!deviceIdCheck.isChecked()) {
            timeGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        findViewById(ViewIds.submitText).setOnClickListener(v->{
            submit(v);
        });
        endTimeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setDateGroupVisible(buttonView,isChecked);
        });
        deviceIdCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setTimeGroupVisible(buttonView,isChecked);
        });
        findViewById(ViewIds.dateText).setOnClickListener(v->{
            showDatePicker(v);
        });
        findViewById(ViewIds.timeText).setOnClickListener(v->{
            showTimePicker(v);
        });
    }

    private void setDateGroupVisible(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            dateGroup.setVisibility(View.VISIBLE);
        }else {
            dateGroup.setVisibility(View.GONE);
        }
    }

    private void setTimeGroupVisible(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            timeGroup.setVisibility(View.VISIBLE);
        }else {
            timeGroup.setVisibility(View.GONE);
        }
    }

    private void showDatePicker(View v) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month= c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DateSetListener(this), year, month, day);
        datePickerDialog.show();
    }

    private void showTimePicker(View v) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimeSetListener(this), 0, 0, true);
        timePickerDialog.show();
    }

    public final void submit(View v) {
        String title = titleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShort("名字不可为空");
            return;
        }

        JsonObject plugObj = new JsonParser().parse(jsonData).getAsJsonObject();
        plugObj.addProperty("title",title);

        //提示语
        String hintsText;
        if (inputSize>0) {
            hintsText = hintInput.getText().toString().trim();
            if (TextUtils.isEmpty(hintsText)) {
                ToastUtils.showShort("提示语不可为空");
                return;
            }

            JsonObject inputInfo = plugObj.getAsJsonObject("inputInfo");
            int inputSize = inputInfo.get("inputSize").getAsInt();
            if (inputSize>0) {
                JsonArray hintArray = new JsonArray();
                if (inputSize==1) {
                    hintArray.add(hintsText);
                    inputInfo.add("hints",hintArray);
                }else {
                    String[] split1 = hintsText.split(",");
                    String[] split2 = hintsText.split("，");

                    if (split1.length==inputSize) {
                        for (String hint:split1) {
                            hintArray.add(hint);
                        }
                    }else if (split2.length==inputSize) {
                        for (String hint:split2) {
                            hintArray.add(hint);
                        }
                    }else {
                        ToastUtils.showShort("需要"+inputSize+"个提示语，逗号分开");
                        return;
                    }
                    inputInfo.add("hints",hintArray);
                }
            }
        }

        //结束时间
        if (endTimeCheck.isChecked()) {
            String[] dateStr = dateText.getText().toString().split("-");
            String[] timeStr = timeText.getText().toString().split(":");

            Calendar calendar = Calendar.getInstance();
            //显示的月份从1开始，Calendar的月份从0开始
            calendar.set(Integer.parseInt(dateStr[0]),Integer.parseInt(dateStr[1])-1,Integer.parseInt(dateStr[2])
            ,Integer.parseInt(timeStr[0]),Integer.parseInt(timeStr[1]));
            long timeInMillis = calendar.getTimeInMillis();
            plugObj.addProperty("endTime",timeInMillis);
        }

        //设备id
        if (deviceIdCheck.isChecked()) {
            String deviceIds = deviceIdInput.getText().toString().trim();
            if (!TextUtils.isEmpty(deviceIds)) {
                String[] split = deviceIds.split("[,，]");
                JsonArray idArray = new JsonArray();
                for (String deviceId:split) {
                    idArray.add(deviceId);
                }
                plugObj.add("ids",idArray);
            }else {
                ToastUtils.showShort("设备id为空");
            }
        }

        String json = new Gson().toJson(plugObj);

        DesCipher encryptor = new DesCipher();
        String encode = Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), 11);
        String secretStr = encryptor.encrypt(encode);

        ShareUtils2.share(secretStr, this);
    }
}
