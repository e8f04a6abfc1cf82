/*
 * Main screen activity. On creation it copies the current user's sid into UrlParser, puts
 * NavigationFrag in the drawer, and shows DriverFrag or PassengerFrag in the main container
 * according to the user's type. It then starts an offline map download. While no user is logged in
 * the drawer stays locked closed, and onResume re-applies that lock so it follows the login state
 * after the user returns from LoginAct. processExtraData hands pushMessage to the driver fragment
 * only for users of type 2.
 */
package com.evtezo.car.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.evtezo.car.App;
import com.evtezo.car.R;
import com.evtezo.car.adapter.OnItemClickListener;
import com.evtezo.car.http.UrlParser;
import com.evtezo.car.ui.frag.DriverFrag;
import com.evtezo.car.ui.frag.NavigationFrag;
import com.evtezo.car.ui.frag.PassengerFrag;
import com.evtezo.car.utils.L;

public class MainAct extends BaseAct {

    /**
     * Kept as a field so the toolbar button, the drawer item listener and onResume all lock, open
     * or close the same drawer.
     */
    private DrawerLayout drawerLayout;

    private NavigationFrag navigationFrag;
    // 乘客
    private PassengerFrag passengerFrag;
    // 司机
    private DriverFrag driverFrag;

    @Override
    public void processExtraData() {
        // 来自司机端消息推送
        if (App.getInstance().getCurrentUser().getType() == 2) {
            // driverFrag is only created in initView for users whose type is not 1, so it can
            // still be null here.
            if (driverFrag != null) {
                driverFrag.processExtraData(pushMessage);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.act_main);
        initToolBar();

        if (App.getInstance().getCurrentUser() != null) {
            // This is set before any fragment is shown, so requests built through UrlParser carry
            // the session id. With no user, sid keeps whatever value it already had.
            UrlParser.sid = App.getInstance().getCurrentUser().getSid();
        }

        setUpNavigation();

        // Type 1 gets the passenger screen and any other type, such as 2, gets DriverFrag. A
        // logged-out user also falls to the passenger branch.
        if (App.getInstance().getCurrentUser() != null
                && App.getInstance().getCurrentUser().getType() != 1) {
            if (driverFrag == null) {
                driverFrag = new DriverFrag();
            }
            switchFragment(driverFrag);
        } else {
            if (passengerFrag == null) {
                passengerFrag = new PassengerFrag();
            }
            switchFragment(passengerFrag);
        }

        // The listener only logs download status and name; the update and remove callbacks do
        // nothing.
        OfflineMapManager offlineMapManager = new OfflineMapManager(this, new OfflineMapManager.OfflineMapDownloadListener() {
            @Override
            public void onDownload(int status, int completeCode, String name) {
                L.e("down --> " + status);
                L.e("down --> " + name);
            }

            @Override
            public void onCheckUpdate(boolean hasNew, String name) {

            }

            @Override
            public void onRemove(boolean success, String name, String describe) {

            }
        });

        try {
            // Asks for a download by a fixed city code. An AMapException is only printed, so the
            // screen still opens when the request fails.
            offlineMapManager.downloadByCityCode("120000");
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in main_container. The transaction is not added to the back stack, so
     * Back does not bring the previous fragment back.
     */
    public void switchFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }

    private void initToolBar() {
        drawerLayout = $(R.id.drawerLayout);
        TextView titleTv = $(R.id.titleTv);
        titleTv.setText(getString(R.string.app_name));
        ImageView leftBtn = $(R.id.leftBtn);
        // With no user the drawer cannot be opened by swiping, and the left button sends the user
        // to LoginAct instead.
        if (App.getInstance().getCurrentUser() == null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.getInstance().getCurrentUser() == null) {
                    push(LoginAct.class);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // drawerLayout is assigned in initToolBar; the null check covers a resume before that
        // assignment.
        if (drawerLayout != null) {
            if (App.getInstance().getCurrentUser() == null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }

    }

    private void setUpNavigation() {
        if (navigationFrag == null) {
            navigationFrag = new NavigationFrag();
        }
        navigationFrag.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions 0 and 1 depend on the user type: type 1 gets AccountAct and CouponAct,
                // other types get HistoryAct and AboutAct. Positions 2 to 7 open the same screen
                // for every user.
                switch (position) {
                    case 0:
                        if (App.getInstance().getCurrentUser().getType() == 1) {
                            push(AccountAct.class);
                        } else {
                            push(HistoryAct.class);
                        }
                        break;
                    case 1:
                        if (App.getInstance().getCurrentUser().getType() == 1) {
                            push(CouponAct.class);
                        } else {
                            push(AboutAct.class);
                        }
                        break;
                    case 2:
                        // Opens WebContentAct with a title and a page address that ends in the
                        // current user's uid.
                        Intent intent = new Intent(MainAct.this, WebContentAct.class);
                        intent.putExtra("KEY_TITLE", "VIP会员");
                        intent.putExtra("KEY_URL", "http://www.taxi-service.example/index.php/Taxi/index/vip/uid/" + App.getInstance().getCurrentUser().getUid());
                        startActivity(intent);
                        break;
                    case 3:
                        push(HistoryAct.class);
                        break;
                    case 4:
                        push(MyCommentAct.class);
                        break;
                    case 5:
                        push(MessageAct.class);
                        break;
                    case 6:
                        push(FeedBackAct.class);
                        break;
                    case 7:
                        push(AboutAct.class);
                        break;
                }
                // Runs after every item, including positions with no case, so the drawer closes
                // once any item is picked.
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.navigation_container, navigationFrag)
                .commit();
    }

}
