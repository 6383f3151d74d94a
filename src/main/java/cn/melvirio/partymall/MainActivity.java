package cn.melvirio.partymall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import cn.melvirio.partymall.ui.fifth.FifthFragment;
import cn.melvirio.partymall.ui.fourth.FourthFragment2;
import zm.zmstudio.zmframework.activity.ZmNavigationActivity;

/**
 * 首页：底部导航切换购物车和我的
 */
public class MainActivity extends ZmNavigationActivity {

	private Fragment[] fragments = {new FourthFragment2(), new FifthFragment()};

	@Override
	public int[] initColorResources() {
		return new int[] {R.color.colorTheme, R.color.colorTheme};
	}

	@Override
	public int[] initIcons() {
		return new int[] {R.drawable.icon_tab_cart, R.drawable.icon_tab_mine};
	}

	@Override
	public String[] initTitles() {
		return new String[] {"购物车", "我的"};
	}

	@Override
	public void initBottomNavigationBar(BottomNavigationBar bar) {
	}

	@Override
	public void onTabSelected(int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i == position) {
				if (!fragments[i].isAdded()) {
					transaction.add(R.id.mFrameLayout, fragments[i]);
				}
				transaction.show(fragments[i]);
			} else if (fragments[i].isAdded()) {
				transaction.hide(fragments[i]);
			}
		}
		transaction.commitAllowingStateLoss();
	}
}
