/*
 * Runs with native graphics so that drawn avatar colors can be compared. The first test changes
 * the nickname through ReviseAct and the sex through the picker. It checks that a second pick of
 * the same sex sends nothing, even after the server's value was changed behind the screen. The
 * second test answers the avatar chooser with a red PNG written to the requested output file. It
 * checks the upload, the stored head, a final progress log and red avatars here and in MainAct's
 * drawer. A picker that returns a content uri with a blue image then leads to a new head.
 */
package com.evtezo.car.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.ServerCase;
import com.evtezo.car.bean.User;
import com.evtezo.car.http.NoData;
import com.evtezo.car.task.ApiTask;
import com.evtezo.car.utils.PreferenceUtils;
import com.evtezo.car.widget.pickerview.WheelView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterActTest extends ServerCase {

    private static final String PHONE = "13900000001";
    private UserCenterAct act;

    /** Opens the sex picker, turns its wheel to the row and submits. */
    private void pickSex(int row) throws Exception {
        act.findViewById(R.id.sexContainer).performClick();
        ((WheelView) act.findViewById(R.id.pickerCount)).setSelected(row);
        act.findViewById(R.id.btnSubmit).performClick();
        // run(1000) gives the edit request time to finish before anything is read.
        run(1000);
    }

    @Test
    public void nicknameAndSexChangesAreShownAndSavedAndTheSameSexSendsNothing() throws Exception {
        login(PHONE, "123456");
        // Built with a controller so the test can pause the screen while ReviseAct covers it and
        // resume it afterwards, as the framework would.
        ActivityController<UserCenterAct> controller = Robolectric.buildActivity(UserCenterAct.class).setup();
        act = controller.get();
        assertEquals("小明", text(act, R.id.nickNameTv));
        assertEquals("男", text(act, R.id.sexTv));

        act.findViewById(R.id.nicknameContainer).performClick();
        controller.pause();
        ReviseAct revise = start(ReviseAct.class, shadowOf(act).getNextStartedActivityForResult().intent);
        revise.findViewById(R.id.submitBtn).performClick();
        // An empty submit is refused with a toast, and the revise screen stays open.
        assertEquals("请填写新的昵称", ShadowToast.getTextOfLatestToast());
        // The space is dropped, so "小 明明" is shown as "小明明".
        edit(revise, R.id.reviseEt, "小 明明");
        revise.findViewById(R.id.submitBtn).performClick();
        waitUntil(revise::isFinishing);
        controller.resume();
        assertEquals("小明明", text(act, R.id.nickNameTv));

        pickSex(0);
        assertEquals("女", text(act, R.id.sexTv));
        assertEquals(0, App.getInstance().getCurrentUser().getSex());
        // the server is told 男 behind the screen's back: picking 女 again must not send it back
        Answer<NoData> done = new Answer<NoData>() {};
        // The server is told 1 directly, and the screen is not notified.
        ApiTask.editMyInfo("sex", "1", done);
        done.get();
        // The local sex is already 0, so this pick sends nothing: the saved user keeps 0 while a
        // fresh login reports 1.
        pickSex(0);

        // The user saved in preferences is parsed with the app's own Gson to check what was
        // stored.
        User saved = App.getInstance().getGson().fromJson(
                PreferenceUtils.getPrefString(App.getInstance(), "CURRENT_USER", null), User.class);
        assertEquals("小明明", saved.getNickname());
        assertEquals(0, saved.getSex());
        User onServer = login(PHONE, "123456");
        assertEquals("小明明", onServer.getNickname());
        assertEquals(1, onServer.getSex());
    }

    @Test
    public void pickedImageIsUploadedWithProgressAndSavedAsTheHead() throws Exception {
        login(PHONE, "123456");
        act = start(UserCenterAct.class);
        act.findViewById(R.id.avatarContainer).performClick();
        Intent chooser = shadowOf(act).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the picker crops the image into the file the app asked for
        File file = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output directory may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        // A solid red image lets the uploaded bytes and the drawn avatar be matched later.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The result carries no data, so the app has to read the file it asked for.
        shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        // The head is set only once the upload answers, so the test waits until it is non-empty.
        waitUntil(() -> !App.getInstance().getCurrentUser().getHead().isEmpty());
        String head = App.getInstance().getCurrentUser().getHead();
        assertTrue(PreferenceUtils.getPrefString(App.getInstance(), "CURRENT_USER", "").contains(head));
        assertEquals(head, login(PHONE, "123456").getHead());
        // The uploaded image is fetched back from the server at the head path and must match the
        // file byte for byte.
        byte[] stored = Okio.buffer(Okio.source(new URL("http://127.0.0.1:" + server.port() + head).openStream()))
                .readByteArray();
        assertArrayEquals(Okio.buffer(Okio.source(file)).readByteArray(), stored);
        // A "progress -- > 1.0" line under the tag "car" shows that the upload reported
        // completion.
        boolean complete = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("car")) {
            complete |= item.msg.equals("progress -- > 1.0");
        }
        assertTrue(complete);

        // The new head is drawn here and in the drawer.
        waitUntil(() -> shows((ImageView) act.findViewById(R.id.avatarImg), Color.RED));
        MainAct main = start(MainAct.class);
        // The drawer's avatar lives in the fragment held by navigation_container.
        ImageView drawerAvatar = main.getSupportFragmentManager().findFragmentById(R.id.navigation_container)
                .getView().findViewById(R.id.avatar);
        waitUntil(() -> shows(drawerAvatar, Color.RED));

        // A picker that ignores the crop extras hands back the picked image's own address.
        file.delete();
        // The crop file is deleted, so the app can only get the image from this uri, whose stream
        // is registered with the content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream blue = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, blue);
        shadowOf(act.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(blue.toByteArray()));
        act.findViewById(R.id.avatarContainer).performClick();
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picked));
        // First the head must change from the red upload's, and then the avatar must be drawn
        // blue.
        waitUntil(() -> !head.equals(App.getInstance().getCurrentUser().getHead()));
        waitUntil(() -> shows((ImageView) act.findViewById(R.id.avatarImg), Color.BLUE));
    }
}
