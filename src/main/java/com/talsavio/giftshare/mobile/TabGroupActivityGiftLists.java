/*
 * Hosts the gift lists tab, starting GiftRequestsByListActivity as its first child. On resume with
 * the reboot flag set, it destroys every child activity recorded in mIdList and starts that first
 * child afresh.
 */
package com.talsavio.giftshare.mobile;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;

public class TabGroupActivityGiftLists extends TabGroupActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startChildActivity("GiftRequestsByListActivity", new Intent(this, GiftRequestsByListActivity.class));
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (isReboot()) {
            LocalActivityManager manager = getLocalActivityManager();
            for (String item: mIdList) {
                manager.destroyActivity(item, true);
            }
            // Clearing the ID list after destroying keeps stale IDs from being destroyed again on
            // a later reboot.
            mIdList.clear();
            
            startChildActivity("GiftRequestsByListActivity", new Intent(this, GiftRequestsByListActivity.class));
            // Clearing the flag stops later resumes from rebuilding the children again.
            setReboot(false);
            return;
        }
        
    }
}
