package com.evtaza;

import com.evtaza.activity.GuideActivity;
import com.evtaza.activity.WelcomeActivity;
import com.evtaza.bean.UBean;
import com.evtaza.config.AppConstants;
import com.evtaza.config.NoticeManager;
import com.evtaza.config.PrefsHelper;
import com.evtaza.config.UserSession;
import com.evtaza.util.ClickFilter;
import com.evtaza.util.ProductCart;
import com.evtaza.util.SelectedIdCache;
import com.evtaza.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Robolectric gives every test a new application but keeps the app's classes, so their statics
 * outlive a test. Call {@link #resetApp()} from @Before to put back what the tests depend on.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetApp() {
        // caches the SharedPreferences of the first application that used it
        set(PrefsHelper.class, "prefs", null);
        set(NoticeManager.class, "instance", null);
        set(ToastUtil.class, "toast", null);
        set(ClickFilter.class, "lastKey", -1);
        set(ClickFilter.class, "lastTime", 0L);
        GuideActivity.exited = false;
        WelcomeActivity.exiting = false;
        AppConstants.autoLoginFlag = false;
        AppConstants.loggedInFlag = false;
        AppConstants.cancelledFlag = false;
        AppConstants.isRefreshing = false;
        AppConstants.isLoadingMore = false;
        AppConstants.noMoreData = false;
        AppConstants.lastMessage = "";
        UBean.mBrandId = -1;
        UBean.mSalesSorting = 0;
        UBean.mPriceSorting = 0;
        UBean.mOrderDetailsData = null;
        ProductCart.getInstance().clear();
        ProductCart.pendingInsertIndex = -1;
        SelectedIdCache.getInstance().clear();
        clearFields(UserSession.getInstance());
        clearFields(AppManager.getInstance());
    }

    /** Taps guarded by ClickFilter (1.5 s to 3 s, by the wall clock) count as a user's separate visits again. */
    public static void forgetLastClick() {
        set(ClickFilter.class, "lastTime", 0L);
    }

    /** Empties the collections of a singleton and nulls (zeroes) its other instance fields. */
    private static void clearFields(Object singleton) {
        try {
            for (Field f : singleton.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(singleton);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(singleton, f.getType() == boolean.class ? (Object) false
                            : f.getType().isPrimitive() ? (Object) 0 : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(owner.getSimpleName() + "." + name + " cannot be reset", e);
        }
    }
}
