package com.lorrobex.zhixiaoer;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrobex.zhixiaoer.volleyinterface.BaseSendRequest;

import java.lang.reflect.Field;

/** Gestures on the app's screens that Robolectric can't drive through touch events. */
public final class TestScreens {

    /**
     * No instances; only the static helpers are used.
     */
    private TestScreens() {
    }

    /**
     * Does what PullToRefreshBase does when the list is pulled and released: down reloads, up loads
     * the next page (the library calls its listener only at the end of a real drag).
     */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean down) throws Exception {
        // getDeclaredField does not search superclasses, so the lookup goes through
        // PullToRefreshBase, which declares the listener field, not through the list's own class.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener =
                (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
        // If the screen set no OnRefreshListener2, the field holds null and the call below throws
        // NullPointerException.
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }

    /** A reply callback field of the screen, to hand it a reply the stand-in does not send. */
    public static BaseSendRequest.RequestResultCallback callback(Object screen, String name) throws Exception {
        // Only fields declared on the screen's own class are found, not inherited ones.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (BaseSendRequest.RequestResultCallback) field.get(screen);
    }
}
