/*
 * Exercises zmframework pieces the way a caller would, against a local HttpServer that is started
 * on a free port before each test and stopped after it. The server answers "/xml" with a fixed
 * element and every other path with a page of two comma-separated rows, chosen by the Page form
 * parameter; pages above lastPage come back empty. The fragment subclasses point their url at that
 * server, and filterResponse splits the answer into rows. Other tests cover the event bus
 * (delivery by type, producers, unregistering), the list and recycler adapters, a pop-up window,
 * the direction listener and an XML Volley request, all in one plain AppCompatActivity with an
 * added container.
 */
package zm.zmstudio.zmframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import cn.melvirio.partymall.MainActivity;
import cn.melvirio.partymall.TestSupport;
import cn.melvirio.partymall.base.BaseListFragment;
import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.adapter.ZmRecyclerAdapter;
import zm.zmstudio.zmframework.adapter.ZmRecyclerHolder;
import zm.zmstudio.zmframework.event.BusProvider;
import zm.zmstudio.zmframework.event.Produce;
import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.fragment.PullToRefreshGridViewFragment;
import zm.zmstudio.zmframework.fragment.PullToRefreshHeaderGridViewFragment;
import zm.zmstudio.zmframework.fragment.PullToRefreshListViewFragment;
import zm.zmstudio.zmframework.listener.EditOnCheckedChangeListener;
import zm.zmstudio.zmframework.listener.ZmDirectionListener;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmXMLRequest;
import zm.zmstudio.zmframework.popwin.BasePopWin;

