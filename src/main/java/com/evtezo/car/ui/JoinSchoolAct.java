/*
 * Collects an online enrollment form: name, ID number, school, project, number, phone, a car type
 * from a spinner, and one of two mutually exclusive check boxes. The submit handler copies the
 * fields into member strings, validates them in a fixed order (empty fields, no box checked, name,
 * ID number, phone) and stops at the first failure with a toast. Only a form passing every check
 * is sent through ApiTask.enrollOrder, and success closes the screen. A separate button opens
 * WebContentAct on the training agreement page.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.evtezo.car.R;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.CheckUtils;

import java.text.ParseException;

public class JoinSchoolAct extends BaseAct {

    private CheckBox benCheck, waiCheck, isAgree;
    private EditText nameEt, idEt, schoolEt, projectEt, numberEt, phoneEt;
    private Spinner carSpinner;
    private Button xieyiBtn;

    private String name, id, school, project, number, phone, carType;
    /**
     * 1 when benCheck is checked at submit time, otherwise 2.
     */
    private int isBen = 1;

    @Override
    public void processExtraData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_join_school);
        setToolBar(R.mipmap.ic_back, "在线报名");

        benCheck = $(R.id.benCheck);
        waiCheck = $(R.id.waiCheck);
        isAgree = $(R.id.isAgree);
        nameEt = $(R.id.nameEt);
        idEt = $(R.id.idEt);
        schoolEt = $(R.id.schoolEt);
        projectEt = $(R.id.projectEt);
        numberEt = $(R.id.numberEt);
        phoneEt = $(R.id.phoneEt);
        carSpinner = $(R.id.carSpinner);
        xieyiBtn = $(R.id.xieyiBtn);

        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Car type is the string at the same position in the carType array; it stays null
                // until the spinner reports a selection.
                carType = getResources().getStringArray(R.array.carType)[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each box sets the other to the opposite state. Checking benCheck unchecks waiCheck,
        // whose listener then sets benCheck to true again, which is no change and fires nothing;
        // so after any tap exactly one box is checked.
        benCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                waiCheck.setChecked(!isChecked);
            }
        });

        waiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                benCheck.setChecked(!isChecked);
            }
        });

        xieyiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebContentAct, passing the title and page address
                // through the KEY_TITLE and KEY_URL extras.
                Intent intent = new Intent(JoinSchoolAct.this,WebContentAct.class);
                intent.putExtra("KEY_TITLE","培训协议");
                intent.putExtra("KEY_URL","http://www.agreement-host.example/index.php/Taxi/index/scAgreement");
                startActivity(intent);
            }
        });

        $(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = nameEt.getText().toString();
                id = idEt.getText().toString();
                school = schoolEt.getText().toString();
                project = projectEt.getText().toString();
                number = numberEt.getText().toString();
                phone = phoneEt.getText().toString();
                isBen = benCheck.isChecked() ? 1 : 2;
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id) || TextUtils.isEmpty(school)
                        || TextUtils.isEmpty(project) || TextUtils.isEmpty(number) || TextUtils.isEmpty(phone)) {
                    toast("请完整信息。");
                } else if (!benCheck.isChecked() && !waiCheck.isChecked()) {
                    toast("请完整信息。");
                } else if (!CheckUtils.isChinese(name)) {
                    toast("请输入正确的姓名.");
                } else {
                    // A ParseException from IDCardValidate counts as an invalid ID, and both
                    // failure paths return so no request is sent.
                    try {
                        if (!CheckUtils.IDCardValidate(id)) {
                            toast("请输入正确的身份证号.");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        toast("请输入正确的身份证号.");
                        return;
                    }
                    if (!CheckUtils.checkPhone(phone)) {
                        toast("请输入正确的手机号.");
                    } else {
                        // Every check has passed; the values are sent as typed, along with carType
                        // and isBen.
                        ApiTask.enrollOrder(name, id, school, project, number, phone, carType, isBen, new ResultCallback<NoData>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                toast(e.getMessage());
                            }

                            @Override
                            public void onResponse(NoData response) {
                                toast("报名成功。");
                                pop();
                            }
                        });
                    }
                }
            }
        });
    }
}
