/*
 * Shows and edits the current user's profile. The avatar flow starts in showFileChooser, which
 * opens an image picker with square-crop extras aimed at tempPhotoUri. onActivityResult then makes
 * sure the image is in that file, uploads it and stores the returned head in App's current user
 * before reloading the image. Sex edits go through a SexPickerView that is made on first use and
 * then send an editMyInfo request. Nickname edits happen in ReviseAct.
 */
package com.evtezo.car.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.http.callback.ResultCallback;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.FileUtils;
import com.evtezo.car.utils.L;
import com.evtezo.car.widget.pickerview.OnDismissListener;
import com.evtezo.car.widget.pickerview.SexPickerView;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

/**
 * 个人中心
 */
public class UserCenterAct extends BaseAct implements View.OnClickListener {

    private ImageView avatarImg;
    private TextView nickNameTv;
    private TextView sexTv;
    private TextView phoneTv;

    private SexPickerView sexPickerView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_user_center);
        setToolBar(R.mipmap.ic_back, "个人信息");
        $(R.id.avatarContainer).setOnClickListener(this);
        $(R.id.nicknameContainer).setOnClickListener(this);
        $(R.id.sexContainer).setOnClickListener(this);
        $(R.id.phoneContainer).setOnClickListener(this);
        avatarImg = $(R.id.avatarImg);
        nickNameTv = $(R.id.nickNameTv);
        sexTv = $(R.id.sexTv);
        phoneTv = $(R.id.phoneTv);
        User user = App.getInstance().getCurrentUser();
        nickNameTv.setText(user.getNickname());
        // A sex value of 0 shows "女", and any other value shows "男".
        sexTv.setText(App.getInstance().getCurrentUser().getSex() == 0 ? "女" : "男");
        phoneTv.setText(user.getUsername());
        // The head value is shown with the same rule used elsewhere: kept as it is when it already
        // contains the server host, otherwise prefixed with it.
        if (!TextUtils.isEmpty(user.getHead())) {
            if (App.getInstance().getCurrentUser().getHead().contains("http://www.car-app.example")) {
                Picasso.with(this)
                        .load(App.getInstance().getCurrentUser().getHead())
                        .fit()
                        .transform(App.getTransformation())
                        .into(avatarImg);
            } else {
                Picasso.with(this)
                        .load("http://www.car-app.example" + App.getInstance().getCurrentUser().getHead())
                        .fit()
                        .transform(App.getTransformation())
                        .into(avatarImg);
            }
        }
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarContainer:
                showFileChooser();
                break;
            case R.id.nicknameContainer:
                // The new nickname is shown by onResume.
                startActivityForResult(new Intent(this, ReviseAct.class), 0);
                break;
            case R.id.sexContainer:
                showSexPicker();
                break;
        }
    }

    private Uri tempPhotoUri = FileUtils.getTempUri();// the same file each time, also after a recreation
    /**
     * onActivityResult checks this code to tell the picker's result apart from ReviseAct, which is
     * started with 0.
     */
    private static final int FILE_SELECT_CODE = 10;

    private void showFileChooser() {
        // The extras ask the picker for a 1:1 crop scaled to 300×300. return-data set to false
        // asks for the image to be written to EXTRA_OUTPUT rather than returned as a bitmap inside
        // the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        // The URI is kept in a field because a cropping picker's result intent does not carry it;
        // onActivityResult reads it from here.
        tempPhotoUri = FileUtils.getTempUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        try {
            // Picking goes through a system chooser. If no activity can handle the intent,
            // ActivityNotFoundException is caught and a toast is shown instead.
            startActivityForResult(
                    Intent.createChooser(intent, "请选择一个要上传的文件"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            toast("请安装文件管理器");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only the picker's RESULT_OK uploads the file at tempPhotoUri. A picker that ignores the
        // crop extras hands back the picked image instead, which is copied there first.
        if (requestCode == FILE_SELECT_CODE && resultCode == RESULT_OK) {
            // A result URI equal to tempPhotoUri means the picker has already written there; a
            // different URI is treated as the picked image and copied over.
            if (data != null && data.getData() != null && !data.getData().equals(tempPhotoUri)) {
                try {
                    // The URI's path is used as a local file path, which only fits a file-scheme
                    // URI.
                    BufferedSink sink = Okio.buffer(Okio.sink(new File(tempPhotoUri.getPath())));
                    // writeAll drains the picked image's stream into the sink, and close flushes
                    // the buffered bytes to the file.
                    sink.writeAll(Okio.source(getContentResolver().openInputStream(data.getData())));
                    sink.close();
                } catch (IOException e) {
                    toast(e.getMessage());
                    return;// nothing to upload
                }
            }
            L.e("file path --> " + tempPhotoUri.getPath());
            // On success the server answers with the new head value, which replaces the user's
            // head before the image is reloaded.
            ApiTask.uploadAvatar(new File(tempPhotoUri.getPath()), new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    toast(e.getMessage());
                }

                @Override
                public void onResponse(String response) {
                    L.e("sssss");
                    User user = App.getInstance().getCurrentUser();
                    user.setHead(response);
                    App.getInstance().setCurrentUser(user);
                    L.e("head --> " + user.getHead());
                    if (!TextUtils.isEmpty(user.getHead())) {
                        if (App.getInstance().getCurrentUser().getHead().contains("http://www.car-app.example")) {
                            Picasso.with(UserCenterAct.this)
                                    .load(user.getHead())
                                    .fit()
                                    .transform(App.getTransformation())
                                    .into(avatarImg);
                        } else {
                            Picasso.with(UserCenterAct.this)
                                    .load("http://www.car-app.example" + user.getHead())
                                    .fit()
                                    .transform(App.getTransformation())
                                    .into(avatarImg);
                        }
                    }
                }

                @Override
                public void inProgress(float progress) {
                    // The base implementation still runs before the progress value is logged.
                    super.inProgress(progress);
                    L.e("progress -- > " + progress);
                }
            });
        }
        // Every result reaches the superclass, except after a failed copy, which returns early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showSexPicker() {
        // The picker is built once and reused, so its listeners are set only a single time.
        if (sexPickerView != null) {
            sexPickerView.show();
        } else {
            initSexPicker();
            sexPickerView.show();
        }
    }

    private void initSexPicker() {
        sexPickerView = new SexPickerView(this);
        sexPickerView.setTitle("选择性别");
        sexPickerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                final User user = App.getInstance().getCurrentUser();
                L.e("position  ---> " + position);
                // Choosing the sex the user already has sends no request; for example, position 1
                // when getSex() is 1 does nothing.
                if (position != user.getSex()) {
                    // The picker position is sent as the sex value in string form, such as "1".
                    ApiTask.editMyInfo("sex", "" + position, new ResultCallback<NoData>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            toast(e.getMessage());
                        }

                        @Override
                        public void onResponse(NoData response) {
                            // The stored user and the label change only after the server succeeds,
                            // so a failure leaves both as they were.
                            user.setSex(position);
                            App.getInstance().setCurrentUser(user);
                            sexTv.setText(position == 0 ? "女" : "男");
                        }
                    });
                }
            }
        });
        sexPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the refresh if initView has not yet assigned the view.
        if (nickNameTv != null) {
            nickNameTv.setText(App.getInstance().getCurrentUser().getNickname());
        }
    }
}
