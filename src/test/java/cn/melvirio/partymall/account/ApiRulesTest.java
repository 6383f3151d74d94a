/*
 * Checks that starting the application under Robolectric wires the chat kit's user-profile
 * provider to BaseMyApplication.userProvider and sets the framework's image loader, so chat
 * screens can resolve nicknames without further setup.
 */
package cn.melvirio.partymall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hyphenate.easeui.EaseUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.app.BaseMyApplication;
import zm.zmstudio.zmframework.app.ZmApplication;

@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void startUpSetsTheChatKitsProviders() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseMyApplication);
        assertSame(BaseMyApplication.userProvider, EaseUI.getInstance().getUserProfileProvider());
        // A user set on the shared provider is seen through EaseUI's provider, which shows both
        // refer to the same object.
        BaseMyApplication.userProvider.setUser("kefu", "9", "avatar", "客服", 1);
        assertEquals("客服", EaseUI.getInstance().getUserProfileProvider().getUser("kefu").getNick());
        assertTrue(ZmApplication.imageLoader != null);
    }
}