/** The framework parts offered to callers, each used as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** Pages of two rows: a page's rows are "page-1", "page-2"; pages past lastPage are empty. */
    private HttpServer pages;
    /**
     * Read by the server thread on each request, so lowering it in a test changes the next
     * answers; 0 makes every page empty.
     */
    private int lastPage = 2;
    private String base;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            // The "\\A" delimiter makes the whole body a single token; an empty body has no token
            // and becomes "".
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            String answer;
            if (exchange.getRequestURI().getPath().equals("/xml")) {
                answer = "<user name=\"小派\"/>";
            } else {
                // The regex keeps only the digits after "Page=": a body "Page=2" gives page 2 and
                // the answer "2-1,2-2", while with lastPage 2 page 3 gives "". A body with no Page
                // parameter stays unchanged and parseInt throws.
                int page = Integer.parseInt(body.replaceAll(".*Page=(\\d+).*", "$1"));
                answer = page > lastPage ? "" : page + "-1," + page + "-2";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            // A length of -1 tells HttpServer there is no body, and 0 would mean a chunked body,
            // so an empty page is sent with no content at all.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            // Closing the response stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        pages.start();
        base = "http://127.0.0.1:" + pages.getAddress().getPort();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A separate id from android.R.id.content, so that show() can place fragments into this
        // container.
        container.setId(android.R.id.content + 1);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        pages.stop(0);
    }

    private void show(Fragment fragment) {
        // commitNow attaches the fragment at once, so its view and its first request exist when
        // show() returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content + 1, fragment).commitNow();
    }

    private static List<String> rows(String response) {
        // An empty answer becomes an empty list instead of [""], and the copy into an ArrayList
        // gives a resizable list, which Arrays.asList alone does not.
        return response.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(response.split(",")));
    }

    private static ZmAdapter<String> textAdapter(Context context) {
        // Rows are bound by writing each item into text1 of the platform's simple_list_item_1
        // layout.
        return new ZmAdapter<String>(context, null, android.R.layout.simple_list_item_1) {
            @Override
            public void init(ZmHolder holder, String item, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(item);
            }
        };
    }

    /**
     * List fragment that sends its current pageindex as Page, so each load fetches the next page
     * from the test server.
     */
    public static class Rows extends BaseListFragment<String> {
        String url;
        TextView empty;

        @Override
        public String setUrl() {
            return url;
        }

        @Override
        public Map<String, String> setParams() {
            Map<String, String> params = new HashMap<>();
            params.put("Page", String.valueOf(pageindex));
            return params;
        }

        @Override
        public List<String> filterResponse(String response) {
            return rows(response);
        }

        @Override
        public View setEmptyView() {
            // The empty view is kept in a field so the test can check that the list has attached
            // it.
            empty = new TextView(getActivity());
            return empty;
        }

        @Override
        public ZmAdapter<String> setAdapter() {
            return textAdapter(getActivity());
        }

        @Override
        public boolean isShowToast() {
            return true;
        }

        @Override
        public float setDividerHeight() {
            return 1;
        }

        @Override
        public int setDividerColor() {
            return 0;
        }
    }

    @Test
    public void aListFragmentPagesRefreshesAndShowsItsEmptyView() {
        final Rows fragment = new Rows();
        fragment.url = base + "/list";
        show(fragment);
        // The first load asks for page 1 and gets "1-1,1-2".
        TestSupport.waitFor(() -> fragment.dataList.size() == 2);
        assertEquals(Arrays.asList("1-1", "1-2"), fragment.dataList);
        // Header views are subtracted because the list's adapter counts them along with the data
        // rows.
        assertEquals(2, fragment.mAbsListView.getAdapter().getCount() - fragment.mAbsListView.getHeaderViewsCount());

        fragment.onLoadMore();
        TestSupport.waitFor(() -> fragment.dataList.size() == 4);
        assertEquals(Arrays.asList("1-1", "1-2", "2-1", "2-2"), fragment.dataList);
        // Page 3 is past lastPage and comes back empty; the test waits for pageindex to reach 3,
        // lets the main looper run for a second, and the four rows remain.
        fragment.onLoadMore();
        TestSupport.waitFor(() -> fragment.pageindex == 3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(4, fragment.dataList.size());

        // With lastPage 0, even page 1 is empty, so the refresh should clear the list.
        lastPage = 0;
        fragment.onRefresh();
        // onRefresh sets pageindex back to 1 before the request is answered, since this is checked
        // immediately.
        assertEquals(1, fragment.pageindex);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After the empty answer the list is cleared and shows the fragment's own empty view.
        TestSupport.waitFor(() -> fragment.mAbsListView.getEmptyView() == fragment.empty && fragment.dataList.isEmpty());
    }

    /**
     * Grid fragment with a fixed Page of 1, so every request returns the first two rows.
     */
    public static class Grid extends PullToRefreshGridViewFragment<String> {
        String url;

        @Override public void onItemClick(int position) { }
        @Override public View setEmptyView() { return null; }
        @Override public String setUrl() { return url; }
        @Override public Map<String, String> setParams() { return Collections.singletonMap("Page", "1"); }
        @Override public boolean setRefreshMode() { return true; }
        @Override public ZmAdapter<String> setAdapter() { return textAdapter(getActivity()); }
        @Override public int initNumColumns() { return 2; }
        @Override public int initHorizontalSpacing() { return 0; }
        @Override public int initVerticalSpacing() { return 0; }
        @Override public List<String> filterResponse(String response) { return rows(response); }
        @Override public CharSequence setNoDataMsg() { return null; }
        @Override public CharSequence setAllDataMsg() { return null; }
    }

    @Test
    public void aGridFragmentShowsItsFirstPage() {
        final Grid fragment = new Grid();
        fragment.url = base + "/grid";
        show(fragment);
        // The GridView lies somewhere inside the fragment's view, so it is found by searching the
        // tree.
        final android.widget.GridView grid = findGrid(fragment.getView());
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    /**
     * Depth-first search in child order; gives the first GridView found, or null if there is none.
     */
    private static android.widget.GridView findGrid(View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    public static class HeaderGrid extends PullToRefreshHeaderGridViewFragment<String> {
        String url;

        @Override public void onItemClick(int position) { }
        @Override public View setEmptyView() { return null; }
        @Override public String setUrl() { return url; }
        @Override public Map<String, String> setParams() { return Collections.singletonMap("Page", "1"); }
        @Override public boolean setRefreshMode() { return true; }
        @Override public ZmAdapter<String> setAdapter() { return textAdapter(getActivity()); }
        @Override public int initNumColumns() { return 2; }
        @Override public int initHorizontalSpacing() { return 0; }
        @Override public int initVerticalSpacing() { return 0; }
        @Override public List<String> filterResponse(String response) { return rows(response); }
        @Override public CharSequence setNoDataMsg() { return null; }
        @Override public CharSequence setAllDataMsg() { return null; }
    }

    public static class OldList extends PullToRefreshListViewFragment<String> {
        String url;

        @Override public void onItemClick(int position) { }
        @Override public View setEmptyView() { return null; }
        @Override public String setUrl() { return url; }
        @Override public Map<String, String> setParams() { return Collections.singletonMap("Page", "1"); }
        @Override public boolean setRefreshMode() { return true; }
        @Override public ZmAdapter<String> setAdapter() { return textAdapter(getActivity()); }
        @Override public List<String> filterResponse(String response) { return rows(response); }
        @Override public CharSequence setNoDataMsg() { return null; }
        @Override public CharSequence setAllDataMsg() { return null; }
    }

    /**
     * Counts live Volley NetworkDispatcher threads across the JVM, so a test can see whether a
     * request created a new queue.
     */
    private static int dispatchers() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread instanceof com.android.volley.NetworkDispatcher ? 1 : 0;
        }
        return count;
    }

    private static void waitForNoDataToast() {
        TestSupport.waitFor(() -> "暂无任何信息".equals(TestSupport.latestToast()));
        // Clearing the toasts means the next wait can only succeed on a new toast, not on this
        // one.
        ShadowToast.reset();
    }

    /** A refresh starts no threads of its own, and its answer may come after the screen is left. */
    private void refreshThenLeave(Fragment fragment, Runnable refresh) {
        show(fragment);
        waitForNoDataToast();
        // The count is taken after the first load, so only threads started by the refresh would
        // change it.
        int threads = dispatchers();
        refresh.run();
        // The same number of dispatchers after the refresh shows that it used an existing request
        // queue.
        assertEquals(threads, dispatchers());
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // The refresh's empty answer still ends in the no-data toast after the fragment has been
        // removed.
        waitForNoDataToast();
    }

    @Test
    public void listFragmentsRefreshOnTheAppsQueueAndTakeAnswersAfterTheyAreLeft() {
        // Every page is empty, so each fragment's first load and its refresh end in the no-data
        // toast.
        lastPage = 0;
        Rows rows = new Rows();
        Grid grid = new Grid();
        HeaderGrid headerGrid = new HeaderGrid();
        OldList list = new OldList();
        rows.url = grid.url = headerGrid.url = list.url = base + "/list";
        refreshThenLeave(rows, rows::onRefresh);
        refreshThenLeave(grid, grid::onRefresh);
        refreshThenLeave(headerGrid, headerGrid::onRefresh);
        refreshThenLeave(list, list::onRefresh);
    }

    @Test
    public void aRecycledRowHasItsNewPosition() {
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes ZmHolder inflate a new row for position 0.
        View row = ZmHolder.get(activity, activity.getLayoutInflater(), null, parent, android.R.layout.simple_list_item_1, 0).getConvertView();
        // Passing that row back for position 1 must reuse it and report the new position, not 0.
        assertEquals(1, ZmHolder.get(activity, activity.getLayoutInflater(), row, parent, android.R.layout.simple_list_item_1, 1).getPosition());
    }

    @Test
    public void theShowPasswordSwitchKeepsATextKeyboard() {
        EditText password = new EditText(activity);
        new EditOnCheckedChangeListener(password).onCheckedChanged(null, true);
        // Masking with TYPE_MASK_CLASS compares only the class bits, so variation flags such as a
        // visible password do not affect the check.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void theFirstTabShowsItsUnreadCount() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Asks for a count of 3 on tab 0; the test then searches the whole window for a TextView
        // showing "3".
        main.setUnreadCount(0, 3);
        assertTrue(shows(main.getWindow().getDecorView(), "3"));
    }

    private static boolean shows(View view, String text) {
        // Checks every view in the tree without stopping at the first match; |= keeps a match once
        // found.
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            found |= shows(((android.view.ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /**
     * Recycler adapter that counts String events, to show when it is subscribed to the bus.
     */
    public static class ListeningRows extends ZmRecyclerAdapter<String> {
        int got;

        public ListeningRows(Context context) {
            super(context, new ArrayList<String>(), android.R.layout.simple_list_item_1);
        }

        @Override public void init(ZmRecyclerHolder holder, String item, int position) { }

        @Subscribe public void onText(String text) { got++; }
    }

    @Test
    public void aRecyclerAdapterLeavesTheBusWithItsScreen() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ListeningRows adapter = new ListeningRows(screen.get());
        RecyclerView recycler = new RecyclerView(screen.get());
        recycler.setAdapter(adapter);
        screen.get().setContentView(recycler);
        // Posted while the screen is alive, so it is counted.
        BusProvider.getInstance().post("shown");
        screen.pause().stop().destroy();
        // Posted after the screen is destroyed; a count of 1 shows the adapter left the bus with
        // its activity.
        BusProvider.getInstance().post("gone");
        assertEquals(1, adapter.got);
    }

    @Test
    public void aRecyclerAdapterBindsItemsAndReportsClicks() {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        final int[] clicked = {-1};
        ZmRecyclerAdapter<String> adapter = new ZmRecyclerAdapter<String>(activity, items, android.R.layout.simple_list_item_1) {
            @Override
            public void init(ZmRecyclerHolder holder, String item, int position) {
                ((TextView) holder.getView(android.R.id.text1)).setText(item);
            }
        };
        // The listener records the position of the clicked row.
        adapter.setOnItemClickLinster((view, position) -> clicked[0] = position);
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        ((FrameLayout) activity.findViewById(android.R.id.content + 1)).addView(recycler, 480, 800);
        // Measuring and laying out by hand at 480x800 makes RecyclerView create its child rows
        // without a real drawing pass.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 800);
        // The linear layout places rows in item order from the top, so child 1 holds "b".
        assertEquals("b", ((TextView) recycler.getChildAt(1)).getText().toString());
        recycler.getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        // removeItem changes the same list given to the constructor, which is why items itself
        // loses "a".
        adapter.removeItem(0);
        assertEquals(Arrays.asList("b", "c"), items);
    }

    public static class Listener {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onText(String text) {
            got.add(text);
        }
    }

    public static class Producer {
        @Produce
        public String current() {
            return "current";
        }
    }

    @Test
    public void theBusDeliversByTypeAndProducesForNewSubscribers() {
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);
        BusProvider.getInstance().post("hello");
        // An Integer reaches no String subscriber, so the listener still holds only "hello".
        BusProvider.getInstance().post(1);
        assertEquals(Collections.singletonList("hello"), listener.got);

        Producer producer = new Producer();
        // Registering the producer delivers "current" to the listener that is already registered.
        BusProvider.getInstance().register(producer);
        Listener late = new Listener();
        BusProvider.getInstance().register(late);
        // The late listener gets only the produced value on registering; the earlier "hello" is
        // not replayed.
        assertEquals(Collections.singletonList("current"), late.got);
        // Registering the late listener produces nothing more for the earlier one, which still
        // holds one "current".
        assertEquals(Arrays.asList("hello", "current"), listener.got);

        BusProvider.getInstance().unregister(listener);
        BusProvider.getInstance().post("after");
        // After unregistering, "after" is not delivered and the size stays 2.
        assertEquals(2, listener.got.size());
    }

    @Test
    public void volleyRequestsAnXmlAnswer() {
        final String[] name = {null};
        // An error is also written into name, so the wait ends either way and the failure shows up
        // in the assertion.
        ZmVolleyUtils.request(new ZmXMLRequest(base + "/xml", Collections.singletonMap("Page", "1"), parser -> {
            try {
                // Skips events until the first start tag, the user element.
                while (parser.next() != XmlPullParser.START_TAG) {
                }
                name[0] = parser.getAttributeValue(null, "name");
            } catch (Exception e) {
                // The parser's checked exceptions cannot leave the lambda, so they are wrapped in
                // an unchecked one.
                throw new IllegalStateException(e);
            }
        }, error -> name[0] = error.toString()));
        TestSupport.waitFor(() -> name[0] != null);
        assertEquals("小派", name[0]);
    }

    @Test
    public void theDirectionListenerReportsTheHeading() {
        final int[] heading = {-1};
        ZmDirectionListener listener = new ZmDirectionListener(activity);
        listener.setOnDirectionListener(radus -> heading[0] = radus);
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        // Robolectric may report no orientation sensor, so one is created through ShadowSensor for
        // the event.
        if (sensor == null) {
            sensor = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        }
        // The event is passed to onSensorChanged directly, and a first value of 400 must be
        // reported as a heading of 40.
        listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{400f, 0f, 0f}).build());
        assertEquals(40, heading[0]);
        listener.stop();
    }

    /**
     * Pop-up whose content is a bare TextView and which counts String events, to show when it is
     * on the bus.
     */
    public static class Pop extends BasePopWin {
        int got;

        public Pop(Context context) {
            super(context);
        }

        @Override
        public PopupWindow initPop(Context context) {
            return initWarpPop(new TextView(context));
        }

        @Override
        public void onClick(View v) {
        }

        @Subscribe public void onText(String text) { got++; }
    }

    @Test
    public void aPopWinShowsBelowOrAboveItsAnchorAndHearsTheBusWhileShown() {
        final TextView content = new TextView(activity);
        Pop popWin = new Pop(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content + 1)).addView(content);
        popWin.showAsDown(content);
        assertNotNull(popWin.pop);
        assertTrue(popWin.pop.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        popWin.dismissPop();
        assertTrue(!popWin.pop.isShowing());
        // Posted while the pop-up is dismissed, so it must not be counted.
        BusProvider.getInstance().post("closed");
        popWin.showAsUp(content);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BusProvider.getInstance().post("shown");
        // Only the post made while the pop-up was shown again is counted, so the pop-up hears the
        // bus only while it is shown.
        assertEquals(1, popWin.got);
        int[] anchor = new int[2];
        content.getLocationOnScreen(anchor);
        View shown = popWin.pop.getContentView();
        // showAsUp puts the window's top at the anchor's top minus the content height, so the
        // pop-up sits right above its anchor.
        assertEquals(anchor[1] - shown.getHeight(), ((WindowManager.LayoutParams) shown.getRootView().getLayoutParams()).y);
    }
}
